/*
 * Holds a duration and starts remaining at that full duration.
 */
package unnamed;

public class Countdown {

	private long startTime = 0;	
	private long remaining = 0;
	private long duration = 0;
	
	public Countdown(long aDuration) {
		duration = aDuration;
		remaining = duration;
		
	}
		
}
