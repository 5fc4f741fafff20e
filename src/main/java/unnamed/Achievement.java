/*
 * Plain holder of an achievement's title, description, icon name, image URL, unlock flag,
 * position, key, points and progress; fields are only read here, so a fresh instance reports
 * nulls, zeros and false.
 */
package unnamed;

public class Achievement extends Object {

	private String title;
	private String description;
	private String iconName;
	private String imageUrl;
	private boolean unlocked;
	private Integer position;
	private String key;
	private int points;
	private int progress;

	public Achievement() {
		super();
	}

	public int getProgress() {
		return progress;
	}

	public int getPoints() {
		return points;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIconName() {
		return iconName;
	}

	/**
	 * Boxed, so it may be null; AchievementManager uses it as the key of its index map.
	 */
	public Integer getPosition() {
		return position;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

}
