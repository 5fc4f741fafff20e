package unnamed;

/**
 * Score value with optional bonus, player name and rank.
 */
public class Score {
    private double score;
    private int bonus;
    private String playerName;
    private int rank;
    
    public Score(double score) {
        this.score = score;
        // Bonus defaults to 0; rank defaults to 0 and the player name to null unless set.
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
    
    
    public void setRank(int rank) {
		this.rank = rank;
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

	public int getRank() {
		return rank;
	}
}
