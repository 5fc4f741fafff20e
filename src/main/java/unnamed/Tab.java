/*
 * Holds a tab's title text, which cannot change after construction.
 */
package unnamed;

public class Tab {
    private String title;

    public Tab(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
