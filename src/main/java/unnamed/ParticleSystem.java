package unnamed;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

// ------------------------------------------
// Particle system class that manages pooled
// particles of several types, moves them,
// checks them against the screen bounds and
// draws them
// ------------------------------------------

public class ParticleSystem extends Emitter
{
	/**
	 * Callback run by update() for each particle that turns inactive during that update, before it
	 * is recycled.
	 */
	public static interface Listener
	{
		public void onParticleRemoved(SpriteObject sprite);
	}
		
	// object pools for the particle types
	public ObjectPool<BoxSprite> sparkPool = new ObjectPool<BoxSprite>(16) {

		@Override
		protected Object createObject()
		{
			return createBox();
		}

		protected BoxSprite createBox()
		{
			return new BoxSprite();
		}
		
	};
	
	public ObjectPool<SpriteObject> particlePool = new ObjectPool<SpriteObject>(32) {

		@Override
		protected Object createObject()
		{
			return createSprite();
		}

		protected SpriteObject createSprite()
		{
			return new SpriteObject();
		}
		
	};
	
	public ObjectPool<LineSprite> dropPool = new ObjectPool<LineSprite>(16) {

		@Override
		protected Object createObject()
		{
			return createLine();
		}

		protected LineSprite createLine()
		{
			return new LineSprite();
		}
		
	};
	
	private SpriteSet anchor = new SpriteSet(texture, FruitSpriteSheet.frameIdsGroupA);
	
	private SpriteObject [] drawList = null;	
	private float margin = 80.0f;
	private CacheableQueue<SpriteObject> activeList = null;
	private Listener listener = null;
	private Random random     = new Random();
	private float halfWidth   = 0.0f;
	private float halfHeight  = 0.0f;	
	private float boundsX     = 0.0f;
	private float boundsY     = 0.0f;	
	private int count         = 0;
	private SpriteObject [] updateList = null;
	private MatrixStack matrixStack;
	
	public ObjectPool<SpinningSprite> trailPool = new ObjectPool<SpinningSprite>(8) {

		@Override
		protected Object createObject()
		{
			return createTrail();
		}

		protected SpinningSprite createTrail()
		{
			return new SpinningSprite(anchor);
		}
		
	};
	
	public ParticleSystem(GameController gc)
	{
		super(gc);
		anchor.translateChildren(-0.5f, -0.55f);
		anchor.scale = 0.17f;
		activeList = new CacheableQueue<SpriteObject>(32);
		updateList = new SpriteObject[32];
		drawList   = new SpriteObject[32];
		boundsX    = (GameConstants.screenWidth / 2 + margin);
		boundsY    = (GameConstants.screenHeight / 2 + margin);	
		halfWidth  = (GameConstants.screenWidth / 2);
		halfHeight = (GameConstants.screenHeight / 2);		
		matrixStack = new MatrixStack();
	}

	public void setListener(Listener listener)
	{
		if(listener == null)
		{
			this.listener = TrailRecorder.NO_OP;
		}
		else
		{
			this.listener = listener;
		}
	}
	
	/**
	 * The destination must hold at least size() entries; the fixed 32-slot buffers assume no more
	 * than 32 active particles.
	 */
	public int copyActive(final SpriteObject [] destination)
	{
		// Holding the lock while copying gives update and draw a consistent snapshot, so they can
		// walk it without blocking spawn on another thread.
		synchronized (activeList)
		{
			final int count = activeList.size();
			activeList.copyInto(destination);
			return count;
		}
	}
	
