package unnamed;

import java.util.ArrayList;

/**
 * The house ads the ads server lists (entry i of each list is one app), the preferences file of the
 * ads state, and the minute of the hour the daily reminder fires at.
 */
public class AdsConfig {
	public static final String PREFS_NAME = "AdsConfig";
	public static int reminderMinute = 0;

	/**
	 * These five lists are parallel: index i in each describes the same app, so they must always
	 * stay equal in length.
	 */
	public static ArrayList<String> packageNames = new ArrayList<String>();
	public static ArrayList<String> appNames = new ArrayList<String>();
	public static ArrayList<String> iconUrls = new ArrayList<String>();
	public static ArrayList<String> appDescs = new ArrayList<String>();
	public static ArrayList<String> bannerUrls = new ArrayList<String>();
}
