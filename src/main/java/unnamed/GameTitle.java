package unnamed;

/**
 * The score screens' title: an icon asset path (first) and the name shown (second).
 */
public class GameTitle {
    String first;

    String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
