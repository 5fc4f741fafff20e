/*
 * Measures milliseconds of game time since construction or restart by reading the clock's
 * accumulated elapsed nanoseconds, so it advances only when GameClock.update runs.
 */
package unnamed;

/**
 * measures time using the clock's elapsed game time
 */
public class ElapsedTimer
{
	private GameClock clock;
	private long startTime;
	private long duration;

	public ElapsedTimer(GameClock clock)
	{
		this.startTime = 0;
		this.clock = clock;
		this.startTime = clock.getElapsed();
	}
	
	public void restart()
	{
		this.startTime = clock.getElapsed();
	}
	
	public long getElapsedMillis()
	{
		// Converts nanoseconds to milliseconds: 2,500,000,000 ns gives 2500.
		return (clock.getElapsed() - this.startTime) / 1000000;
	}
	
	public long getRemainingMillis()
	{
		return this.duration - this.getElapsedMillis();
	}

	public void setDurationSeconds(int seconds)
	{
		this.duration = seconds * 1000;
	}

}
