/*
 * Keeps a list of achievements sorted by ascending points, along with a map from each
 * achievement's position to its list index. The list is created on first read, and it is re-sorted
 * and re-indexed only when the dirty flag is set. The constructor opens the private
 * "achievement_data" preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AchievementManager extends Object {
	private int categoryId = 0;
	private String categoryName = null;

	private List<Achievement> achievements = null;
	private AchievementComparator comparator = new AchievementComparator();

	private SharedPreferences prefs;

	private Context context = null;

	/**
	 * Position to index in the sorted list; it is rebuilt only during a dirty re-sort.
	 */
	private HashMap<Integer, Integer> indexById = new HashMap<Integer, Integer>();
	private boolean dirty = false;

	class AchievementComparator implements Comparator<Achievement> {
		public int compare(Achievement object1, Achievement object2) {
			return compareByPoints(object1, object2);
		}

		public int compareByPoints(Achievement achievement1,
				Achievement achievement2) {
			// Ascending order: 5 points against 10 gives -5, so the 5-point achievement sorts
			// first.
			return achievement1.getPoints() - achievement2.getPoints();
		}

	}

	public AchievementManager(Context context) {
		super();
		this.context = context;
		prefs = this.context.getSharedPreferences("achievement_data",
				Context.MODE_PRIVATE);
	}

	public List<Achievement> getAchievements() {
		if (this.achievements == null) {
			this.achievements = new ArrayList<Achievement>();
		}
		// Sorting happens here rather than on every read, so a clean list is returned as is.
		if (dirty) {
			Collections.sort(achievements, this.comparator);
			for (int i = 0; i < achievements.size(); i++) {
				// Duplicate positions overwrite each other, so the later index wins; a null
				// position is stored under a null key.
				indexById.put(achievements.get(i).getPosition(), i);
			}
			dirty = false;
		}
		return this.achievements;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
