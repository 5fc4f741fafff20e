package unnamed;

/**
 * Score value with optional bonus, player name and level.
 */
public class Score {
    private double score;
    private int bonus;
    private String playerName;
    private int level;
    
    public Score(double score) {
        this.score = score;
        // Bonus defaults to 0; level defaults to 0 and the player name to null unless set.
        this.bonus = 0;
    }

    public Score(double score, int bonus) {
        this.score = score;
        this.bonus = bonus;
    }

    public Score(double score, int bonus, String playerName) {
        this.score = score;
        this.bonus = bonus;
        this.playerName = playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }
    
    
    public void setLevel(int level) {
		this.level = level;
	}

	public double getScore() {
        return score;
    }

    public int getBonus() {
        return bonus;
    }

    public String getPlayerName() {
        return playerName;
    }

	public int getLevel() {
		return level;
	}
}
