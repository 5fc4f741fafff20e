package unnamed;

/**
 * One app the cross-promotion service offers. Its category is read as getCategory, and its store link
 * as both getUrl and getStoreLink.
 */
public class AppInfo {
	private final String category;
	private final String packageName;
	private final String title;
	private final String description;
	private final String storeLink;
	private final CachedImage icon;

	public AppInfo(String category, String packageName, String title, String description,
			String storeLink, CachedImage icon) {
		this.category = category;
		this.packageName = packageName;
		this.title = title;
		this.description = description;
		this.storeLink = storeLink;
		this.icon = icon;
	}

	public String getCategory() {
		return category;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * getUrl and getStoreLink read the same field, so both always return the same link.
	 */
	public String getUrl() {
		return storeLink;
	}

	public String getStoreLink() {
		return storeLink;
	}

	/**
	 * The same CachedImage comes back every time, so every row showing this app shares one load
	 * and one bitmap.
	 */
	public CachedImage getIcon() {
		return icon;
	}
}
