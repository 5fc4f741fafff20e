/*
 * Holds shared display data: three default text fields that start empty, a string lookup map, and
 * fixed arrays of category names, tags, size labels, Android version strings, download counts and
 * version labels. Every field is public, static and not final, so any code can replace or change
 * them, and the shared HashMap has no synchronization.
 */
package unnamed;

import java.util.HashMap;

public class AppDisplayStrings {
	public static String defaultName = "";
    public static String defaultVersion = "";
    public static String defaultSummary = "";
    public static HashMap<String, String> lookupTable = new HashMap<String, String>();
    public static String[] categoryNames = {"Casual", "Arcade", "Puzzle", "3D Game", "Strategy"};

    public static String[] tagNames = {"#action", "#card", "#time killer","#gold","#free"};
    public static String[] appSizes = {"7.5M", "12.5M", "6.2M", "10M", "14M", "11.8M", "20M", "16M", "9.6M"};
    public static String[] androidVersions = {"4.0", "4.1", "4.3", "4.4", "4.5", "4.6", "4.7", "4.8", "4.9", "5.0", "3.9", "3.8"};
    /**
     * The 19 counts are stored as strings in no sorted order, so callers that need numbers must
     * parse them.
     */
    public static String[] downloadCounts = {"15052", "26203", "456546", "452132", "45654", "1623", "100", "4566", "45667", "9845", "4425", "456456", "878", "545", "48899", "5696", "10", "8986", "656556"};
    /**
     * Holds 39 labels, and Ver.3.8 and Ver.3.9 each appear twice, so two different indexes can
     * give the same label.
     */
    public static String[] versionLabels = {
            "Ver.4.0", "Ver.4.1", "Ver.4.3", "Ver.4.4", "Ver.4.5", "Ver.4.6", "Ver.4.7", "Ver.4.8", "Ver.4.9", "Ver.5.0",
            "Ver.3.9", "Ver.3.8", "Ver.1.0", "Ver.1.1", "Ver.1.3", "Ver.1.4", "Ver.1.5", "Ver.1.6", "Ver.1.7", "Ver.1.8",
            "Ver.1.9", "Ver.2.0", "Ver.2.1", "Ver.2.3", "Ver.2.4", "Ver.2.5", "Ver.2.6", "Ver.2.7", "Ver.2.8", "Ver.2.9",
            "Ver.3.0", "Ver.3.1", "Ver.3.3", "Ver.3.4", "Ver.3.5", "Ver.3.6", "Ver.3.7", "Ver.3.8", "Ver.3.9"
    };
}
