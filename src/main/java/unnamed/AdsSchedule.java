package unnamed;

import java.util.ArrayList;

/**
 * The reminder schedule the ads server sends: whether the service is on, how many a day, and at
 * which hours.
 */
public class AdsSchedule {
	private final boolean enabled;
	private final int totalInDay;
	private final ArrayList<String> hours;

	/**
	 * The hours list is stored as passed, not copied, so later changes the caller makes show
	 * through here.
	 */
	public AdsSchedule(boolean enabled, int totalInDay, ArrayList<String> hours) {
		this.enabled = enabled;
		this.totalInDay = totalInDay;
		this.hours = hours;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
