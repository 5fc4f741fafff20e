/*
 * Supplies a single key string through getKey.
 */
package unnamed;

interface KeyProvider {
    String getKey();

}
