/*
 * Runs a repeating banner animation: update adds frame time to elapsed, and each time it passes
 * cycleTime it calls restart, which resets the sprite only when the previous cycle has reached
 * phase 3. Phases then run in order: fade in, slide, fade out, idle. Draw shows the sprite only
 * outside phase 3.
 */
package unnamed;

//------------------------------------
// Banner sprite that fades in, slides
// along a fixed direction and fades
// out again, once per cycle
//------------------------------------

public class SlidingBanner extends Emitter
{
	public int idleState = 1;
	public int startState = 0;

	public float originX = 0;
	public float originY = -100;
	protected boolean paused = false;
	private float stepSize = 0;
	protected ScaledSprite sprite = null;
	private float stepFrames = 0;
	
	public float maxTravel = 0;
	public float totalDistance = 0;
	public float travelSpeed = 0;
	public float travelled = 0;
	public float elapsed = 0;
	public float cycleTime = 300;
	public float velocityX = 0;
	public float velocityY = 0;
	
	// 0 fade in, 1 slide, 2 fade out, 3 inactive
	public int phase = 3;
	public int mode  = idleState;
	
	public SlidingBanner(GameController gc)
	{
		super(gc);
		sprite = new ScaledSprite(gc.spriteLoader, 165);
		sprite.setTranslation(-66, 5 - sprite.getPivotY());
		stepFrames = 7;
		maxTravel = 15;
		totalDistance = 150;
		cycleTime = 200;
		// Sliding lasts maxTravel time units, so this speed (150 / 15 = 10) covers exactly
		// totalDistance.
		travelSpeed = totalDistance / maxTravel;
		// Alpha changes by 1/7 per update, whatever dt is, so each fade takes about seven updates.
		stepSize = 1.0f / stepFrames;
		travelled = 0;
		phase = 3;
	}
	
	public synchronized void restart()
	{
		if(phase == 3)
		{
			if(mode == idleState)
			{
				// The start point lies half of totalDistance behind the origin along a fixed
				// angle; the slide moves totalDistance, so the path is centred on the origin.
				float sin = (float) Math.sin(3.2463124f);
				float cos = (float) Math.cos(3.2463124f);
				
				// move the sprite to the start of its path
				sprite.x = -totalDistance * cos / 2 + originX;
				sprite.y = -totalDistance * sin / 2 + originY;

				velocityX = cos * travelSpeed;
				velocityY = travelSpeed * sin;
				
				sprite.scale  = 1;
				sprite.scaleY = 1;
			}
			
			sprite.alpha = 0;
			travelled = 0;
			elapsed = 0;
			phase = 0;
		}
	}
		
	public void draw(GlRenderer dc)
	{
		if(phase != 3)
		{
			sprite.draw(dc);
		}
	}

	public void start()
	{
		paused = false;
		// Nothing appears until elapsed next passes cycleTime and restart runs.
		phase = 3;
	}
	
	public void stop()
	{
		paused = true;
		phase = 3;
	}
	
	public void setOrigin(float x, float y)
	{
		originX = x;
		originY = y;
	}

	public void onCycleEnd()
	{
	}
	
	public void update(GameController gc)
	{
		// no update if paused
		if(!paused)
		{
			float dt = gc.getSpeed();
			elapsed += dt;
			
			if(elapsed > cycleTime)
			{
				// time to restart the cycle
				restart();
				// Subtracting keeps leftover time for the next cycle.
				elapsed -= cycleTime;
			}
			
			switch(phase)
			{
				case 0:
					
					if(sprite.alpha < 1)
					{
						float a = sprite.alpha + stepSize;
						
						if(a < 1)
						{
							sprite.alpha = a;
						}
						else
						{
							sprite.alpha = 1;
							phase = 1;
						}
					}
					
					break;
				case 1:
					
					// The last step is shortened so the total slide equals maxTravel; for example,
					// travelled 14.5 with dt 1 moves by only 0.5.
					if(travelled + dt > maxTravel)
					{
						dt = maxTravel - travelled;
						phase = 2;
					}
					else
					{
						travelled += dt;
					}

					sprite.x += velocityX * dt;
					sprite.y += velocityY * dt;
					break;
				case 2:
	
					float a = sprite.alpha - stepSize;
					
					if(a < 0)
					{
						sprite.alpha = 0;
						phase = 3;
					}
					else
					{
						sprite.alpha = a;
					}
	
					break;
				default:
					break;
			}
		}
	}
}