	private void checkBounds(SpriteObject s)
	{
		if(!s.active)
		{
			return ;
		}
		
		boolean axisX = false, axisY = false;
		
		// Dying particles are tested at both ends, position plus and minus offset, and are removed
		// only when both ends are past the margin and still moving outward.
		if(s.dying)
		{
			// check front point of sprite
			final float x  = s.getPosX();
			final float y  = s.getPosY();
			final float ox = s.getOffsetX();
			final float oy = s.getOffsetY();
			final float nx = x + ox;
			final float ny = y + oy;
			boolean inside = true;
			
			if(nx > boundsX)
			{
				// outside at right side, leaving when moving right
				inside = false;
				if((s.getSizeX() + s.getSpeedX()) > 0.0f)
				{
					axisX = true;
				}
			}
			else if( nx < -boundsX)
			{
				// outside at left side, leaving when moving left
				inside = false;
				if((s.getSizeX() + s.getSpeedX()) < 0.0f)
				{
					axisX = true;
				}			
			}
			
			// Y axis is only checked while still inside on X axis
			if(inside)
			{
				if(ny > boundsY)
				{
					inside = false;
				}
				else if( ny < -boundsY)
				{
					inside = false;
					if((s.getSizeY() + s.getSpeedY()) < 0.0f)
					{
						axisY = true;
					}
				}
			}
			
			s.drawFront = inside;
			final boolean leavingFront = (axisX || axisY);
			
			// do the same to check back of sprite
			axisX = false; axisY = false;
			inside = true;
			final float bx = x - ox;
			final float by = y - oy;
			
			if(bx > boundsX)
			{
				inside = false;
				if((s.getSizeX() - s.getSpeedX()) > 0.0f)
				{
					axisX = true;
				}
			}
			else if( bx < -boundsX)
			{
				inside = false;
				if((s.getSizeX() - s.getSpeedX()) < 0.0f)
				{
					axisX = true;
				}				
			}
			
			if(inside)
			{
				if( by > boundsY)
				{
					inside = false;
				}
				else if( by < -boundsY)
				{
					inside = false;
					if((s.getSizeY() - s.getSpeedY()) < 0.0f)
					{
						axisY = true;
					}
				}
			}
			
			s.drawBack = inside;
			
			// both sides are leaving the screen
			if(leavingFront && (axisX || axisY))
			{
				s.active = false;			
			}
		}
		else
		{
			// With a non-empty bounds box the check is against the bare half screen without
			// margin, and the method returns early so the margin checks below are skipped.
			if(!s.bounds.isEmpty())
			{
				if(s.bounds.minY < -halfHeight)
				{
					// only destroyed when moving further down
					if(s.getSizeY() < 0)
					{
						s.visible = false;
						s.active  = false;
					}
					return ;
				}
				else if( s.bounds.maxX > halfWidth)
				{
					if(s.getSizeX() > 0)
					{
						s.visible = false;
						s.active  = false;
					}
					return ;
				}
				else if( s.bounds.minX < -halfWidth)
				{
					if(s.getSizeX() < 0)
					{
						s.visible = false;
						s.active  = false;
					}
					return ;
				}
			}
			
			// check boundary condition
			// if out of particle size with margin 
			// at any side point
			final float x = s.getPosX();
			// Bounds include an 80 unit margin, e.g. on a 480 wide screen x beyond 320 hides the
			// sprite; it is only deactivated when it keeps moving away.
			if(x > boundsX)
			{
				// this meant that the particle is totally out of right margin
				// should be set invisible, if it is moving away then 
				// should also be set inactive
				s.visible = false;
				
				// check if	moving to right
				if(s.getSizeX() > 0.0f)
				{
					s.active = false;
				}
			}
			else if( x < -boundsX)
			{
				// same as above
				s.visible = false;
				
				// check for left movement and make active=false
				if(s.getSizeX() < 0.0f)
				{
					s.active = false;
				}				
			}
			else
			{
				// check bottom bounds Y axis
				final float y = s.getPosY();
				if(y < -boundsY)
				{
					s.visible = false;

					if(s.getSizeY() < 0.0f)
					{
						s.active = false;
					}
				}
				else if( y > boundsY)
				{
					s.visible = false;
				}
				else
				{
					s.visible = true;
				}				
			}
		}
	}
		
	public void removeInactive()
	{
		// recycle particles marked as dead
		synchronized (activeList)
		{
			final Iterator<SpriteObject> it = activeList.iterator();
			while(it.hasNext() == true)
			{
				final SpriteObject s = it.next();
				
				// Removal goes through the iterator so the queue is not changed under a running
				// loop; recycle runs after the sprite is out of the list.
				if(s.active != true)
				{
					it.remove();
					s.recycle();
				}
			}			
		}
	}
	
	/**
	 * Works on a snapshot, so particles spawned during drawing appear next frame.
	 */
	public void draw(final GlRenderer dc)
	{
		final int count = copyActive(drawList);
		
		final GL10 gl = dc.activeGl;
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LESS);
		
