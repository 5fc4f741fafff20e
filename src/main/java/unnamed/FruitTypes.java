/*
 * Holds a fixed table of levels and looks them up: findByHard and findByMode binary-search the
 * table, and pickLevel picks from levelGroups, which the static block fills by each level's
 * number. fillShuffled turns a decimal digit pattern into repeated random values. The searches
 * depend on table order, with hard non-decreasing and mode strictly increasing. fillShuffled uses
 * the shared static random and shuffleBuffer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Random;

public class FruitTypes {
	static final int DIGITS = 5;
	/**
	 * In every entry, number is the sum of mode's digits, so fillShuffled(into, mode) would write
	 * number values.
	 */
	public static final Level[] levels = {//mode, hard, number
			new Level(1, 10, 1),
			new Level(2, 11, 2),
			new Level(3, 12, 3),
			new Level(4, 13, 4),
			new Level(5, 14, 5),

			new Level(11, 20, 2),
			new Level(12, 22, 3),
			new Level(13, 24, 4),
			new Level(14, 26, 5),

			new Level(22, 28, 4),
			new Level(23, 30, 5),

			new Level(111, 30, 3),
			new Level(112, 34, 4),
			new Level(113, 38, 5),

			new Level(122, 42, 5),

			new Level(1111, 48, 4),
			new Level(1112, 56, 5),
			new Level(11111, 65, 5),

	};

	final static public Level[][] levelGroups = new Level[DIGITS][];


	public static class Level {
		public int mode;
		public int hard;
		public int number;

		public Level(int _mode, int _hard, int _number) {
			mode = _mode;
			hard = _hard;
			number = _number;
		}

		public String toString() {
			return "{_mode:" + mode + ", _hard:" + hard +", _number:" + number + "}";
		}
	}

	/**
	 * Returns the last level whose hard is at most the argument, or the first level when none is:
	 * 25 narrows to indices 6..8 and returns index 7 (hard 24), and 30 returns the later of the
	 * two hard-30 entries.
	 */
	public static Level findByHard(int hard){
		int a = 0, b = levels.length - 1;
		if(hard > levels[a].hard) {
			if(hard <= levels[b].hard) {
				for(int c = (a+b)/2; ;) {
					if(hard < levels[c].hard)
						b = c;
					else
						a = c;
					if(a + 2 < b) {
						c = (a+b)/2;
					} else {
						break;
					}
				}
				for(;b>=a;b--) {
					if(levels[b].hard <= hard)
						return levels[b];
				}
				return levels[a];
			} else
				return levels[b];
		} else
			return levels[a];
	}

	/**
	 * Exact match on mode, or null when absent.
	 */
	public static Level findByMode(int mode){
		int a = 0, b = levels.length - 1;
		if(mode == levels[a].mode)
			return levels[a];
		else if(mode == levels[b].mode)
			return levels[b];
		else {
			for(int c = (a+b)/2; ;) {
				if(mode < levels[c].mode)
					b = c;
				else
					a = c;
				if(a + 2 < b) {
					c = (a+b)/2;
				} else {
					break;
				}
			}
			for(;b>=a;b--) {
				if(levels[b].mode == mode)
					return levels[b];
			}
			return null;
		}
	}

	public static Level pickLevel(int difficultyLevel, float relScore) {
		if(difficultyLevel > DIGITS || difficultyLevel < 1)
			return levels[0];

		// This local array hides the static table, so the fallback below names FruitTypes.levels
		// explicitly.
		Level[] levels = levelGroups[difficultyLevel - 1];
		if(levels.length == 1)
			return levels[0];

		// Group 5 holds seven levels: relScore 0.5 gives index 3 (mode 113), while 1.0 gives 7,
		// out of range, so the table's first level comes back.
		int levelIndex = (int)Math.floor(levels.length * relScore);
		if(levelIndex >= levels.length || levelIndex < 0) {
			return FruitTypes.levels[0];
		}

		return levels[levelIndex];
	}

	// groups the levels by their number field (1..DIGITS)
	static {
		final int digits = DIGITS;
		int levelAmount = levels.length;
		ArrayList<Level> tmp = new ArrayList<Level>();
		for(int i = 0; i < digits; ++i) {
			int d1 = i + 1;
			for(int j = 0; j < levelAmount; ++j) {
				if(levels[j].number == d1) {
					tmp.add(levels[j]);
				}
			}
			// Each group keeps table order, so its hard values ascend.
			Level[] levels = new Level[tmp.size()];
			levelGroups[i] = levels;
            tmp.toArray(levels);
			tmp.clear();
		}
	}

	 public static final Random random = new Random();

	 public static final int[] shuffleBuffer = new int[10];

	 // each decimal digit of bits (lowest first) tells how often a randomly
	 // picked, not yet used entry of the identity order is written into "into"
	 public static int fillShuffled(int [] into, int bits) {
		 int count = shuffleBuffer.length;
		 System.arraycopy(GameConstants.identityOrder, 0, shuffleBuffer, 0, count);
		 int intoOfst = 0;
         for(; bits > 0;) {
			 int dig = bits % 10;
			 bits /= 10;
			 // Each digit, even 0, removes one random entry; bits 12 writes one value twice, then
			 // a different value once, and returns 3.
			 int r = random.nextInt(count);
			 int a = shuffleBuffer[r];
			     System.arraycopy(shuffleBuffer, r + 1, shuffleBuffer, r, count - r - 1);
				 --count;
				 for(int i = 0; i < dig; ++i) {
					 into[intoOfst++] = a;
				 }
		 }
		return intoOfst;
	}
}
