package unnamed;

import java.util.Iterator;
import java.util.Random;

// ------------------------------------
//  Class to emit splash from a fruit
//  sprite when it is hit
// ------------------------------------
 
public class SplashEmitter extends Emitter 
{	
	private CacheableQueue<FadingSprite> activeList = null;
	private CacheableQueue<FadingSprite> spareList  = null;
	private FadingSprite [] updateBuffer = null;
	private FadingSprite [] drawBuffer   = null;
	private Random random                = null;
		
	public SplashEmitter(GameController gc) 
	{
		super(gc);
		activeList = new CacheableQueue<FadingSprite>(128);
		spareList  = new CacheableQueue<FadingSprite>(128);
		
		updateBuffer = new FadingSprite[128];
		drawBuffer   = new FadingSprite[128];
		random       = new Random();
	}
	
	/**
	 * Slots past count are nulled so the buffer holds no stale sprites; with an empty list the
	 * buffer is left untouched.
	 */
	private int fillBuffer(final FadingSprite [] destination)
	{
		// copy from active list
		int count;
		synchronized (activeList) 
		{
			count = activeList.size();
			
			if(count > 0)
			{	
				activeList.copyInto(destination);
				final int length = destination.length;
				for(int i = count; i < length; ++i)
				{
					destination[i] = null;
				}				
			}
			else
			{
				// set as no item available
				count = 0;
			}
		}
		
		return count;
	}
	
	/**
	 * Dead sprites go to spareList instead of being dropped, so emit can reuse them without
	 * allocating.
	 */
	private void recycleDead()
	{
		// get rid of dead objects
		// and push to spare list
		synchronized (activeList) 
		{
			final Iterator<FadingSprite> it = activeList.iterator();
			while(it.hasNext() == true)
			{
				final FadingSprite sprite = it.next();
				if(sprite.visible != true)
				{
					it.remove();
					spareList.add(sprite);
				}
			}
		}
	}
	
	private void updateParticles(final FadingSprite [] source, final int count, final GameController gc)
	{
		// update
		for(int i = 0; i < count; ++i)
		{
			final FadingSprite sprite = source[i];
			// Finished sprites are not updated; drawSprites marks them inactive after their last
			// draw, and recycleDead picks them up next update.
			if(sprite.finished != true)
			{
				sprite.update(gc);
			}
		}
	}
	
	public void emit(final SpriteObject object, final CollisionData touchInfo)
	{
		// n picks one of the first three frame ids of the model, so the model needs at least
		// three.
		final int n = random.nextInt(3);
		// yOffset is in -15 to 15, spreading splashes around the touch point.
		final float yOffset = 30 * random.nextFloat() - 15;
		
		synchronized (activeList)
		{
			FadingSprite sprite = null;
			// if anything available picking from spare pool
			// or creating one here
			if(spareList.size() > 0)
			{	
				sprite = spareList.removeLast();
				sprite.setRegion(texture.getRegion(object.model.colorIds[n]));
			}
			else
			{
				// allocate a fresh object
				sprite = new FadingSprite(texture.getRegion(object.model.colorIds[n]));
			}
			
			// make all changes here
			sprite.scale    = (random.nextFloat() * 0.15f - 0.075f + 1.0f) * ModelRegistry.getTypeScale(object.typeId);
			sprite.phase    = 0;
			sprite.finished = false;
			sprite.visible   = true;			
			sprite.alpha    = 1.0f;					
			sprite.fadeRate = -0.02f;
			// The delay is between 60 and 180.
			sprite.delayTimer = 60 * (2 * random.nextFloat() + 1);
			
			float offsetY = touchInfo.y + yOffset;
			sprite.setPosition(object.getPosX(), offsetY);
			
			// to active list
			activeList.add(sprite);
		}
	}

	public void draw(final GlRenderer dc)
	{
		// copy to a local draw list
		// so the lock is released early
		final int n = fillBuffer(drawBuffer);
		drawSprites(drawBuffer, n, dc);
	}
	
	public void clearAll()
	{
		synchronized (activeList) 
		{
			final Iterator<FadingSprite> it = activeList.iterator();
			while(it.hasNext() == true)
			{
				final FadingSprite sprite = it.next();
				it.remove();
				sprite.visible = false;
				spareList.add(sprite);
			}
		}
	}
	
	private void drawSprites(final BufferedSprite [] sprites, final int n, final GlRenderer dc)
	{
		for(int i = 0; i < n; ++i)
		{
			final BufferedSprite sprite = sprites[i];
			if(sprite.visible == true)
			{
				sprite.draw(dc);
				// mark finished particle as inactive
				if(sprite.finished == true)
				{
					sprite.visible = false;
				}
			}
		}
	}

	public void update(final GameController gc)
	{
		// copy from active list
		// update
		// find dead one and recycle
		final int n = fillBuffer(updateBuffer);
		updateParticles(updateBuffer, n, gc);

		recycleDead();
	}
}
