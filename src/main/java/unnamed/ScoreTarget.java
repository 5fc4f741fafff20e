package unnamed;

/**
 * A game mode whose score the activity reads and whose best score it sets from the preferences.
 */
public interface ScoreTarget {
	/**
	 * The current round's score.
	 */
	public int getScore();

	public void setHighScore(int score);
}
