/*
 * Minimal positional access that QueueIterator needs to walk a store and remove from it.
 */
package unnamed;

public interface IndexedStore<E> {
	int size();

	E get(int i);

	E removeAt(int i);
}
