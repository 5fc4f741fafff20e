package unnamed;

/**
 * Colours of a score screen's header: its background and its edge line.
 */
public class HeaderStyle {
    private final int backgroundColor;
    private final int edgeColor;

    /**
     * Colours are stored as given, with no check or conversion.
     */
    public HeaderStyle(int backgroundColor, int edgeColor) {
        this.backgroundColor = backgroundColor;
        this.edgeColor = edgeColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getEdgeColor() {
        return edgeColor;
    }
}
