package unnamed;

/**
 * The score screens' title: an icon asset path and the name shown.
 */
public class GameTitle {
    /**
     * Set directly from within the package, since there are no setters.
     */
    String iconAsset;

    String name;

    public String getName() {
        return name;
    }

    public String getIconAsset() {
        return iconAsset;
    }
}
