/*
 * Runs a lane-matching round on top of the shared Scene machinery: a queue of at most six items
 * moves toward a front slot, and the player slices launched particles whose typeId must match the
 * front item's slot. Each frame, load calls updateSpeed, which raises difficulty, adds items
 * through spawnItem and moves them with updateLanes; spawnItems then launches particle groups and
 * tags them with the lanes of the queued items. onSlice and checkMatch remove the front item on a
 * match, and on a miss they start or extend a boost that speeds the lanes up. When all six slots
 * stay filled long enough, state becomes 4 and the ending runs. update resets the timers and
 * recycles every item.
 */
package unnamed;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class RunnerScene extends Scene
{
	/**
	 * Centre of each of the six slots along the lane, as laneHeight * (i + 0.5); updateLanes
	 * clamps the item at queue index i to entry i.
	 */
	private float[] lanePositions;

	/**
	 * One sprite per entry of GameConstants.shuffledOrder; spawnItem picks among them with an
	 * index from 0 to 9, so at least ten entries are expected.
	 */
	protected BufferedSprite[] laneSprites;
	protected float laneHeight;
	protected float topLimit;
	protected float bottomLimit;
	private float contentOffsetY;
	private float clipOriginX;
	private float clipOriginY;
	private int scissorX;
	private int scissorY;
	private int scissorWidth;
	private int scissorHeight;
	public float[] clipRect;
	/**
	 * Lane movement per unit of game speed; applyDifficultySpeed replaces it with a value from 3
	 * to 7.5.
	 */
	private float speed = 3.4f;
	/**
	 * Distance the scroll layer travels before it jumps back by the same amount, which keeps its x
	 * within (-wrapWidth, 0].
	 */
	private float wrapWidth = 3f;
	/**
	 * Number of items clamped into a slot in the last updateLanes pass; 6 means every slot is
	 * filled.
	 */
	protected int stackedCount;
	protected boolean boosting;
	/**
	 * Multiplier applied to the frame delta while boosting; startBoost sets it and updateSpeed
	 * restores 1 when the boost ends.
	 */
	protected float boostFactor = 1;
	protected float boostBase = 8.5f;
	protected long boostDuration = 1200;
	protected long boostEndTime;
	/**
	 * Elapsed-millisecond time of the next difficulty step and item spawn; a boost pulls it
	 * earlier.
	 */
	protected float nextSpeedUpTime = 0;
	protected float nextSpawnTime = 0;
	/**
	 * The spawn window runs from spawnWindowStart to spawnWindowEnd; inside it, spawnPattern
	 * launches larger groups. Both start at 0, so the first spawnItems call schedules a window.
	 */
	protected float spawnWindowStart = 0;
	protected float spawnWindowEnd = 0;
	private BufferedSprite headerSprite;
	private GridMesh scrollLayer;
	private BufferedSprite overlaySprite;
	/**
	 * Countdown in game-speed units that accumulates while the lanes are full; more than 45 ends
	 * the round.
	 */
	protected float timer = 0;
	/**
	 * -1 means no blink; 0 and 1 are the two phases set by load and read by drawLanes to tint the
	 * overlay.
	 */
	protected int blinkState;
	protected long nextEventTime = 0;
	protected OffsetSpritePool itemPool;
	/**
	 * Items waiting to enter the lanes, filled in runs of identical items by spawnItem.
	 */
	protected CacheableQueue<OffsetSprite> spawnQueue;
	/**
	 * Items in the lanes, front first; index 0 is the item a slice has to match.
	 */
	protected CacheableQueue<OffsetSprite> activeItems;
	protected Random random;
	
	public RunnerScene(GameController gameController) 
	{
		super(gameController, 83);
		this.itemPool = new OffsetSpritePool(8);
		this.spawnQueue = new CacheableQueue<>(16);
		this.activeItems = new CacheableQueue<>(8);
		this.random = new Random();
		ImageRegion headerRegion = gameController.spriteLoader.getRegion(114);
		ImageRegion headerOverlay = gameController.spriteLoader.getRegion(112);
		ImageRegion spriteHolderRegion = gameController.spriteLoader.getRegion(148);
		ImageRegion scrollRegion = gameController.spriteLoader.getRegion(113);
		// With the worked width of 320, laneHeight is 50, so slots sit at 25, 75, ... 275,
		// topLimit is 25 and bottomLimit, where new items enter, is 325.
		this.lanePositions = new float[6];
		// Six lanes share the header region's width minus a 20 unit margin; e.g. width 320 gives
		// (320 - 20) / 6 = 50 per lane.
		this.laneHeight = (headerRegion.width - 20f) / 6f;
		this.topLimit = this.laneHeight * 0.5f;
		this.bottomLimit = this.laneHeight * 6.5f;
		for (int i = 0; i < 6; i++) 
		{
			this.lanePositions[i] = this.laneHeight * (i + 0.5f);
		}
		int[] frameOrder = GameConstants.shuffledOrder;
		this.laneSprites = new BufferedSprite[frameOrder.length];
		for (int j = 0; j < frameOrder.length; j++) 
		{
			BufferedSprite child = new BufferedSprite(spriteHolderRegion, frameOrder[j]);
			child.setOrigin(-0.5f, 0);
			this.laneSprites[j] = child;
		}
		// Centres the item sprite vertically inside the scroll region's height.
		this.contentOffsetY = (scrollRegion.height - spriteHolderRegion.height) / 2f;
		this.clipOriginX = ((GameConstants.screenWidth / 2) - headerRegion.width) - 5f;
		this.clipOriginY = ((GameConstants.screenHeight / 2) - headerRegion.height) - 5f;
		this.clipRect = new float[4];
		// Clip rectangle as x, y, width, height in design units; the width drops 16 units, 8 from
		// each side of the header.
		this.clipRect[0] = ((GameConstants.screenWidth - headerRegion.width) - 5f) + 8f;
		this.clipRect[1] = GameConstants.screenHeight - headerRegion.height - 5f;
		this.clipRect[2] = (headerRegion.width - 16f);
		this.clipRect[3] = headerRegion.height;
		// glScissor takes window pixels, so the design-unit rectangle is scaled and rounded here.
		// update() recomputes these when ScreenConfig reports a change.
		this.scissorX = Math.round(GameConstants.screenScale * clipRect[0]);
		this.scissorY = Math.round(GameConstants.screenScale * clipRect[1]);
		this.scissorWidth = Math.round(GameConstants.screenScale * clipRect[2]);
		this.scissorHeight = Math.round(GameConstants.screenScale * clipRect[3]);
		this.headerSprite = new BufferedSprite(headerRegion);
		this.headerSprite.resetOrigin();
		// Counts the whole scroll tiles that fit in the clipped width; the mesh gets two more than
		// that.
		int tileCount = (int)((headerRegion.width - 16f) / scrollRegion.width);
		this.scrollLayer = new GridMesh(scrollRegion, -8.5f, tileCount + 2);
		this.wrapWidth = scrollRegion.width - 0.484375f;
		this.overlaySprite = new BufferedSprite(headerOverlay);
		// Centres the overlay over the header by offsetting it by half the difference in size.
		this.overlaySprite.setTranslation(-((headerOverlay.width - headerRegion.width) / 2f), -((headerOverlay.height - headerRegion.height) / 2f));
	}
	
	/**
	 * Launches one particle group when nextSpawnTime has passed. scheduleSpawn sets the next time
	 * and returns the difficulty level, and the spawn window is renewed once it has ended. The
	 * state of the queue then picks the action: an inactive front item gives a pattern sized by
	 * the leading inactive run, and a fully active queue with a run of more than three identical
	 * slots tags that run directly. An active front item with an inactive tail item also tags the
	 * run, and an empty queue launches an arc.
	 */
	protected void spawnItems(GameController gameController)
	{
		long currentTime = clock.getElapsedMillis();
	    if (currentTime < nextSpawnTime)
	    	return;
	    int level = scheduleSpawn(currentTime);
	    if (currentTime > spawnWindowEnd)
	    {
	    	scheduleSpawnWindow(currentTime);
	    }
	    boolean inSpawnWindow = false;
	    if (currentTime > spawnWindowStart && currentTime < spawnWindowEnd)
	    {
	    	inSpawnWindow = true;
	    }
	    
	    int count = activeItems.size();
	    if (count > 0)
	    {
	    	OffsetSprite lead = activeItems.get(0);
	    	if (!lead.active)
	    	{
	    		int totalInactive = countLeadingInactive();
	    		// Adds 0 or 1 to the inactive count, so the requested size varies by one.
	    		totalInactive = totalInactive + random.nextInt(2);
	    		spawnPattern(currentTime, totalInactive, level, inSpawnWindow);
	    	}
	    	else if (activeItems.get(activeItems.size() - 1).active)
	    	{
	    		int total = countMatchingHead();
	    		if (total > 3)
	    		{
	    			assignSpriteLane(lead.slot, total);
	    		}
	    		else
	    	    {
	    			// A short run of three or fewer is ignored here and a random size of 0 to 2 is
	    			// requested instead, which spawnPattern may still cap.
	    			total = random.nextInt(3);
	    			spawnPattern(currentTime, total, level, inSpawnWindow);
	    		}
	    	}
	    	else
	    	{
	    		int total = countMatchingHead();
	    		assignSpriteLane(lead.slot, total);
	    	}
	    }
	    else
	    {
	    	this.spawnArc();
	    }
	}
	
	/**
	 * Counts active items from the front that share the front item's slot, stopping at the first
	 * inactive or different one. For example, active slots [3, 3, 5] give 2, and an inactive front
	 * item gives 0.
	 */
	private int countMatchingHead()
	{
		if (activeItems.size() == 0)
			return 0;
		int total = 0;
		int laneId = activeItems.get(0).slot;
		Iterator<OffsetSprite> itr = activeItems.iterator();
		while (itr.hasNext())
		{
			OffsetSprite sprite = itr .next();
			if (!sprite.active || sprite.slot != laneId)
				break;
			laneId = sprite.slot;
			total++;
		}
		return total;
		
	}
	
	/**
	 * Counts inactive items from the front up to the first active one; for example, [inactive,
	 * inactive, active] gives 2.
	 */
	private int countLeadingInactive()
	{
		if (activeItems.size() == 0)
			return 0;
		int total = 0;
		Iterator<OffsetSprite> itr = activeItems.iterator();
		while (itr.hasNext())
		{
			OffsetSprite sprite = itr .next();
			if (!sprite.active)
				total++;
			else
				break;
		}
		return total;
		
	}

	/**
	 * Asks the launcher for count mixed particles, then writes laneId into the first particles of
	 * its active list and revives them. Tagging stops at count or at the number of queued items,
	 * whichever is smaller.
	 */
	private void assignSpriteLane(int laneId, int count)
	{
	    launcher.spawnMixed(count);
	    CacheableQueue<ParticleState> list = launcher.getActiveList();
	    // Iterates while holding the list's lock, as spawnPattern does, so other code that locks
	    // the same list cannot step in between.
	    synchronized (list)
	    {
		    Iterator<ParticleState> itr = list.iterator();
		    int total = activeItems.size();
		    int i = 0;
		    while (itr.hasNext())
		    {
		    	if (i >= total)
		    		break;
		    	if (i >= count)
		    		return;
		    	ParticleState particle = itr.next();
		    	particle.typeId = laneId;
		    	particle.dead = false;
		    	i++;
		    }
	    }
	}

	private void spawnArc()
	{
	    int part = random.nextInt(1) + 2;
	    launcher.spawnArc(part);
	}

	/**
	 * Launches 2 to 4 particles inside a spawn window or 2 to 3 outside it, lays them out
	 * according to level, and then tags up to total of them with lanes. While boosting, total is
	 * replaced by a random 1 to 3 or 1 to 2 and the next spawn is pushed 300 ms later. Otherwise
	 * total is capped by a random 2 to 3 inside the window or 2 to 5 outside it.
	 */
	private void spawnPattern(long currentTime, int total, int level, boolean spawnWindow)
	{
		int particles = spawnWindow ? (random.nextInt(3) + 2) : (random.nextInt(2) + 2);
	    CacheableQueue<ParticleState> list = launcher.spawnPoints(particles);
	    if (boosting)
	    {
	        total = spawnWindow ? (random.nextInt(3) + 1) : (random.nextInt(2) + 1);
	        this.nextSpawnTime += 300;
	    }
	    else
	    {
	        int i = spawnWindow ? (random.nextInt(2) + 2) : (random.nextInt(4) + 2);
	        if (i <= total)
	            total = i;
	    }
	   
	    switch (level)
	    {
	    	case 0:
	    		this.layoutLevel0(list);
	    		break;
	    	case 1:
	    		this.layoutLevel1(list);
	    		break;
	    	case 2:
	    		this.layoutLevel2(list);
	    		break;
	    	case 3:
	    		this.layoutLevel3(list);
	    		break;
	        
	    	// Level 4, returned by scheduleSpawn after 90 seconds, and any other value use the
	    	// mixed layouts.
	    	default:
	    		this.layoutMixed(list, spawnWindow);
	    }
	    // Layouts are applied before the particles are integrated, so their starting positions
	    // already follow the chosen pattern.
	    launcher.integrateAll(list);
	    
	    // Give the new particles the lanes of the items at the front
	    list = launcher.getActiveList();
	    synchronized (list)
	    {
		    Iterator<ParticleState> itr = list.iterator();
		    int laneId = -1;
		    int spawnCount = 0;
		    int queuedCount = activeItems.size();
		    while (itr.hasNext())
		    {
		    	ParticleState particle = itr.next();
		    	if (spawnCount >= queuedCount || spawnCount >= total)
		    		break;
		    	// Particle k takes the slot of the queued item k, so the particles appear in the
		    	// same order as the items they must match.
		    	laneId = activeItems.get(spawnCount).slot;
		    	particle.typeId = laneId;
		    	particle.dead = false;
		    	spawnCount++;
		    }
	    }
	}

	/**
	 * Inside a spawn window the particles are split into chunks, each laid out separately. More
	 * than four remaining gives a linear chunk of four, exactly four gives a chunk of three in one
	 * of three layouts, and three or fewer take the rest. For example, 4 particles become a chunk
	 * of 3 and then a chunk of 1. Outside a window one layout covers all particles.
	 */
	private void layoutMixed(CacheableQueue<ParticleState> particles, boolean spawnWindow) 
	{
		int count = particles.size();
	    if (spawnWindow) 
	    {
	        int i = 0;
	        while (i < count) 
	        {
	            int total = count - i;
	            if (total > 4) 
	            {
	            	launcher.layoutLinear(particles, i, 4, 5f);
	                i += 4;
	            } 
	            else if (total > 3) 
	            {
	                int selection = this.random.nextInt(3);
	                switch (selection) 
	                {
	                    case 0:
	                    	launcher.layoutRandomWalk(particles, i, 3, 8f, 65f);
	                        break;
	                    case 1:
	                    	launcher.layoutLinear(particles, i, 3, 4.2f);
	                        break;
	                    case 2:
	                    	launcher.layoutSpread(particles, i, 3, 5.5f, 0.55f);
	                        break;
	                }
	                i += 3;
	            } 
	            else 
	            {
	                int selection = this.random.nextInt(4);
	                switch (selection) 
	                {
	                    case 0:
	                    	launcher.layoutLinear(particles, i, total, 4f);
	                        break;
	                    case 1:
	                    	launcher.layoutRandomWalk(particles, i, total, 8f, 65f);
	                        break;
	                    case 2:
	                    	launcher.layoutWave(particles, i, total, 4.5f, 80f);
	                        break;
	                    case 3:
	                    	launcher.layoutSpread(particles, i, total, 7f, 0.6f);
	                        break;
	                }
	                i += total;
	            }
	        }
	    } 
	    else
	    {
	        int selection = this.random.nextInt(3);
	        switch (selection) 
	        {
	            case 0:
	            	launcher.layoutRandomWalk(particles, 0, count, 8f, 65f);
	                break;
	            case 1:
	            	launcher.layoutLinear(particles, 0, count, 4f);
	                break;
	            case 2:
	            	launcher.layoutWave(particles, 0, count, 4.5f, 80f);
	                break;
	        }
	    }
	}


	/**
	 * Groups of fewer than three may use any of the four layouts; larger groups skip the wave
	 * layout. The spread uses 0.75, compared with 0.5 in level 2.
	 */
	private void layoutLevel3(CacheableQueue<ParticleState> particles)
	{
	    int count = particles.size();
	    if (count < 3)
	    {
	        int selection = this.random.nextInt(4);
	        switch (selection)
	        {
	            case 0:
	            	launcher.layoutLinear(particles, 0, count, 4f);
	                break;
	            case 1:
	            	launcher.layoutRandomWalk(particles, 0, count, 8f, 65f);
	                break;
	            case 2:
	            	launcher.layoutWave(particles, 0, count, 4.5f, 80f);
	                break;
	            case 3:
	            	launcher.layoutSpread(particles, 0, count, 7f, 0.75f);
	                break;
	        }
	    } 
	    else
	    {
	        int selection = random.nextInt(3);
	        switch (selection)
	        {
	            case 0:
	            	launcher.layoutRandomWalk(particles, 0, count, 8f, 65f);
	                break;
	            case 1:
	            	launcher.layoutLinear(particles, 0, count, 4f);
	                break;
	            case 2:
	            	launcher.layoutSpread(particles, 0, count, 7f, 0.75f);
	                break;
	        }
	    }
	}

	/**
	 * Same choice as level 3 but with a spread factor of 0.5.
	 */
	private void layoutLevel2(CacheableQueue<ParticleState> particles)
	{
	    int count = particles.size();
	    if (count < 3) 
	    {
	        int selection = random.nextInt(4);
	        switch (selection)
	        {
	            case 0:
	            	launcher.layoutRandomWalk(particles, 0, count, 8f, 65f);
	                break;
	            case 1:
	            	launcher.layoutLinear(particles, 0, count, 4f);
	                break;
	            case 2:
	            	launcher.layoutWave(particles, 0, count, 4.5f, 80f);
	                break;
	            case 3:
	            	launcher.layoutSpread(particles, 0, count, 7f, 0.5f);
	                break;
	        }
	    }
	    else
	    {
	        int selection = random.nextInt(3);
	        switch (selection)
	        {
	            case 0:
	            	launcher.layoutRandomWalk(particles, 0, count, 8f, 65f);
	                break;
	            case 1:
	            	launcher.layoutLinear(particles, 0, count, 4f);
	                break;
	            case 2:
	            	launcher.layoutSpread(particles, 0, count, 7f, 0.5f);
	                break;
	        }
	    }
	}

	/**
	 * The easiest level never uses the spread layout, and groups of three or more also skip the
	 * wave layout.
	 */
	private void layoutLevel0(CacheableQueue<ParticleState> particles)
	{
	    int count = particles.size();
	    if (count < 3)
	    {
	        int selection = random.nextInt(3);
	        switch (selection)
	        {
	            case 0:
	            	launcher.layoutRandomWalk(particles, 0, count, 8f, 65f);
	                break;
	            case 1:
	            	launcher.layoutLinear(particles, 0, count, 4f);
	                break;
	            case 2:
	            	launcher.layoutWave(particles, 0, count, 4.5f, 80f);
	                break;
	        }
	    } 
	    else 
	    {
	        int selection = random.nextInt(2);
	        switch (selection) 
	        {
	            case 0:
	            	launcher.layoutRandomWalk(particles, 0, count, 8f, 65f);
	                break;
	            case 1:
	            	launcher.layoutLinear(particles, 0, count, 4f);
	                break;
	        }
	    }
	}
    
	/**
	 * Uses weighted bands of nextFloat: below 0.2 gives spread (20%), up to 0.46 gives random walk
	 * (26%), up to 0.73 gives linear (27%), and the rest gives wave (27%). For three or more
	 * particles linear takes the last 54%.
	 */
	private void layoutLevel1(CacheableQueue<ParticleState> particles)
	{
	    int count = particles.size();
	    if (count < 3)
	    {
	        float step = random.nextFloat();
	        if (step < 0.2f)
	        {
	        	launcher.layoutSpread(particles, 0, count, 7f, 0.25f);
	        }
	        else if (step < 0.46f)
	        {
	        	launcher.layoutRandomWalk(particles, 0, count, 8f, 55f);
	        }
	        else if (step < 0.73f)
	        {
	        	launcher.layoutLinear(particles, 0, count, 4f);
	        }
	        else
	        {
	        	launcher.layoutWave(particles, 0, count, 4.5f, 80f);
	        }
	    }
	    else
	    {
	        float step = random.nextFloat();
	        if (step < 0.2f)
	        {
	        	launcher.layoutSpread(particles, 0, count, 7f, 0.25f);
	        }
	        else if (step < 0.46f)
	        {
	        	launcher.layoutRandomWalk(particles, 0, count, 8f, 55f);
	        }
	        else
	        {
	        	launcher.layoutLinear(particles, 0, count, 4f);
	        }
	    }
	}

	/**
	 * Resets the round: clears every spawn and difficulty timer, lays out the launcher slots with
	 * gravity -0.8, recomputes the scissor box if the screen configuration changed, and returns
	 * all queued and active items to their pool.
	 */
	@Override
	public void update() 
	{
		super.update();
		this.nextSpawnTime = 0;
		this.spawnWindowStart = 0;
		this.spawnWindowEnd = 0;
		float halfHeight = GameConstants.screenHeight / 2;
	    float radius = halfHeight - 70f;
	    float skyHeight = halfHeight - 160;
	    launcher.layoutSlots(-0.8f, skyHeight, radius, 350f, GameConstants.screenWidth * 0.25f);
	    launcher.setGravity(-0.8f);
	    launcher.floorY = halfHeight - 70f;
	    this.stackedCount = 0;
	    this.timer = 0;
	    this.nextSpeedUpTime = 0;
	    this.blinkState = -1;
	    if (ScreenConfig.isDirty())
	    {
	    	// The x position and width scale by offsetY / scaledWidth, and the y position and
	    	// height by offsetX / designWidth.
	    	float factorY = (float)ScreenConfig.offsetY / ScreenConfig.scaledWidth;
	    	float factorX = (float)ScreenConfig.offsetX / ScreenConfig.designWidth;
	    	this.scissorX = Math.round(factorY * this.clipRect[0]);
	    	this.scissorY = Math.round(factorX * this.clipRect[1]);
	    	this.scissorWidth = Math.round(factorY * this.clipRect[2]);
	    	this.scissorHeight = Math.round(factorX * this.clipRect[3]);
	    }
	    Iterator<OffsetSprite> spawns = spawnQueue.iterator();
	    while (spawns.hasNext())
	    {
	    	OffsetSprite item = spawns.next();
	    	// Each item is removed through the iterator before it is recycled, so the queue ends
	    	// empty.
	    	spawns.remove();
	    	item.recycle();
	    }
	    Iterator<OffsetSprite> actives = activeItems.iterator();
	    while (actives.hasNext())
	    {
	    	OffsetSprite item = actives.next();
	    	actives.remove();
	    	item.recycle();
	    }
	    this.boostEndTime = 0;
	    this.boosting = false;
	    this.nextEventTime = 0;
	}

	@Override
	protected void updateBackdrop(float gravity)
	{
		//this value is set in update()
		float halfHeight = GameConstants.screenHeight / 2;
	    float radius = halfHeight - 70f;
	    float skyHeight = halfHeight - 160;
	    launcher.layoutSlots(gravity, skyHeight, radius, 350f, GameConstants.screenWidth * 0.25f);
	    launcher.setGravity(gravity);
	}
	
	/**
	 * Moves every item toward the front by speed * delta, where delta is multiplied by boostFactor
	 * during a boost, and clamps each one at its slot. The front item stops at topLimit; once any
	 * item has been clamped, every later item is held at lanePositions[order]. spawnItem keeps at
	 * most six items, so order never passes the end of lanePositions. When stackedCount is already
	 * 6 the items stay still and only the scroll layer moves.
	 */
	protected void updateLanes(GameController gameController)
	{
		int order = 0;
		int total = 0;
		float x;
		float deltaTime = gameController.getSpeed();
	    if (boosting)
	    {
	    	deltaTime *= boostFactor;
	    }
	    if (stackedCount < 6)
	    {
	    	// Items move forward until they reach the front or the slot behind a stopped item
	    	Iterator<OffsetSprite> itr = activeItems.iterator();
	        while (itr.hasNext())
	        {
	            OffsetSprite sprite = itr.next();
	            // With speed 4 and a delta of 1, an item at 325 moves to 321 this frame.
	            x = sprite.offsetX - speed * deltaTime;
	            if (total != 0)
	            {
	                float laneX = this.lanePositions[order];
	                if (x < laneX) 
	                {
	                    x = this.lanePositions[order];
	                    total++;
	                }
	            }
	            else if (x < topLimit) 
	            {
	                x = topLimit;
	                total++;
	            }
	            order++;
	            sprite.offsetX = x;
	        }
	        // stackedCount is the number of items clamped this frame. At 6 the lanes are full,
	        // which starts the countdown in load.
	        stackedCount = total;
	    }
	    // The background strip scrolls at the same rate and wraps by wrapWidth; it keeps moving
	    // even when the lanes are full.
	    x = scrollLayer.x - deltaTime * speed;
	    if (x < -wrapWidth) 
	    {
	    	x += wrapWidth;
	    }
	    scrollLayer.x = x;
	}

	/**
	 * Ends the boost once boostEndTime has passed. While the boost lasts, it pulls nextSpeedUpTime
	 * earlier by (boostFactor - 1) * speed * 50 ms each frame; for example, a factor of 2.125 at
	 * game speed 1 pulls it 56.25 ms earlier. When the time is reached, the speed tier is
	 * refreshed and one item is added before the lanes move.
	 */
	protected void updateSpeed(GameController gameController)
	{
	    long currentTime = clock.getElapsedMillis();
	    if (boosting)
	    {
	        if (currentTime > boostEndTime)
	        {
	            boosting = false;
	            boostFactor = 1;
	        }
	        else
	        {
	            float scale = (boostFactor - 1.0f) * gameController.getSpeed();
	            nextSpeedUpTime -= scale * 50f;
	        }
	    }
	    if (currentTime < nextSpeedUpTime)
	    {
	    	this.updateLanes(gameController);
	    }
	    else
	    {
	    	this.applyDifficultySpeed(currentTime);
	    	this.spawnItem();
	    	this.updateLanes(gameController);
	    }
	}
    
	@Override
	public void load(GameController gameController) 
	{
		updateCommon(gameController);
		// The footer shows the current score only when it beats the best score.
		if (score > bestScore)
		{
			scoreBoard.setFooterValue(score);
		}
		switch (state)
	    {
	        case 0:
	        	scoreBoard.setHeaderValue(score);
	            slicer.update(gameController);
	            background.update(gameController);
	            effects.update(gameController);
	            launcher.updateParticles(gameController);
	            foreground.update(gameController);
	            floatingText.update(gameController);
	            scoreBoard.update(gameController);
	            // updateSpeed runs before spawnItems, so the particles spawned this frame are
	            // tagged against the queue as it stands after this frame's movement and additions.
	            updateSpeed(gameController);
	            spawnItems(gameController);
	            if (stackedCount >= 6)
	            {
	                timer += gameController.getSpeed();
	                if (timer > 45) 
	                {
	                    timer = 0;
	                    state = 4;
	                    slicer.stopped = true;
	                }
	                // Switches phase every 10 units of timer: 0 for 0 to 10, 1 for 10 to 20, 0
	                // again from 20. Because blinkState starts at -1, the first full frame already
	                // plays effect 15.
	                int newBlink = (int)(timer / 10f) & 1;
	                if (blinkState != newBlink)
	                {
	                    if (newBlink == 0)
	                    {
	                    	game.sound.queueEffect(15);
	                    }
	                    blinkState = newBlink;
	                }
	            }
	            break;
	        case 4:
	        {
	        	scoreBoard.setHeaderValue(score);
	            slicer.update(gameController);
	            background.update(gameController);
	            effects.update(gameController);
	            foreground.update(gameController);
	            floatingText.update(gameController);
	            scoreBoard.update(gameController);
	            updateEnding(gameController, 153);
	            break;
	        }
	     
	    }
	}

	/**
	 * Adds one item at bottomLimit when there are fewer than six. The last item must have moved at
	 * least laneHeight from the entry point first: with laneHeight 50 and bottomLimit 325, a last
	 * item at 300 blocks the add (350 > 325), while one at 270 allows it (320).
	 */
	protected void spawnItem()
	{
		int count = activeItems.size();
		if (count < 6)
		{ 
			if (count > 0)
			{
				float y = laneHeight + activeItems.get(count - 1).offsetX;
				if (y > bottomLimit)
					return;
			}
			// When the event time is reached, queue a run of identical items
			if (clock.getElapsedMillis() > nextEventTime)
			{
				scheduleEvent(clock.getElapsedMillis());
				// Queues a run of 4 to 6 items that all use the same random sprite and slot,
				// stopping early if the queue is full.
				int total = 4 + random.nextInt(3);
				int rnd = random.nextInt(10);
				for (int i = 0; i < total; i++)
				{
					if (spawnQueue.isFull())
						break;
					OffsetSprite sprite = (OffsetSprite) itemPool.obtain();
					sprite.active = true;
					sprite.slot = GameConstants.identityOrder[rnd];
					sprite.child = laneSprites[rnd];
					spawnQueue.add(sprite);
				}
			}
			// Queued items keep the sprite and slot they were given; only a fresh item from the
			// pool uses the rnd drawn here.
			OffsetSprite sprite;
			int rnd = random.nextInt(10);
			if (spawnQueue.size() > 0)
			{
				sprite = spawnQueue.removeAt(0);
			}
			else
			{
				sprite = (OffsetSprite) itemPool.obtain();
				sprite.child = laneSprites[rnd];
				sprite.slot = GameConstants.identityOrder[rnd];
			}
			sprite.offsetX = bottomLimit;
			activeItems.add(sprite);
		}
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		effects.clearAll();
		floatingText.clearAll();
	}
	
	@Override
	public void render(GlRenderer glRenderer)
	{
		background.draw(glRenderer);
		effects.draw(glRenderer);
		this.drawLanes(glRenderer);
		foreground.draw(glRenderer);
		floatingText.draw(glRenderer);
		slicer.draw(glRenderer);
		scoreBoard.draw(glRenderer);
		if (state == 4 || state == 5)
	    {
			gameOverPanel.draw(glRenderer);
	    }
	    
	}
	
	/**
	 * Draws the lane widget inside a pushed matrix. The scrolling strip and the items are clipped
	 * to the scissor box, while the header and the tinted overlay are drawn unclipped between
	 * them. glScissor works in window pixels and ignores the translations. After each tinted
	 * overlay the colour is reset to opaque white, so later draws are not tinted.
	 */
	private void drawLanes(GlRenderer glRenderer)
	{
		GL10 gl = glRenderer.activeGl;
		
		gl.glPushMatrix();
	    gl.glTranslatef(this.clipOriginX, this.clipOriginY, 0);
        gl.glTranslatef(8f, 0, 0f);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(this.scissorX, this.scissorY, this.scissorWidth, this.scissorHeight);
        this.scrollLayer.draw(glRenderer);
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        gl.glTranslatef(-8f, 0, 0f);
        this.headerSprite.draw(glRenderer);
        if (this.blinkState == 0)
        {
            gl.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
            this.overlaySprite.draw(glRenderer);
            gl.glColor4f(1f, 1f, 1f, 1f);
        } 
        else if(this.blinkState == 1) 
        {
            gl.glColor4f(0.4f, 0.4f, 0.4f, 0.4f);
            this.overlaySprite.draw(glRenderer);
            gl.glColor4f(1f, 1f, 1f, 1f);
        }
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(this.scissorX, this.scissorY, this.scissorWidth, this.scissorHeight);
        // Items are offset 10 units right and down by contentOffsetY, so each offsetX places an
        // item along the header.
        gl.glTranslatef(10f, this.contentOffsetY, 0f);
        Iterator<OffsetSprite> sprites = this.activeItems.iterator();
        while (sprites.hasNext())
        {
        	sprites.next().drawChild(glRenderer);
        }
        
	    gl.glDisable(GL10.GL_SCISSOR_TEST);
	    gl.glPopMatrix();
	}


	@Override
	public void onParticleRemoved(SpriteObject sprite)
	{
		
	}
    
	@Override
	public void onUpdate(GameController gameController)
	{
		 try
	        {
	            if (count > 0)
	            {
	            	timers[count - 1] += gameController.getSpeed();
	                if (timers[count - 1] > 5f)
	                {
	                    flush(count);
	                }
	            }
	        }
	        catch (Throwable e)
	        {
	        	e.printStackTrace();
	        }
	}
	
	@Override
	protected void flush(int total)
	{
		if (total > 1)
	    {
			onFlush(total, lastX, lastY);
	    }
	    count = 0;
	    timers[0] = 0f;
	    if (total > 2)
	    {
	    	game.sound.queueEffect(14);
	    }
	    else if (total > 1)
	    {
	    	game.sound.queueEffect(13);
	    }
	}
	
	@Override
	public void onSlice(SpriteObject s, CollisionData collisionData)
	{
		if (checkMatch(s, collisionData))
		{
			 this.stackedCount = 0;
			 this.timer = 0;
			 this.blinkState = -1;
			 addScore(1);
		}
		else
	    {
			if (boosting)
			{
				 extendBoost();
			}
			else
			{
				boosting = true;
				startBoost();
	        }
	    }
		scoreBoard.setHeaderValue(score);
		effects.emit(s, collisionData);
		floatingText.spawnEffects(s, collisionData);
		s.setGravity(-2.2f);
	}

	/**
	 * Sets the factor so that boosted speed equals boostBase: at speed 4 the factor is 8.5 / 4 =
	 * 2.125, and 4 * 2.125 = 8.5. Speed is raised to at least 1 first, which bounds the factor at
	 * 8.5.
	 */
	protected void startBoost()
	{
	    if (speed < 1) 
	        speed = 1;
	    this.boostFactor = this.boostBase / speed;
	    long now = clock.getElapsedMillis();
	    this.boostEndTime = now + this.boostDuration;
	}

	/**
	 * A repeated miss makes the boost last 2200 ms from now and moves the full-lane countdown 20
	 * units closer to its limit of 45.
	 */
	protected void extendBoost()
	{
	    this.boostEndTime = clock.getElapsedMillis() + this.boostDuration + 1000;
	    this.timer += 20f;
	}
	
	
	
	/**
	 * Stores the slice position for flush. A slice matches when its typeId equals the front item's
	 * slot; the front item is then recycled and the combo grows by one. Any miss, or an empty
	 * queue, flushes the combo. Flushing first when count has reached capacity keeps count below
	 * capacity when timers[count] is written.
	 */
	protected boolean checkMatch(SpriteObject sprite, CollisionData collisionData)
	{
		lastX = sprite.getPosX();
		lastY = sprite.getPosY();
		if (count >= capacity)
		{
			flush(count);
		}
		boolean isMatched = false;
		int laneId = sprite.typeId;
		if (activeItems.size() <= 0)
		{
			this.flush(count);
		}
		else if (activeItems.get(0).slot == laneId)
		{
			isMatched = true;
			activeItems.removeAt(0).recycle();
			timers[count] = 0f;
			count++;
		}
		else
		{
			this.flush(count);
		}
		return isMatched;
	}
	
	/**
	 * The gap to the next run of identical items grows with elapsed time; at 45000 ms it is 15 to
	 * 20 s, so the next run comes between 60000 and 65000 ms.
	 */
	protected void scheduleEvent(long currentTime)
	{
	    if (currentTime > 90000) 
	    {
	        this.nextEventTime = 1000 * (28 + random.nextInt(6)) + currentTime;
	    } 
	    else if (currentTime > 60000) 
	    {
	        this.nextEventTime = 1000 * (20 + random.nextInt(8)) + currentTime;
	    } 
	    else if (currentTime > 30000) 
	    {
	        this.nextEventTime = 1000 * (15 + random.nextInt(6)) + currentTime;
	    } 
	    else 
	    {
	        this.nextEventTime = 1000 * (12 + random.nextInt(4)) + currentTime;
	    }
	}
	
	/**
	 * Returns difficulty levels 0 to 4 in steps at 15, 30, 60 and 90 seconds, and sets the next
	 * spawn gap shorter at each level. For example, at 20000 ms the result is level 1 with the
	 * next spawn 1800 to 2599 ms later; after 90 seconds the gap is 1000 ± 175 ms.
	 */
	protected int scheduleSpawn(long currentTime)
    {
		int level = 0;
        if (currentTime > 90000)
        { 
            this.nextSpawnTime = 1000 + currentTime + (random.nextFloat() * 350f) - 175f;
            level = 4;
        } 
        else if (currentTime > 60000)
        { 
            this.nextSpawnTime = 1100 + currentTime + (random.nextInt(300));
            level = 3;
        } 
        else if (currentTime > 30000) 
        {
            this.nextSpawnTime = 1400 + currentTime + (random.nextInt(500));
            level = 2;
        } 
        else if (currentTime > 15000)
        {
            this.nextSpawnTime = 1800 + currentTime + (random.nextInt(800));
            level = 1;
        } 
        else 
        {
            this.nextSpawnTime = 2000 + currentTime + (random.nextInt(800));
        }
        return level;
    }
	
	/**
	 * Raises the lane speed from 3 to 7.5 in steps at 15, 30, 60, 90 and 120 seconds, and shortens
	 * the interval between item additions from 1800 ms to 770 ms.
	 */
	protected void applyDifficultySpeed(long currentTime)
    {
        if (currentTime > 120000)
        { 
            this.nextSpeedUpTime = 770 + currentTime;
            this.speed = 7.5f;
        } 
        else if (currentTime > 90000)
        { 
            this.nextSpeedUpTime = 800 + currentTime;
            this.speed = 7f;
        } 
        else if (currentTime > 60000) 
        {
            this.nextSpeedUpTime = 900 + currentTime;
            this.speed = 6f;
        } 
        else if (currentTime > 30000)
        {
            this.nextSpeedUpTime = 1000 + currentTime;
            this.speed = 5f;
        } 
        else if (currentTime > 15000) 
        {
            this.nextSpeedUpTime = 1300 + currentTime;
            this.speed = 4f;
        } 
        else
        {
            this.nextSpeedUpTime = 1800 + currentTime;
            this.speed = 3f;
        }
    }
	
	/**
	 * Places the window end 10 to 18 s ahead, rising to 15 to 23 s after 60 seconds and 20 to 28 s
	 * after 90 seconds. The start falls 2 to 5.5 s before the end, depending on the tier. For
	 * example, at 40000 ms with both draws at 0.5, the end is 54000 and the start is 54000 - 4000
	 * = 50000.
	 */
	private void scheduleSpawnWindow(long currentTime) 
	{
	    if (currentTime > 90000) 
	    {
	        this.spawnWindowEnd = 20000 + currentTime + random.nextFloat() * 8000f;
	        this.spawnWindowStart = this.spawnWindowEnd - (2000 + (random.nextFloat() * 2000f));
	    } 
	    else if (currentTime > 60000) 
	    {
	        this.spawnWindowEnd = 15000 + currentTime + random.nextFloat() * 8000f;
	        this.spawnWindowStart = this.spawnWindowEnd - (3000 + (random.nextFloat() * 2000f));
	    } 
	    else if (currentTime > 30000) 
	    {
	        this.spawnWindowEnd = 10000 + currentTime + random.nextFloat() * 8000f;
	        this.spawnWindowStart = this.spawnWindowEnd - (3000 + (random.nextFloat() * 2000f));
	    } 
	    else if (currentTime > 15000) 
	    {
	        this.spawnWindowEnd = 10000 + currentTime + random.nextFloat() * 8000f;
	        this.spawnWindowStart = this.spawnWindowEnd - (3500 + (random.nextFloat() * 2000f));
	    } 
	    else 
	    {
	        this.spawnWindowEnd = 10000 + currentTime + random.nextFloat() * 8000f;
	        this.spawnWindowStart = this.spawnWindowEnd - (3500 + (random.nextFloat() * 2000f));
	    }
	}
	
}
