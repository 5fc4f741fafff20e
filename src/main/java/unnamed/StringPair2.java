package unnamed;

/**
 * Two package-visible strings with getters only.
 */
public class StringPair2 {
    String first;

    String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
