/*
 * Advances game time once per update call and reports it in nanoseconds, together with a speed
 * factor relative to a 50 ms step. update, reset and pause are synchronized and share lastNanos,
 * the baseline each update measures from; reset and pause move that baseline so time before them
 * is not counted. Timers from createTimer read getElapsed, so they only advance across update
 * calls. The Handler given to the constructor posts messages built from an id and two ints.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * represents the master game clock. 
 * we keep track of both elapsed game time and system time.
 */
public class GameClock
{
    /**
     * Static, so it switches every clock at once between measured steps and fixed 50 ms steps.
     */
    public static boolean fixedStep = false;
    private long lastNanos;
    private long elapsed;
    private long lastDelta;
    private float speed;
    private boolean paused;
    
    private Map<String, Object> attributes = new HashMap<String, Object>();
	protected String name = "";
	protected Context context;
	protected Resources resources;
	protected Handler handler;
	protected boolean firstFrame;
	
	public GameClock(Context context, Handler handler)
	{
		this.context = context;
		this.resources = context.getResources();
		this.handler = handler;
		
		this.firstFrame = true;
	}

	synchronized public void update()
	{
		if (this.firstFrame)
		{
			// don't count the time spent before the first frame
			this.lastNanos = System.nanoTime();
			this.firstFrame = false;
		}
		
        final long currentNanos = System.nanoTime();

        if (GameClock.fixedStep)
        {
            // Each update counts exactly 50,000,000 ns, so after 20 updates elapsed is one second
            // whatever the real time.
            this.lastDelta = 50000000;
            this.speed = 1.0f;
            this.lastNanos = currentNanos;
            this.elapsed += this.lastDelta;
        }
        else
        {
            this.lastDelta = currentNanos - this.lastNanos;
            // Speed is the frame time in units of 50 ms: a 25 ms frame gives 0.5 and a 100 ms
            // frame gives 2.0.
            this.speed = (float)this.lastDelta / 50000000.0f;
            this.lastNanos = currentNanos;
            this.elapsed += this.lastDelta;
        }
	}

	
    /**
     * Zeroes speed and lastDelta and makes the next update restart the baseline instead of
     * counting the gap since the last frame; elapsed is kept.
     */
    synchronized public void reset()
    {
    	this.firstFrame = true;
    	this.paused = true;
    	this.lastDelta = 0;
    	this.speed = 0;
    }

    synchronized public void pause()
    {
        this.paused = false;
        this.lastNanos = System.nanoTime();
    }

    synchronized public boolean isPaused()
    {
        return paused;
    }

    /**
     * returns total accumulated world time in nanoseconds
     */
    public long getElapsed()
    {
        return this.elapsed;
    }

    /**
     * returns the accumulated time plus the time since the last update() call, in nanoseconds
     */
    public long getTotalTime()
    {
        return this.elapsed + (System.nanoTime() - this.lastNanos);
    }

	public float getSpeed()
	{
		return this.speed;
	}
	
	public ElapsedTimer createTimer()
	{
		return new ElapsedTimer(this);
	}
	   
	public void sendMessage(int msg_id, int arg1, int arg2)
	{
		handler.sendMessage(handler.obtainMessage(msg_id, arg1, arg2));
	}
	
	public void sendSimpleMessage(int msg_id)
	{
		handler.sendMessage(handler.obtainMessage(msg_id, 0, 0));
	}
}