		// set alpha test
		gl.glEnable(GL10.GL_ALPHA_TEST);
		// Alpha test drops nearly transparent texels so they do not write depth and hide particles
		// behind.
		gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);
		
		for(int i = 0; i < count; ++i)
		{
			final SpriteObject sprite = drawList[i];
			
			if(!sprite.active)
			{
				continue ;
			}
			
			// move each following particle further along the z axis
			dc.activeGl.glTranslatef(0.0f,0.0f, 100.0f);
			sprite.draw(dc, matrixStack);
		}
		
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_DEPTH_TEST);
	}
	
	public SpriteObject spawn(final ParticleState datum)
	{
		SpriteObject particle = null;
		// get sprite based on datum type
		synchronized (activeList) 
		{
			// A trail sprite is acquired for dead states only; the others take another pool's object.
			if(datum.dead) particle = trailPool.obtain();
			
			// a pool per type unless the state is a dead one
			if(!datum.dead)
			{
				switch(datum.typeId)
				{
					case 5:
						particle = dropPool.obtain();  
						break;

					case 4:
					case 8:
						particle = sparkPool.obtain();
						break;
					default:
						particle = particlePool.obtain();
						break;
				}
			}
		}
		
		particle.typeId = datum.typeId;
		particle.setPosX(datum.startX);
		particle.setPosY(datum.startY);
		
		particle.launch(datum.velX, datum.velY, datum.gravity);
		
		// set model as per the type id
		particle.setModel(ModelRegistry.current.getModel(datum.typeId));
		
		// Dead states take a stage value from Data_GameActivity that releaseHandles later hands
		// back.
		if(datum.dead)
		{
			particle.frame = Data_GameActivity.getDefaultStage();
		}
		
		// setting rotation parameter
		particle.setAngleSpeed(12.0f);
		particle.setAngle(this.random.nextFloat() * 90.0f);
		
		particle.axisBack.set(
			datum.spinAxis[0], 
			datum.spinAxis[1],
			datum.spinAxis[2]);
	
		// adding to be a candidate
		// for update and draw
		synchronized (activeList) 
		{
			activeList.add(particle);
		}
		
		return (particle);
	}
	
	/**
	 * launches particle of specific type
	 */
	public SpriteObject spawnByType(final int typeId)
	{
		SpriteObject particle = null;
		
		synchronized (activeList)
		{
			switch(typeId)
			{
				case 5:
					particle = dropPool.obtain();
					break;
					
				case 4:
				case 8:
					particle = sparkPool.obtain();
					break;
				
				case 11:
					
					particle = trailPool.obtain();
					break;
					
				default:
					particle = particlePool.obtain();
					break;
			}
		}
				
		particle.typeId = typeId;
		
		// need to set model
		particle.setModel(ModelRegistry.current.getModel(typeId));
		
		// random rotation, then set moving
		this.launch(particle);
				
		synchronized (activeList)
		{
			activeList.add(particle);
		}
		
		return (particle);
	}
		
	private void launch(final SpriteObject particle)
	{
		// random choice
		double xr = this.random.nextDouble() * 0.9d + 0.1d;
		double yr = this.random.nextDouble() * 0.9d + 0.1d;
		double zr = 0.1d + this.random.nextDouble() * 0.9d;
		
		int r1 = this.random.nextInt();
		// r1 is negated when negative before the modulo, so r2 stays in 0 to 2.
		int r2 = (r1 < 0 ? -r1 : r1) % 3;
		
		// normalize
		final double scale = Math.sqrt(Math.pow(xr,2) + Math.pow(yr, 2) + Math.pow(zr, 2));
		
		particle.setAngleSpeed(7.0f);
		particle.setAngle(this.random.nextFloat() * 90.0f);
		particle.axisBack.set(xr/scale, yr/scale, zr/scale);
		
		// flip one random component of the axis
		switch(r2)
		{
			case 0:
				particle.axisBack.x = -particle.axisBack.x;
				break;
				
			case 1:
				particle.axisBack.y = -particle.axisBack.y;
				break;
				
			case 2:
				particle.axisBack.z = -particle.axisBack.z;
				break;
				
			default:
				break;
		}
		
		// you can launch now
		particle.moving = true;
	}
	
	public int getCount()
	{
		return (this.count);
	}
	
	public void clearAll()
	{
		synchronized (activeList)
		{
			// for releasing spawned 
			// particles back to their
			// object pool
			Iterator<SpriteObject> it = activeList.iterator();
			while(it.hasNext() == true)
			{
				// recycle and mark deactive
				final SpriteObject s = it.next();
				s.active = false;
				it.remove();
				s.recycle();
			}
		}
	}
	
	/**
	 * Returns each particle's frame to Data_GameActivity and zeroes it; the particles stay in the
	 * list.
	 */
	public void releaseHandles()
	{
		synchronized (activeList)
		{
			final Iterator<SpriteObject> it = activeList.iterator();
			while(it.hasNext() == true)
			{
				final SpriteObject s = it.next();
				Data_GameActivity.setStageIndex(s.frame);
				s.frame = 0;
			}
		}
	}
	
	public void update(final GameController gc)
	{
		int count = 0;
		
		final int n = copyActive(updateList);
		for(int i = 0; i < n; ++i)
		{
			final SpriteObject particle = updateList[i];
			
			if (!particle.active)
			{
				continue;
			}
			
			// update particle
			particle.update(gc.getSpeed());
			
			// check it against the screen bounds
			checkBounds(particle);
			
			// The listener sees the particle while it is still in the active list; removeInactive
			// recycles it right after the loop.
			if (!particle.active)
			{
				listener.onParticleRemoved(particle);
				continue;
			}
			
			// count as one
			++count;
		}
		
		removeInactive();
		
		// set number of objects
		this.count = count;
	}	
}
