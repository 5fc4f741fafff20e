package unnamed;

/**
 * Getters return fields whose names differ from their own, such as getPoints returning
 * description.
 */
public class Achievement extends Object {

	private String progress;
	private String points;
	private String title;
	private String imageUrl;
	private boolean unlocked;
	private Integer position;
	private String key;
	private int description;
	private int iconName;

	public Achievement() {
		super();
	}

	public int getProgress() {
		return iconName;
	}

	public int getPoints() {
		return description;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return points;
	}

	public String getTitle() {
		return progress;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIconName() {
		return title;
	}

	public Integer getPosition() {
		return position;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

}
