package unnamed;

import android.content.Context;

/**
 * The caption of a shared result: a plain invitation, a score, or a count of finished tasks. detail
 * and title may be null for Empty.
 */
public enum ShareMode {
	Empty, ScoreMode, LevelMode;

	public String buildShareText(Context context, String detail, String title) {
		// The app's label as shown by the launcher.
		String game = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		switch (this) {
		case ScoreMode:
			return "I scored " + detail + " in " + title + " of " + game + "!";
		case LevelMode:
			return "I finished " + detail + " in " + title + " of " + game + "!";
		default:
			// Empty falls here, and this caption uses neither detail nor title.
			return "Come and slice fruit with me in " + game + "!";
		}
	}
}
