/*
 * Plans constant-gravity launches for pooled ParticleState objects and releases each one to a
 * ParticleSystem when its countdown ends. Every launch velocity is solved so that the arc's apex
 * lands on a chosen target, starting either from one of four slots below the bottom edge or from a
 * computed point. Spawn methods draw states from freePool, tag them, run layout methods over index
 * ranges of pendingList, and move them into activeList, whose monitor guards every iteration and
 * add made here. layoutSlots must run before the slot-based layouts, since they sample the bounds
 * it writes. spawnPoints and spawnEmpty return their batch for the caller to lay out and pass to
 * integrateAll.
 */
package unnamed;

import java.util.Iterator;
import java.util.Random;

/**
 * Holds the slot geometry and the queued particles for each spawn pattern. Patterns fill
 * pendingList, set per-particle launch values and delays, then move everything to activeList,
 * where updateParticles counts each timer down and hands the particle to particleSystem once it
 * reaches zero.
 */
public class BulletSpawner extends Emitter
{
    /**
     * Vertical acceleration that is stored in every launched state. The launch formulas use only
     * its magnitude, and velY always comes out upward, so the arcs peak only when this value is
     * negative. The constructor replaces this default with initialGravity.
     */
    protected float gravity = -0.85f;
    /**
     * Added to bottomY to get slotY, so at -60 the launch slots sit 60 units below the bottom
     * edge.
     */
    protected float floorY = -60;
    /**
     * Lowest target height for the slot-based layouts. With heightSpan it bounds their targets,
     * before jitter, to [spawnMinY, spawnMinY + heightSpan).
     */
    public float spawnMinY = 0.0f;
    /**
     * Receives each state whose timer has run out in updateParticles.
     */
    protected ParticleSystem particleSystem = null;
    protected BulletSpawner.Slot[] slots = null;
    public float spawnMaxX = 0.0f;
    /**
     * limitMin and limitMax are set to ±speed by layoutSlots, and limitSpan is their difference.
     */
    public float limitMax = 0.0f;
    /**
     * Leftmost target x for the slot-based layouts: the smallest Slot.minX, or screenWidth/2 if no
     * slot reaches further left. spawnMaxX and spawnSpan give the right edge and the width.
     */
    public float leftEdge = 0.0f;
    public float limitMin = 0.0f;
    protected Random random = new Random();
    /**
     * States waiting on their timer. updateParticles, clearActive, integrateBatch and spawnBurst
     * all hold this list's monitor while they iterate over it or add to it.
     */
    protected CacheableQueue<ParticleState> activeList = null;
    /**
     * Recycled states: updateParticles adds every state it removes, and takeFreeParticle pops from
     * the end and calls reset() before reuse.
     */
    protected CacheableQueue<ParticleState> freePool = null;
    public float bottomY = 0.0f;
    public float topY = 0.0f;
    public float clampMin = 0.0f;
    public float clampMax = 0.0f;
    /**
     * Two slots just outside the side walls, at 40% of the screen height below center. layoutSlots
     * gives them a fixed ±speed x range instead of a computed one.
     */
    protected BulletSpawner.Slot[] wallSlots = null;
    /**
     * Scratch batch that the spawn methods fill and the layouts index by position from 0. Those
     * indices line up with the new states only when the list was empty beforehand, that is, when
     * the previous batch went through integrateBatch, integrateAll or spawnBurst.
     */
    protected CacheableQueue<ParticleState> pendingList = null;
    public float spawnY = 0.0f;
    public float spawnSpan = 0.0f;
    public float limitSpan = 0.0f;
    public float heightSpan = 0.0f;
    /**
     * Height of the four launch slots. It is kept for riseTime and for the point-based layouts,
     * which launch from this height.
     */
    private float slotY;
    
    /**
     * Takes the ParticleSystem from controller.pieceSpawner, builds the slots from the screen
     * size, then lays them out with the given gravity. The slots must exist before layoutSlots
     * runs, because it writes its ranges into them.
     */
    public BulletSpawner(GameController controller, float initialGravity)
    {
        super(controller);
        particleSystem = controller.pieceSpawner;
        gravity = initialGravity;
        floorY = -60;
        bottomY = -GameConstants.screenHeight/2;
        topY = GameConstants.screenHeight/2;
        slotY = bottomY + floorY;
        // Four launch slots 100 units apart, centred on x = 0, all at slotY.
        slots = new BulletSpawner.Slot[]{new BulletSpawner.Slot(-150, slotY), new BulletSpawner.Slot(-50, slotY), new BulletSpawner.Slot(50, slotY), new BulletSpawner.Slot(150, slotY)};
        float wallY = -GameConstants.screenHeight*0.4f;
        float wallX = GameConstants.screenWidth/2 + 60;
        wallSlots = new BulletSpawner.Slot[]{new BulletSpawner.Slot(-wallX, wallY), new BulletSpawner.Slot(wallX, wallY)};
        // Slot spreads are later clamped to 40 units inside each side edge.
        clampMax = GameConstants.screenWidth/2 - 40;
        clampMin = -clampMax;
        // Targets lie between 150 and 20 units below the top edge. spread is how far either side
        // of a slot its targets may reach before clamping. speed, a quarter of the screen width,
        // sets the wall slots' range and limitMin/limitMax.
        float targetY = topY - 20.0f;
        float minTargetY = topY - 150.0f;
        float spread = 200.0f;
        float speed = GameConstants.screenWidth*0.25f;
        layoutSlots(initialGravity, minTargetY, targetY, spread, speed);
        activeList = new CacheableQueue<ParticleState>(64);
        freePool = new CacheableQueue<ParticleState>(64);
        pendingList = new CacheableQueue<ParticleState>(32);
    }
    
    /**
     * For each slot, computes the range of target x it can serve, then the combined bounds that
     * the layouts sample from. A target's x is reached at the apex, so the slot's spread is scaled
     * by the share of the whole flight (the rise plus the fall to bottomY) that the rise takes.
     * accel must be nonzero: with zero, rise is 0 and halfFlight becomes 0/0.
     */
    public void layoutSlots(float accel, float minTargetY, float targetY, float spread, float speed)
    {
        int total = slots.length;
        // Each bound starts at the opposite edge, so the min/max updates below replace it with the
        // first slot's value.
        float leftX = GameConstants.screenWidth/2;
        float rightX = -leftX;
        
        for(int i = 0; i < total; i++)
        {
            BulletSpawner.Slot slot = slots[i];
            
            float spreadMin = slot.centerX - spread;
            float spreadMax = slot.centerX + spread;
            if(spreadMin < clampMin) spreadMin = clampMin;
            if(spreadMax > clampMax) spreadMax = clampMax;
            
            // time to rise from the slot to the target height
            float rise = (float)Math.sqrt(Math.abs((targetY - slot.centerY) * 2.0f * accel));
            // rise is the launch speed sqrt(2·|accel|·h) that stops exactly h above the slot, and
            // dividing it by |accel| gives the time to reach that peak.
            float halfFlight = Math.abs(rise / accel);
            
            float floorHeight = targetY - bottomY;
            // Speed reached by a fall from targetY to bottomY. Divided by |accel| below, it gives
            // the length of that fall.
            float floatFlight = (float)Math.sqrt(Math.abs(floorHeight * 2.0f * accel));
            // Total time is the rise to targetY plus the fall from targetY down to bottomY.
            // minX/maxX are the points along the clamped spread reached after only the rising
            // part.
            float totalFlight = halfFlight + Math.abs(floatFlight / accel);
            
            // horizontal range reachable from this slot
            float originX = slot.centerX;
            float leftOffset = spreadMin - slot.centerX;
            // Worked with accel -1 on a screen 800 high and 480 wide: slotY is -460 and targetY
            // 380, so rise ≈ 41 and halfFlight ≈ 41. The fall of 780 gives ≈ 39.5, so totalFlight
            // ≈ 80.5. For the slot at -150, spreadMin -350 clamps to -200, leftOffset is -50, and
            // minX ≈ -150 − 50·41/80.5 ≈ -175.5.
            slot.minX = leftOffset / totalFlight * halfFlight + originX;
            float rightOffset = spreadMax - slot.centerX;
            slot.maxX = slot.centerX + (rightOffset / totalFlight) * halfFlight;
            
            // The speed and delay fields hold minTargetY and targetY here. Nothing in this class
            // reads them afterward.
            slot.speed = minTargetY;
            slot.delay = targetY;
            // leftX and rightX collect the smallest minX and the largest maxX over all slots.
            leftX = slot.minX < leftX ? slot.minX : leftX;
            rightX = slot.maxX > rightX ? slot.maxX : rightX;
        }
        
        total = wallSlots.length;
        for(int i = 0; i < total; i++)
        {
            BulletSpawner.Slot slot = wallSlots[i];
            // Wall slots get a fixed symmetric range and do not use flight times.
            slot.minX = -speed;
            slot.maxX = speed;
            slot.speed = minTargetY;
            slot.delay = targetY;
        }
        
        // spawnSpan and heightSpan below are derived from these, so a layout that picks leftEdge +
        // nextFloat()·spawnSpan stays in [leftEdge, spawnMaxX).
        leftEdge = leftX;
        spawnMaxX = rightX;
        spawnY = targetY;
        // Targets are picked in Y from spawnMinY, the lowest target height, to spawnMinY +
        // heightSpan, which equals spawnY.
        spawnMinY = minTargetY;
        spawnSpan = spawnMaxX - leftEdge;
        heightSpan = spawnY - spawnMinY;
        limitMin = -speed;
        limitMax = speed;
        limitSpan = limitMax - limitMin;
    }
    
    /**
     * Builds a burst of count dead placeholders with typeId 10 plus count/2 live particles of
     * random type, scattered among them by random insertion, and times everything with one or two
     * layouts. It moves the states to activeList itself. Example: count 4 gives half 2 and
     * remaining 6; since 6 > 5, chunk is 3, indices 0–2 take the first layout and indices 3–5 the
     * second, delayed by 8 more. With count 3, remaining is 4, chunk stays 0 and one layout covers
     * all four.
     */
    public void spawnBurst(int count)
    {
        int half = count/2;
        // remaining starts as the total number of states queued below.
        int remaining = count + half;
        
        for(int i = count; i-- > 0;)
        {
            ParticleState state = takeFreeParticle();
            state.typeId = 10;
            // These placeholders are flagged dead with typeId 10. Their spin axis starts at (0, 0,
            // ±1) so that jitterDirection pushes them toward a signed Z axis.
            state.dead = true;
            pendingList.add(state);
            state.spinAxis[0] = 0.0f;
            state.spinAxis[1] = 0.0f;
            state.spinAxis[2] = random.nextFloat() > 0.5f ? 1 : -1;
        }
        
        // Live particles take random types from ModelRegistry.ALL_TYPES and get their spin axis
        // randomized here, because this path never calls integrateBatch.
        for(int i = half; i-- > 0;)
        {
            ParticleState state = takeFreeParticle();
            int index = random.nextInt(ModelRegistry.ALL_TYPES.length);
            int typeIndex = ModelRegistry.ALL_TYPES[index];
            state.typeId = typeIndex;
            state.dead = false;
            // nextInt needs a positive bound. pendingList already holds the count placeholders,
            // and this loop runs only when count is at least 2.
            index = random.nextInt(pendingList.size());
            jitterDirection(state);
            pendingList.insert(index, state);
        }
        
        int chunk = 0;
        // Bursts of six or more are split into two halves with independent layouts, and the second
        // half starts at index chunk.
        if(remaining > 5)
        {
            chunk = remaining/2;
            
            // The first half uses its own delays and steps, for example a zigzag step of 100
            // against 80 for the second half.
            switch(random.nextInt(3))
            {
                case 0:
                    layoutZigzag(pendingList, 0, chunk, 7.0f, 100.0f);
                    break;
                case 1:
                    layoutFan(pendingList, 0, chunk, 10.0f);
                    break;
                case 2:
                    layoutSweep(pendingList, 0, chunk, 4.5f, 110.0f);
                    break;
            }
            remaining -= chunk;
        }
        
        switch(random.nextInt(3))
        {
            case 0:
                layoutZigzag(pendingList, chunk, remaining, 7.0f, 80.0f);
                break;
            case 1:
                layoutFan(pendingList, chunk, remaining, 9.0f);
                break;
            case 2:
                layoutSweep(pendingList, chunk, remaining, 4.5f, 120.0f);
                break;
        }
        
        // The second half's timers get 8 more after its layout has set them, so it follows the
        // first half.
        if(chunk > 0)
        {
            for(int i = 0; i < remaining; i++)
            {
                ParticleState state = pendingList.get(chunk + i);
                state.timer += 8.0f;
            }
        }
        
        // States go to activeList without integrateBatch, so the placeholders keep the spin axis
        // set above.
        int pendingSize = pendingList.size();
        for(int i = 0; i < pendingSize; i++)
        {
            ParticleState state = pendingList.get(i);
            synchronized(activeList)
            {
                activeList.add(state);
            }
        }
        
        pendingList.clear();
    }
    
    /**
     * Queues count live particles with types from ModelRegistry.TRIPLE_INDICES, lays them out with
     * one of four layouts at equal odds, and moves them to activeList.
     */
    public void spawnRow(int count)
    {
        for(int i = 0; i < count; i++)
        {
            ParticleState state = takeFreeParticle();
            int index = random.nextInt(ModelRegistry.TRIPLE_INDICES.length);
            int typeIndex = ModelRegistry.TRIPLE_INDICES[index];
            state.typeId = typeIndex;
            state.dead = false;
            pendingList.add(state);
        }
        
        switch(random.nextInt(4))
        {
            case 0:
                layoutLinear(pendingList, 0, count, 5.0f);
                break;
            case 1:
                layoutZigzag(pendingList, 0, count, 7.0f, 120.0f);
                break;
            case 2:
                layoutSweep(pendingList, 0, count, 4.5f, 150.0f);
                break;
            case 3:
                layoutFan(pendingList, 0, count, 8.5f);
                break;
        }
        
        integrateBatch(pendingList);
    }
    
    /**
     * Follows the same steps as spawnRow, but types come from ModelRegistry.ALL_TYPES and the
     * layouts use tighter values, for example a linear delay of 3 instead of 5 and a zigzag step
     * of 65 instead of 120.
     */
    public void spawnCluster(int count)
    {
        for(int i = 0; i < count; i++)
        {
            ParticleState state = takeFreeParticle();
            int index = random.nextInt(ModelRegistry.ALL_TYPES.length);
            int typeIndex = ModelRegistry.ALL_TYPES[index];
            state.typeId = typeIndex;
            state.dead = false;
            pendingList.add(state);
        }
        
        switch(random.nextInt(4))
        {
            case 0:
                layoutLinear(pendingList, 0, count, 3.0f);
                break;
            case 1:
                layoutZigzag(pendingList, 0, count, 7.0f, 65.0f);
                break;
            case 2:
                layoutSweep(pendingList, 0, count, 4.5f, 120.0f);
                break;
            case 3:
                layoutFan(pendingList, 0, count, 8.5f);
                break;
        }
        
        integrateBatch(pendingList);
    }
    
    /**
     * Works like spawnCluster, but picks among layoutLinear, layoutRandomWalk and layoutWave, each
     * with one-in-three odds.
     */
    public void spawnArc(int count)
    {
        for(int i = 0; i < count; i++)
        {
            ParticleState state = takeFreeParticle();
            int index = random.nextInt(ModelRegistry.ALL_TYPES.length);
            int typeIndex = ModelRegistry.ALL_TYPES[index];
            state.typeId = typeIndex;
            state.dead = false;
            pendingList.add(state);
        }
        
        switch(random.nextInt(3))
        {
            case 0:
                layoutLinear(pendingList, 0, count, 4.0f);
                break;
            case 1:
                layoutRandomWalk(pendingList, 0, count, 8.0f, 65.0f);
                break;
            case 2:
                layoutWave(pendingList, 0, count, 4.5f, 80.0f);
                break;
        }
        
        integrateBatch(pendingList);
    }
    
    /**
     * Queues count live states with types drawn from the first ten entries of
     * GameConstants.identityOrder and returns pendingList with no layout or timing. The caller
     * sets launches and timers on it, then passes it to integrateAll. Until then the states stay
     * in pendingList, and a later spawn call would append to the same list.
     */
    public CacheableQueue<ParticleState> spawnPoints(int count)
    {
        for(int i = 0; i < count; i++)
        {
            ParticleState state = takeFreeParticle();
            int index = random.nextInt(10);
            int typeIndex = GameConstants.identityOrder[index];
            state.typeId = typeIndex;
            state.dead = false;
            pendingList.add(state);
        }
        return pendingList;
    }
    
    /**
     * Queues count live states and leaves typeId as reset() or construction left it. It returns
     * pendingList for the caller to lay out and integrate.
     */
    public CacheableQueue<ParticleState> spawnEmpty(int count)
    {
        for(int i = 0; i < count; i++)
        {
            ParticleState state = takeFreeParticle();
            state.dead = false;
            pendingList.add(state);
        }
        return pendingList;
    }
    
    /**
     * Picks one of the first ten entries of GameConstants.identityOrder with equal odds, the same
     * draw that spawnPoints makes for each state.
     */
    public int randomValue()
    {
        int index = random.nextInt(10);
        return GameConstants.identityOrder[index];
    }
    
    /**
     * Public entry to integrateBatch for batches returned by spawnPoints or spawnEmpty.
     */
    public void integrateAll(CacheableQueue<ParticleState> batch)
    {
        integrateBatch(batch);
    }
    
    /**
     * Gives ceil(count/2) states one shared random type from ModelRegistry.ALL_TYPES, and gives
     * the rest nextInt(10) directly as typeId. It then lays them out in consecutive chunks of 1 to
     * 3, each with one of three layouts, and delays each chunk 9 more than the one before.
     * Example: count 5 split into chunks of 2 and 3 leaves the timers of indices 0–1 as their
     * layout set them and adds 9 to those of indices 2–4.
     */
    public void spawnMixed(int count)
    {
        int half = (int)Math.ceil(count/2.0f);
        // ceil(count/2) never exceeds a non-negative count, so this cap changes only negative
        // input.
        if(half > count) half = count;
        
        int index = random.nextInt(ModelRegistry.ALL_TYPES.length);
        int sharedType = ModelRegistry.ALL_TYPES[index];
        
        for(int i = 0; i < half; i++)
        {
            ParticleState state = takeFreeParticle();
            state.typeId = sharedType;
            pendingList.add(state);
        }
        
        for(int i = half; i < count; i++)
        {
            ParticleState state = takeFreeParticle();
            state.typeId = random.nextInt(10);
            pendingList.add(state);
        }
        
        float offset = 0.0f;
        int i = 0;
        
        while(i < count)
        {
            // The last chunk is trimmed so the loop never reads past index count − 1.
            int chunk = 1 + random.nextInt(3);
            if(i + chunk > count) chunk = count - i;
            
            switch(random.nextInt(3))
            {
                case 0:
                    layoutLinear(pendingList, i, chunk, 3.0f);
                    break;
                case 1:
                    layoutRandomWalk(pendingList, i, chunk, 7.0f, 65.0f);
                    break;
                case 2:
                    layoutWave(pendingList, i, chunk, 4.5f, 90.0f);
                    break;
            }
            
            // The first chunk gets offset 0 and keeps its layout timers. The offset grows by 9
            // after every chunk.
            if(offset > 0.0f)
            {
                for(int j = 0; j < chunk; j++)
                {
                    ParticleState state = pendingList.get(i + j);
                    state.timer += offset;
                }
            }
            
            i += chunk;
            offset += 9.0f;
        }
        
        integrateBatch(pendingList);
    }
    
    /**
     * Splits types the same way as spawnMixed. Half the time it lays out chunks of 1 to 4 with
     * four possible layouts, each chunk 9 later than the last. Otherwise a second random draw
     * picks one layout for the whole batch, so the odds are 1/2 chunked, 1/4 layoutLinear and 1/4
     * layoutZigzag.
     */
    public void spawnVariant(int count)
    {
        int half = (int)Math.ceil(count/2.0f);
        if(half > count) half = count;
        
        int index = random.nextInt(ModelRegistry.ALL_TYPES.length);
        int sharedType = ModelRegistry.ALL_TYPES[index];
        
        for(int i = 0; i < half; i++)
        {
            ParticleState state = takeFreeParticle();
            state.typeId = sharedType;
            pendingList.add(state);
        }
        
        for(int i = half; i < count; i++)
        {
            ParticleState state = takeFreeParticle();
            state.typeId = random.nextInt(10);
            pendingList.add(state);
        }
        
        float offset;
        if(random.nextFloat() >= 0.5f)
        {
            offset = 0.0f;
            int i = 0;
            
            while(i < count)
            {
                int chunk = 1 + random.nextInt(4);
                if(i + chunk > count) chunk = count - i;
                
                switch(random.nextInt(4))
                {
                    case 0:
                        layoutLinear(pendingList, i, chunk, 3.0f);
                        break;
                    case 1:
                        layoutZigzag(pendingList, i, chunk, 7.0f, 65.0f);
                        break;
                    case 2:
                        layoutSweep(pendingList, i, chunk, 4.5f, 90.0f);
                        break;
                    case 3:
                        layoutFan(pendingList, i, chunk, 8.5f);
                        break;
                }
                
                if(offset > 0.0f)
                {
                    for(int j = 0; j < chunk; j++)
                    {
                        ParticleState state = pendingList.get(i + j);
                        state.timer += offset;
                    }
                }
                
                i += chunk;
                offset += 9.0f;
            }
        }
        else if(random.nextFloat() > 0.5f)
        {
            layoutLinear(pendingList, 0, count, 3.0f);
        }
        else
        {
            layoutZigzag(pendingList, 0, count, 7.0f, 65.0f);
        }
        
        integrateBatch(pendingList);
    }
    
    /**
     * Gives each state a new spin axis, moves it to activeList under that list's monitor, then
     * empties batch. The lock is taken once per state, so updateParticles can run between two adds
     * and begin counting down the states already moved.
     */
    protected void integrateBatch(CacheableQueue<ParticleState> batch)
    {
        int size = batch.size();
        for(int i = 0; i < size; i++)
        {
            ParticleState state = batch.get(i);
            jitterDirection(state);
            synchronized(activeList)
            {
                activeList.add(state);
            }
        }
        batch.clear();
    }
    
    /**
     * Launches state from slot slotIndex so that the arc's apex sits at (targetX, targetY). velY =
     * sqrt(2·|gravity|·|rise|) is the upward speed that stops exactly at the target height,
     * flightTime = velY/|gravity| is the time to get there, and velX covers the x gap in that
     * time. Example with gravity -0.85, a rise of 425 and an x gap of 50: velY ≈ 26.9, flightTime
     * ≈ 31.6, velX ≈ 1.58.
     */
    private void assignSlot(int slotIndex, ParticleState state, float targetX, float targetY)
    {
        // -1 means no usable slot. The state is deactivated and its launch fields are left
        // unchanged, so updateParticles drops it without spawning.
        if(slotIndex == -1)
        {
            state.active = false;
            return;
        }
        
        state.state = slotIndex;
        BulletSpawner.Slot slot = slots[slotIndex];
        float span = targetY - slot.centerY;
        // The abs drops the sign of span, so a target below the slot still gets an upward launch
        // of the same speed.
        float velY = (float)Math.sqrt(Math.abs(span * 2.0f * gravity));
        float flightTime = Math.abs(velY/gravity);
        // A target at slot height gives velY 0. Using 1 avoids a division by zero and makes velX
        // equal to the full x gap.
        if(flightTime == 0.0f) flightTime = 1.0f;
        float velX = (targetX - slot.centerX)/flightTime;
        
        // The launch velocity goes into velX/velY and the launch point into startX/startY. Every
        // launch helper and copyWithOffset use this same field layout, so a change here means
        // changing all of them together.
        state.velX = velX;
        state.velY = velY;
        state.startX = slot.centerX;
        state.startY = slot.centerY;
        state.gravity = gravity;
    }
    
    /**
     * Chooses among slots whose [minX, maxX] contains targetX. The first match is taken, and each
     * later match replaces the choice with odds of about one half, so no distance is compared.
     * With three matches the last one wins about half the time and the first two about a quarter
     * each. The launch is then solved exactly as in assignSlot.
     */
    private void assignNearestSlot(ParticleState state, float targetX, float targetY)
    {
        int count = slots.length;
        int index = -1;
        
        for(int i = 0; i < count; i++)
        {
            if(targetX <= slots[i].maxX && targetX >= slots[i].minX)
            {
                if(index == -1)
                {
                    index = i;
                    continue;
                }
                if(random.nextFloat() > 0.5f)
                {
                    index = i;
                }
            }
        }
        
        // When no slot covers targetX, the state is deactivated and its state field keeps its
        // earlier value.
        if(index == -1)
        {
            state.active = false;
            return;
        }
        
        state.state = index;
        BulletSpawner.Slot slot = slots[index];
        float span = targetY - slot.centerY;
        float velY = (float)Math.sqrt(Math.abs(span * 2.0f * gravity));
        float flightTime = Math.abs(velY/gravity);
        if(flightTime == 0.0f) flightTime = 1.0f;
        float velX = (targetX - slot.centerX)/flightTime;
        
        state.velX = velX;
        state.velY = velY;
        state.startX = slot.centerX;
        state.startY = slot.centerY;
        state.gravity = gravity;
    }
    
    /**
     * Among slots whose range contains targetX, picks the one whose centerX is farthest from
     * targetX, which gives the widest sideways launch. The comparison is strict and starts at 0,
     * so ties keep the earlier slot, and a slot centred exactly on targetX is never chosen; if
     * that slot is the only match, the state is deactivated.
     */
    private void assignFarthestSlot(ParticleState state, float targetX, float targetY)
    {
        int count = slots.length;
        int index = -1;
        float maxDist = 0.0f;
        
        for(int i = 0; i < count; i++)
        {
            if(targetX <= slots[i].maxX && targetX >= slots[i].minX)
            {
                float dist = Math.abs(targetX - slots[i].centerX);
                if(dist > maxDist)
                {
                    maxDist = dist;
                    index = i;
                }
            }
        }
        
        if(index == -1)
        {
            state.active = false;
            return;
        }
        
        state.state = index;
        BulletSpawner.Slot slot = slots[index];
        float span = targetY - slot.centerY;
        float velY = (float)Math.sqrt(Math.abs(span * 2.0f * gravity));
        float flightTime = Math.abs(velY/gravity);
        if(flightTime == 0.0f) flightTime = 1.0f;
        float velX = (targetX - slot.centerX)/flightTime;
        
        state.velX = velX;
        state.velY = velY;
        state.startX = slot.centerX;
        state.startY = slot.centerY;
        state.gravity = gravity;
    }
    
    /**
     * Places the states at indices start to start + count − 1 along a rightward run. x starts at a
     * random point in the spawn range and advances 50 to 80 per state, heights are random in the
     * height range, and each state gets its slot from assignNearestSlot. Each timer adds a random
     * amount in [0, delayStep) to the last one, so with delayStep 5 the first state fires at 0 and
     * the third before 10.
     */
    public void layoutLinear(CacheableQueue<ParticleState> list, int start, int count, float delayStep)
    {
        float startX = leftEdge + random.nextFloat() * spawnSpan;
        float startTimer = 0.0f;
        
        for(int i = 0; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            float y = spawnMinY + random.nextFloat() * heightSpan;
            assignNearestSlot(state, startX, y);
            state.timer = startTimer;
            startX += 50.0f + random.nextFloat() * 30.0f;
            if(startX > spawnMaxX)
            {
                // The overshoot is kept so the spacing carries across the wrap. x lands back
                // inside the range only when the overshoot is smaller than spawnSpan.
                startX = leftEdge + (startX - spawnMaxX);
            }
            startTimer += random.nextFloat() * delayStep;
        }
    }
    
    /**
     * Moves x by a fixed step and turns back before a step would cross spawnMaxX or leftEdge, so
     * the targets sweep back and forth across the spawn range. 70% of the states use
     * assignNearestSlot and the rest use assignFarthestSlot. Each timer is exactly delayStep after
     * the previous one.
     */
    protected void layoutZigzag(CacheableQueue<ParticleState> list, int start, int count, float delayStep, float step)
    {
        float startX = leftEdge + random.nextFloat() * spawnSpan;
        // The first direction is left or right with equal odds.
        float direction = random.nextFloat() >= 0.5f ? -step : step;
        float startTimer = 0.0f;
        
        for(int i = 0; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            if(direction > 0.0f)
            {
                if(startX + direction > spawnMaxX)
                {
                    direction = -direction;
                }
            }
            else if(startX + direction < leftEdge)
            {
                direction = -direction;
            }
            startX += direction;
            
            float y = spawnMinY + random.nextFloat() * heightSpan;
            float offset;
            if(random.nextFloat() < 0.7f)
            {
                // (nextFloat() − 1) lies in [-1, 0), so the jitter can only move the target left,
                // by up to 60, and down, by up to 15.
                offset = (random.nextFloat() - 1) * 60.0f;
                float jitterX = startX + offset;
                offset = (random.nextFloat() - 1) * 15.0f;
                float jitterY = y + offset;
                assignNearestSlot(state, jitterX, jitterY);
            }
            else
            {
                offset = (random.nextFloat() - 1) * 60.0f;
                float jitterX = startX + offset;
                offset = (random.nextFloat() - 1) * 15.0f;
                float jitterY = y + offset;
                assignFarthestSlot(state, jitterX, jitterY);
            }
            
            state.timer = startTimer;
            startTimer += delayStep;
        }
    }
    
    /**
     * Uses the same back-and-forth x walk as layoutZigzag, but every state uses assignNearestSlot,
     * the height jitter is folded into y, and timers step by delayStep.
     */
    public void layoutRandomWalk(CacheableQueue<ParticleState> list, int start, int count, float delayStep, float step)
    {
        float startX = leftEdge + random.nextFloat() * spawnSpan;
        float direction = random.nextFloat() >= 0.5f ? -step : step;
        float startTimer = 0.0f;
        
        for(int i = 0; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            
            if(direction > 0.0f)
            {
                if(startX + direction > spawnMaxX)
                {
                    direction = -direction;
                }
            }
            else if(startX + direction < leftEdge)
            {
                direction = -direction;
            }
            startX += direction;
            
            float jitterOffset = (random.nextFloat() - 1) * 60.0f;
            float jitterX = startX + jitterOffset;
            float jitterY = (random.nextFloat() - 1) * 15.0f;
            float y = spawnMinY + random.nextFloat() * heightSpan + jitterY;
            assignNearestSlot(state, jitterX, y);
            state.timer = startTimer;
            startTimer += delayStep;
        }
    }
    
    /**
     * Walks x with the same turn-at-edge rule as layoutZigzag, but flips the step parameter
     * itself, so the first move goes in the sign passed in unless it would leave the range. Each
     * state picks the nearest or the farthest slot with even odds. Its timer is an independent
     * draw in [0, maxDelay), so the firing order does not follow the x order.
     */
    protected void layoutSweep(CacheableQueue<ParticleState> list, int start, int count, float maxDelay, float step)
    {
        float startX = random.nextFloat() * spawnSpan + leftEdge;
        
        for(int i = 0; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            
            if(step > 0.0f)
            {
                if(startX + step > spawnMaxX)
                {
                    step = -step;
                }
            }
            else if(startX + step < leftEdge)
            {
                step = -step;
            }
            startX += step;
            
            float y = spawnMinY + random.nextFloat() * heightSpan;
            boolean nearest = random.nextFloat() < 0.5f;
            float jitterX = startX + (random.nextFloat() - 1) * 60.0f;
            // Both jitters are non-positive: up to 60 to the left and up to 40 down.
            float jitterY = y + (random.nextFloat() - 1) * 40.0f;
            if(nearest)
            {
                assignNearestSlot(state, jitterX, jitterY);
            }
            else
            {
                assignFarthestSlot(state, jitterX, jitterY);
            }
            state.timer = random.nextFloat() * maxDelay;
        }
    }
    
    /**
     * Works like layoutSweep, but the x jitter is at most 20 to the left and 60% of the states use
     * assignNearestSlot.
     */
    public void layoutWave(CacheableQueue<ParticleState> list, int start, int count, float maxDelay, float step)
    {
        float startX = leftEdge + random.nextFloat() * spawnSpan;
        
        for(int i = 0; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            
            if(step > 0.0f)
            {
                if(startX + step > spawnMaxX)
                {
                    step = -step;
                }
            }
            else if(startX + step < leftEdge)
            {
                step = -step;
            }
            startX += step;
            
            float y = spawnMinY + random.nextFloat() * heightSpan;
            boolean nearest = random.nextFloat() < 0.6f;
            float jitterX = startX + (random.nextFloat() - 1) * 20.0f;
            float jitterY = y + (random.nextFloat() - 1) * 40.0f;
            if(nearest)
            {
                assignNearestSlot(state, jitterX, jitterY);
            }
            else
            {
                assignFarthestSlot(state, jitterX, jitterY);
            }
            state.timer = random.nextFloat() * maxDelay;
        }
    }
    
    /**
     * Aims a leader at one random point, using assignNearestSlot a quarter of the time and
     * assignFarthestSlot otherwise. Every follower then launches from the leader's slot toward a
     * point up to 15 left and 20 below it. The leader's timer is 0 and the followers' timers are
     * delayStep, 2·delayStep and so on. list.get(start) is read even when count is 0.
     */
    protected void layoutFan(CacheableQueue<ParticleState> list, int start, int count, float delayStep)
    {
        float startX = leftEdge + random.nextFloat() * spawnSpan;
        float startY = spawnMinY + random.nextFloat() * heightSpan;
        
        ParticleState leader = list.get(start);
        if(random.nextFloat() < 0.25f)
        {
            assignNearestSlot(leader, startX, startY);
        }
        else
        {
            assignFarthestSlot(leader, startX, startY);
        }
        leader.timer = 0.0f;
        
        float startTimer = delayStep;
        for(int i = 1; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            float jitterX = startX + (random.nextFloat() - 1) * 15.0f;
            float jitterY = startY + (random.nextFloat() - 1) * 20.0f;
            // Passing leader.state skips the range check, so followers launch from the leader's
            // slot even when their jittered x lies outside its range.
            assignSlot(leader.state, state, jitterX, jitterY);
            state.timer = startTimer;
            startTimer += delayStep;
        }
    }
    
    /**
     * Same as layoutFan, except that the chance of using the nearest slot comes from nearestChance
     * instead of being fixed at 0.25.
     */
    public void layoutSpread(CacheableQueue<ParticleState> list, int start, int count, float delayStep, float nearestChance)
    {
        float startX = leftEdge + random.nextFloat() * spawnSpan;
        float startY = spawnMinY + random.nextFloat() * heightSpan;
        
        ParticleState leader = list.get(start);
        if(random.nextFloat() < nearestChance)
        {
            assignNearestSlot(leader, startX, startY);
        }
        else
        {
            assignFarthestSlot(leader, startX, startY);
        }
        leader.timer = 0.0f;
        
        float startTimer = delayStep;
        for(int i = 1; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            float jitterX = startX + (random.nextFloat() - 1) * 15.0f;
            float jitterY = startY + (random.nextFloat() - 1) * 20.0f;
            assignSlot(leader.state, state, jitterX, jitterY);
            state.timer = startTimer;
            startTimer += delayStep;
        }
    }
    
    /**
     * Nudges spinAxis by adding a random [0, 1) to each component, flips the sign of one random
     * component, and rescales the result to unit length. If the nudged vector is shorter than
     * 0.001, it is first replaced by a random unit axis. Example: (0, 0, 1) plus (0.2, 0.5, 0.1)
     * gives (0.2, 0.5, 1.1) with length ≈ 1.225; flipping y and dividing gives about (0.16, -0.41,
     * 0.90).
     */
    protected void jitterDirection(ParticleState state)
    {
        state.spinAxis[0] += random.nextFloat();
        state.spinAxis[1] += random.nextFloat();
        state.spinAxis[2] += random.nextFloat();
        
        double length = Math.sqrt(Math.pow(state.spinAxis[0], 2) + Math.pow(state.spinAxis[1], 2) + Math.pow(state.spinAxis[2], 2));
        if(length < 0.001)
        {
            int axis = random.nextInt(3);
            state.spinAxis[axis] = 1.0f;
            for(int i = 0; i < 3; i++)
            {
                if(i != axis) state.spinAxis[i] = 0.0f;
            }
            length = 1.0;
        }
        
        // length was measured before the flip. Negating one component does not change it, so the
        // division below still gives unit length.
        int axis = random.nextInt(3);
        state.spinAxis[axis] = -state.spinAxis[axis];
        state.spinAxis[0] = (float)(state.spinAxis[0]/length);
        state.spinAxis[1] = (float)(state.spinAxis[1]/length);
        state.spinAxis[2] = (float)(state.spinAxis[2]/length);
    }
    
    /**
     * Reuses the most recently freed state after calling reset() on it, or allocates a new one
     * when the pool is empty.
     */
    private ParticleState takeFreeParticle()
    {
        ParticleState state = null;
        if(freePool.size() > 0)
        {
            state = freePool.removeLast();
            state.reset();
        }
        
        if(state == null)
        {
            state = new ParticleState();
        }
        
        return state;
    }
    
    /**
     * Runs one tick over activeList under its monitor, with the step taken from game.getSpeed().
     * Inactive states go to freePool without spawning. States whose timer is already at or below
     * zero go to particleSystem.spawn and are then deactivated and pooled. All other states lose
     * one step. A timer is never checked and decremented in the same tick, so a timer of 1 with
     * step 1 becomes 0 on the first tick and spawns on the second, while a timer of 0 or less
     * spawns on the first.
     */
    public void updateParticles(GameController game)
    {
        boolean spawned = false;
        synchronized(activeList)
        {
            Iterator<ParticleState> it = activeList.iterator();
            float dt = game.getSpeed();
            while(it.hasNext())
            {
                ParticleState state = it.next();
                if(!state.active)
                {
                    it.remove();
                    freePool.add(state);
                }
                else if(state.timer <= 0.0f)
                {
                    // The same object goes back to freePool right after this call, and the next
                    // takeFreeParticle may reset and reuse it.
                    particleSystem.spawn(state);
                    state.active = false;
                    it.remove();
                    freePool.add(state);
                    spawned = true;
                }
                else
                {
                    state.timer = state.timer - dt;
                }
            }
        }
        
        // The sound effect is queued outside the lock so the list is not held longer than needed.
        if(spawned)
        {
            // Queues one sound cue per tick, however many states spawned.
            controller.sound.queueEffect(11);
        }
    }
    
    /**
     * Returns the live list, not a copy. The methods here lock it before iterating or adding.
     */
    public CacheableQueue<ParticleState> getActiveList()
    {
        return activeList;
    }
    
    /**
     * Reads the size without taking the list's monitor.
     */
    public int getActiveCount()
    {
        return activeList.size();
    }
    
    /**
     * Only marks the states inactive. The next updateParticles removes them to freePool without
     * spawning any.
     */
    public void clearActive()
    {
        synchronized(activeList)
        {
            Iterator<ParticleState> it = activeList.iterator();
            while(it.hasNext())
            {
                ParticleState state = it.next();
                state.active = false;
            }
        }
    }
    
    /**
     * Affects only launches computed afterward. States already queued keep the gravity stored in
     * them, and the slot ranges from layoutSlots are not recomputed.
     */
    public void setGravity(float value)
    {
        gravity = value;
    }
    
    /**
     * Uses the same apex-at-target solution as assignSlot, but from any start point, raises the
     * flight time to at least 1 instead of only replacing zero, and returns that time. The layouts
     * subtract the returned value from a reference time to line up the apexes.
     */
    public float computeLaunch(ParticleState state, float startX, float startY, float targetX, float targetY)
    {
        float span = targetY - startY;
        float velY = (float)Math.sqrt(Math.abs(span * 2.0f * gravity));
        float flightTime = Math.abs(velY/gravity);
        if(flightTime < 1.0f) flightTime = 1.0f;
        float velX = (targetX - startX)/flightTime;
        
        state.velX = velX;
        state.velY = velY;
        state.startX = startX;
        state.startY = startY;
        state.gravity = gravity;
        
        return flightTime;
    }
    
    /**
     * The layouts subtract each launch's own flight time from this value to set its delay.
     */
    public float riseTime(float targetY)
    {
        // This gives the flight time from slot height up to targetY, with the same floor of 1 used
        // in computeLaunch.
        float span = targetY - slotY;
        float velY = (float)Math.sqrt(Math.abs(span * 2.0f * gravity));
        float flightTime = Math.abs(velY/gravity);
        if(flightTime < 1.0f) flightTime = 1.0f;
        return flightTime;
    }
    
    /**
     * Copies only the launch fields, so typeId, timer, state and active stay as they are on
     * target. offsetX shifts only the start point, which moves the copy's apex sideways by the
     * same amount.
     */
    public void copyWithOffset(ParticleState source, ParticleState target, float offsetX)
    {
        target.velX = source.velX;
        target.velY = source.velY;
        target.startX = source.startX + offsetX;
        target.startY = source.startY;
        target.gravity = source.gravity;
    }
    
    /**
     * Sends count states from slot height along parallel paths: each starts at startX and peaks at
     * endX = startX + arcWidth, and both points move by segmentGap per state. Peak heights
     * alternate between two bands, 40–75% and 60–95% of height above baseY. Each timer is
     * maxRiseTime minus the state's own flight time, so every apex comes at about the same time,
     * maxRiseTime after the batch starts, whichever band it is in.
     */
    public void layoutArc(CacheableQueue<ParticleState> list, int start, int count, float originX, float baseY, float width, float height)
    {
        if(count < 1) return;
        
        float segmentGap = segmentGap(count);
        // minWidth is the width the segment gaps need plus 60. extraSpace is what remains of width
        // for the arc itself.
        float minWidth = 60.0f + (count - 1) * segmentGap;
        float extraSpace = width - minWidth;
        
        float arcWidth;
        // With less than 150 of spare room, the arc takes 50–85% of it, which is negative when
        // there is no room. Otherwise the arc is 100–170 wide.
        if(extraSpace < 150.0f)
        {
            float randomFactor = 0.5f + random.nextFloat() * 0.35f;
            arcWidth = extraSpace * randomFactor;
        }
        else
        {
            float randomFactor = 0.5f + random.nextFloat() * 0.35f;
            arcWidth = randomFactor * 200.0f;
        }
        
        // The leftover room is scaled by 20–60% to place the first start point. Example: width
        // 400, minWidth 200 and arcWidth 150 leave 50, so the first start lies 10 to 30 past
        // originX.
        float offset = width - minWidth - arcWidth;
        float randomOffset = 0.2f + random.nextFloat() * 0.4f;
        offset *= randomOffset;
        
        // Mirroring flips the gaps and the arc and measures offset back from the far end of width,
        // so the run goes right to left.
        if(random.nextFloat() < 0.5f)
        {
            segmentGap = -segmentGap;
            offset = width - offset;
            arcWidth = -arcWidth;
        }
        
        float startX = originX + offset;
        float endX = originX + arcWidth + offset;
        // Flight time to the top of the height range, baseY + height. Every state's delay is
        // measured from it.
        float maxRiseTime = riseTime(baseY + height);
        
        int useHighArc = 0;
        if(random.nextFloat() > 0.5f) useHighArc = 1;
        
        int i = 0;
        while(i < count)
        {
            ParticleState state = list.get(start + i);
            
            if(useHighArc != 0)
            {
                float randomFactor = random.nextFloat() * 0.35f + 0.4f;
                float randomHeight = randomFactor * height;
                float lowY = baseY + randomHeight;
                float flightTime = computeLaunch(state, startX, slotY, endX, lowY);
                state.timer = maxRiseTime - flightTime;
            }
            else
            {
                float randomFactor = random.nextFloat() * 0.35f + 0.6f;
                float randomHeight = randomFactor * height;
                float highY = baseY + randomHeight;
                float flightTime = computeLaunch(state, startX, slotY, endX, highY);
                state.timer = maxRiseTime - flightTime;
            }
            
            endX += segmentGap;
            startX += segmentGap;
            // Switches the band for the next state.
            useHighArc = useHighArc != 0 ? 0 : 1;
            i++;
        }
    }
    
    /**
     * All states peak along a row that advances by segmentGap, but launches alternate between
     * startX − returnX3 and startX + returnX2. Consecutive arcs therefore reach their columns from
     * opposite sides, and the sides swap when the layout is mirrored. Heights alternate between
     * 45–70% and 45–95% of height above baseY, and timers are maxRiseTime minus flight time, as in
     * layoutArc.
     */
    public void layoutBounce(CacheableQueue<ParticleState> list, int start, int count, float originX, float baseY, float width, float height)
    {
        if(count < 1) return;
        
        float segmentGap = segmentGap(count);
        float minWidth = 60.0f + (count - 1) * segmentGap;
        float extraSpace = width - minWidth;
        
        float bounceWidth;
        if(extraSpace < 150.0f)
        {
            float randomFactor = 0.5f + random.nextFloat() * 0.35f;
            bounceWidth = extraSpace * randomFactor;
        }
        else
        {
            float randomFactor = 0.5f + random.nextFloat() * 0.35f;
            bounceWidth = randomFactor * 200.0f;
        }
        
        float offset = width - minWidth - bounceWidth;
        float randomOffset = 0.2f + random.nextFloat() * 0.4f;
        offset *= randomOffset;
        
        if(random.nextFloat() < 0.5f)
        {
            segmentGap = -segmentGap;
            offset = width - offset;
            bounceWidth = -bounceWidth;
        }
        
        // Here startX is the peak x, not the launch x.
        float startX = originX + bounceWidth + offset;
        
        // returnX1 is reused as a scratch factor: first 0.8–1.2 for returnX3, then 0.7–1.3 for
        // returnX2.
        float returnX1 = random.nextFloat() * 0.4f + 0.8f;
        float returnX3 = returnX1 * bounceWidth;
        returnX1 = random.nextFloat() * 0.6f + 0.7f;
        float returnX2 = returnX1 * bounceWidth;
        
        float maxRiseTime = riseTime(baseY + height);
        
        int useHighArc = 0;
        if(random.nextFloat() > 0.5f) useHighArc = 1;
        
        int i = 0;
        while(i < count)
        {
            ParticleState state = list.get(start + i);
            
            if(useHighArc != 0)
            {
                float randomFactor = random.nextFloat() * 0.25f + 0.45f;
                float randomHeight = randomFactor * height;
                float highY = baseY + randomHeight;
                float flightTime = computeLaunch(state, startX - returnX3, slotY, startX, highY);
                state.timer = maxRiseTime - flightTime;
            }
            else
            {
                float randomFactor = random.nextFloat() * 0.5f + 0.45f;
                float randomHeight = randomFactor * height;
                float highY = baseY + randomHeight;
                float flightTime = computeLaunch(state, startX + returnX2, slotY, startX, highY);
                state.timer = maxRiseTime - flightTime;
            }
            
            startX += segmentGap;
            useHighArc = useHighArc != 0 ? 0 : 1;
            i++;
        }
    }
    
    /**
     * Returns a random spacing between consecutive segments, scaled to the count. Above 4
     * segments, the screen width less 60 is split into count − 1 gaps and shrunk by up to 20%:
     * width 480 with 5 segments gives 105, drawn in (84, 105]. With 3 or 4 segments it is 0.33 of
     * the width less 80, shrunk by up to 40%. With 2 or fewer it is 90–190.
     */
    private float segmentGap(int segmentCount)
    {
        if(segmentCount > 4)
        {
            float space = (GameConstants.screenWidth - 60) / (float)(segmentCount - 1);
            return space * (1.0f - random.nextFloat() * 0.2f);
        }
        if(segmentCount > 2)
        {
            float space = (GameConstants.screenWidth - 80) * 0.33f;
            return space * (1.0f - random.nextFloat() * 0.4f);
        }
        return 90.0f + random.nextFloat() * 100.0f;
    }
    
    /**
     * Lays states on parallel paths like layoutArc, but the peak height changes by a fixed step
     * from state to state, giving a staircase from heightLow to heightHigh above baseY. Each timer
     * is the leader's flight time minus the follower's own, so a follower aimed lower than the
     * leader waits the difference and reaches its apex at peakTime. A follower aimed higher gets a
     * negative timer and is released on the first updateParticles tick.
     */
    public void layoutStep(CacheableQueue<ParticleState> list, int start, int count, float originX, float baseY, float width, float height)
    {
        if(count < 1) return;
        
        float segmentGap = segmentGap(count);
        float minWidth = 40.0f + (count - 1) * segmentGap;
        float extraSpace = width - minWidth;
        
        float arcWidth;
        if(extraSpace < 150.0f)
        {
            float randomFactor = 0.5f + random.nextFloat() * 0.35f;
            arcWidth = extraSpace * randomFactor;
        }
        else
        {
            float randomFactor = 0.5f + random.nextFloat() * 0.35f;
            arcWidth = randomFactor * 200.0f;
        }
        
        // The random factor is drawn first and then multiplied by the leftover room. The range is
        // the same 20–60% as in layoutArc.
        float offset = 0.2f + random.nextFloat() * 0.4f;
        offset *= width - minWidth - arcWidth;
        
        float heightLow;
        float heightHigh;
        // More than four states use bands of 40–70% and 60–90% of height; four or fewer use 30–70%
        // and 50–85%.
        if(count > 4)
        {
            heightLow = random.nextFloat() * 0.3f + 0.4f;
            heightLow *= height;
            heightHigh = random.nextFloat() * 0.3f + 0.6f;
            heightHigh *= height;
        }
        else
        {
            heightLow = random.nextFloat() * 0.4f + 0.3f;
            heightLow *= height;
            heightHigh = random.nextFloat() * 0.35f + 0.5f;
            heightHigh *= height;
        }
        
        // mirrored layout starts high and steps down
        float direction;
        // direction serves first as a temporary for swapping the two heights, then as the height
        // change per step.
        if(random.nextFloat() < 0.5f)
        {
            segmentGap = -segmentGap;
            arcWidth = -arcWidth;
            offset = width - offset;
            direction = heightHigh;
            heightHigh = heightLow;
            heightLow = direction;
        }
        
        // Example: heights 120 and 240 over 5 states give steps of 30. A single state divides by 1
        // and has no followers.
        direction = (heightHigh - heightLow)/(float)(count > 1 ? count - 1 : 1);
        
        float startX = originX + offset;
        float endX = arcWidth + (originX + offset);
        float startY = baseY + heightLow;
        
        ParticleState leader = list.get(start);
        // peakTime is the leader's flight time, the reference that every follower's delay is
        // measured against.
        float peakTime = computeLaunch(leader, startX, slotY, endX, startY);
        
        for(int i = 1; i < count; i++)
        {
            endX += segmentGap;
            startY += direction;
            startX += segmentGap;
            
            ParticleState state = list.get(start + i);
            float flightTime = computeLaunch(state, startX, slotY, endX, startY);
            state.timer = peakTime - flightTime;
        }
    }
    
    /**
     * Sets apexes at 70–95% of height above baseY, at x positions that step by segmentGap and
     * reflect off 80 and maxOffset from originX, so the targets bounce inside that window. Each
     * launch starts at slotY, |segmentGap| to the right of its target, whichever way the targets
     * are moving. Timers step by delayStep from 0.
     */
    public void layoutTwist(CacheableQueue<ParticleState> list, int start, int count, float originX, float baseY, float width, float height, float delayStep)
    {
        float segmentGap;
        if(count > 4)
        {
            segmentGap = 70.0f + random.nextFloat() * 50.0f;
        }
        else if(count > 2)
        {
            segmentGap = 80.0f + random.nextFloat() * 70.0f;
        }
        else
        {
            segmentGap = 90.0f + random.nextFloat() * 100.0f;
        }
        
        boolean reverse = random.nextFloat() < 0.5f;
        if(reverse) segmentGap = -segmentGap;
        
        float randomFactor = 0.5f + random.nextFloat() * 0.35f;
        float arcWidth = randomFactor * 200.0f;
        
        // Both branches give the positive gap size. offsetX stays fixed for the whole run, even
        // after segmentGap flips at the window's edges.
        float offsetX = reverse ? -segmentGap : segmentGap;
        float maxOffset = width - 80.0f;
        // Reshapes a draw in [0, 1.5) into [0, 1): values up to 0.25 stay as they are, values in
        // (0.25, 1.25] map to (0.25, 0.75], and values above 1.25 map to (0.75, 1). The middle
        // half of the window gets 4/6 of the odds and each outer quarter gets 1/6.
        float randomOffset = random.nextFloat() * 1.5f;
        if(randomOffset > 1.25f)
        {
            randomOffset -= 0.5f;
        }
        else if(randomOffset > 0.25f)
        {
            randomOffset = randomOffset * 0.5f + 0.125f;
        }
        float slotOffset = 80.0f + randomOffset * (maxOffset - 80.0f);
        
        float timerOffset = 0.0f;
        for(int i = 0; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            
            randomFactor = random.nextFloat() * 0.25f + 0.7f;
            float launchY = baseY + randomFactor * height;
            
            computeLaunch(state, originX + slotOffset + offsetX, slotY, originX + slotOffset, launchY);
            
            // bounce the target between 80 and maxOffset
            slotOffset += segmentGap;
            // Example: with maxOffset 400, an offset of 380 and a gap of 100 give 480, which
            // reflects to 2·400 − 480 = 320 and turns the gap to -100. On the low side, an offset
            // of 50 becomes 160 − 50 = 110.
            if(slotOffset < 80.0f)
            {
                slotOffset = 160.0f - slotOffset;
                segmentGap = -segmentGap;
            }
            else if(slotOffset > maxOffset)
            {
                slotOffset = 2.0f * maxOffset - slotOffset;
                segmentGap = -segmentGap;
            }
            
            state.timer = timerOffset;
            timerOffset += delayStep;
        }
    }
    
    /**
     * Sends every state along one shared path: the leader is solved once, and each follower copies
     * it exactly and fires delayStep after the one before. The apex is at slotX, a random 10–90%
     * across width. If slotX is in the left 30%, the launch usually (70%) starts 0.55–0.65 of
     * width further left and otherwise 0.3–0.5 to the right; the right 30% mirrors this. In the
     * middle band the launch starts at a side wall, a little below baseY.
     */
    public void layoutScatter(CacheableQueue<ParticleState> list, int start, int count, float originX, float baseY, float width, float height, float delayStep)
    {
        float zoneY = slotY;
        float fraction = 0.1f + random.nextFloat() * 0.8f;
        float slotX = originX + fraction * width;
        
        float spawnX;
        float spawnY;
        if(fraction < 0.3f)
        {
            boolean left = random.nextFloat() > 0.3f;
            if(left)
            {
                float offset = random.nextFloat() * 0.1f + 0.55f;
                // Example: fraction 0.2 moved left by 0.6 gives -0.4, so the launch is 0.4·width
                // left of originX.
                fraction = fraction + -offset;
            }
            else
            {
                float offset = random.nextFloat() * 0.2f + 0.3f;
                fraction = fraction + offset;
            }
            spawnX = originX + fraction * width;
            spawnY = baseY + (random.nextFloat() * 0.25f + 0.7f) * height;
        }
        else if(fraction < 0.7f)
        {
            // launch from outside the side walls
            float side = random.nextFloat();
            // The wall is chosen by sign with even odds. zoneY puts the start 0–15% of height
            // below baseY.
            int sign = 1;
            if(side < 0.5f) sign = -1;
            spawnX = sign * (GameConstants.screenWidth/2 + 60);
            float randomHeight = random.nextFloat() * 0.15f;
            float offsetY = -randomHeight * height;
            zoneY = baseY + offsetY;
            spawnY = baseY + (random.nextFloat() * 0.3f + 0.65f) * height;
        }
        else
        {
            boolean right = random.nextFloat() > 0.3f;
            if(!right)
            {
                float offset = random.nextFloat() * 0.2f + 0.3f;
                fraction = fraction + -offset;
            }
            else
            {
                float offset = random.nextFloat() * 0.1f + 0.55f;
                fraction = fraction + offset;
            }
            spawnX = originX + fraction * width;
            spawnY = baseY + (random.nextFloat() * 0.25f + 0.7f) * height;
        }
        
        ParticleState leader = list.get(start);
        // Launches from (spawnX, zoneY) with the apex at (slotX, spawnY).
        computeLaunch(leader, spawnX, zoneY, slotX, spawnY);
        leader.timer = 0.0f;
        
        float startTimer = delayStep;
        for(int i = 1; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            // With zero offset, followers repeat the leader's arc exactly and form a stream from
            // one point.
            copyWithOffset(leader, state, 0.0f);
            state.timer = startTimer;
            startTimer += delayStep;
        }
    }
    
    /**
     * Builds two opposing streams. leader1 flies to its target from one side, and leader2 covers
     * the same horizontal distance, diffAbs·width, in the other direction. Followers alternate
     * between copies of the two leaders. Fewer than two states fall back to layoutScatter.
     */
    public void layoutTwoStream(CacheableQueue<ParticleState> list, int start, int count, float originX, float baseY, float width, float height, float delayStep)
    {
        if(count < 2)
        {
            layoutScatter(list, start, count, originX, baseY, width, height, delayStep);
            return;
        }
        
        float fraction = 0.15f + random.nextFloat() * 0.7f;
        boolean left = random.nextFloat() < 0.5f;
        // diff is 30–60% of width and negative half the time, so leader1 starts that far to the
        // left or right of its target.
        float diff = 0.3f * random.nextFloat() + 0.3f;
        if(left) diff = -diff;
        
        float fraction2 = fraction + diff;
        // targetX1 and targetY1 are leader1's launch point, and targetX2 and targetY2 are its
        // apex.
        float targetX1 = originX + fraction2 * width;
        float targetY1 = slotY;
        float targetX2 = originX + fraction * width;
        float targetY2 = baseY + (random.nextFloat() * 0.15f + 0.65f) * height;
        
        // The leaders are at start and start + 1. Followers from start + 2 onward copy them in turn.
        ParticleState leader1 = list.get(start);
        ParticleState leader2 = list.get(start + 1);
        
        // A launch x at or beyond the wall line, screenWidth/2 + 60 on either side, is moved to
        // the point where the same arc crosses that line.
        if(Math.abs(targetX1) < GameConstants.screenWidth/2 + 60)
        {
            computeLaunch(leader1, targetX1, targetY1, targetX2, targetY2);
        }
        else
        {
            // start outside the field: advance the launch to the wall edge
            computeLaunch(leader1, targetX1, targetY1, targetX2, targetY2);
            // dist is how far beyond the wall line the start lies, and t is the time the arc needs
            // to cover it horizontally, with the horizontal speed held to at least 1.
            float dist = Math.abs(targetX1) - GameConstants.screenWidth/2 - 60.0f;
            float vel = Math.abs(leader1.velX);
            if(vel < 1.0f) vel = 1.0f;
            float t = dist/vel;
            // newY is the vertical speed after t, and newX is the height gained over t: the mean
            // of the two speeds times t. Example with gravity -0.85, velY 20, |velX| 2 and dist
            // 10: t = 5, newY ≈ 15.75, and the gain is ≈ 89.4.
            float newY = leader1.velY + leader1.gravity * t;
            float newX = 0.5f * (t * (leader1.velY + newY));
            leader1.velY = newY;
            // velX is kept, so the start moves to the wall line on the launch side and the path
            // from there matches the original arc.
            leader1.startX = targetX1 < 0.0f ? -GameConstants.screenWidth/2 - 60 : GameConstants.screenWidth/2 + 60;
            leader1.startY += newX;
            leader1.gravity = gravity;
        }
        
        float diffAbs = Math.abs(fraction - fraction2);
        float newFraction;
        // When leader1 starts left of its target it moves right, so leader2 starts diffAbs·width
        // to the right of its own target and moves left; the else branch mirrors this. newFraction
        // is drawn so that the rightmost point stays within 1.0 of width here and within 0.6 in
        // the else branch.
        if(fraction2 < fraction)
        {
            newFraction = 0.2f + random.nextFloat() * (1.0f - diffAbs - 0.2f);
            float newTarget = originX + (diffAbs + newFraction) * width;
            float slot = originX + newFraction * width;
            float yOffset = random.nextFloat() * 0.2f + 0.7f;
            computeLaunch(leader2, newTarget, slotY, slot, baseY + yOffset * height);
        }
        else
        {
            newFraction = -0.2f + random.nextFloat() * (1.0f - diffAbs - 0.2f);
            float newTarget = originX + newFraction * width;
            float slot = originX + (diffAbs + newFraction) * width;
            float yOffset = random.nextFloat() * 0.2f + 0.7f;
            computeLaunch(leader2, newTarget, slotY, slot, baseY + yOffset * height);
        }
        
        float timerAccum = delayStep;
        for(int i = 2; i < count; i++)
        {
            ParticleState state = list.get(start + i);
            // Even indices copy leader1 and odd ones copy leader2, so the followers alternate
            // streams while their timers keep rising by delayStep.
            int flag = i & 1;
            if(flag == 0)
            {
                copyWithOffset(leader1, state, 0.0f);
            }
            else
            {
                copyWithOffset(leader2, state, 0.0f);
            }
            state.timer = timerAccum;
            timerAccum += delayStep;
        }
    }
    
    /**
     * A launch point together with the x range of targets it accepts. Only assignNearestSlot and
     * assignFarthestSlot test that range; assignSlot, and so layoutFan's followers, use a slot by
     * index without checking it.
     */
    public class Slot
    {
        protected float speed = 0.0f;
        /**
         * layoutSlots sets minX and maxX. Targets outside [minX, maxX] never select this slot in
         * the range-checked helpers.
         */
        protected float minX = 0.0f;
        protected float maxX = 0.0f;
        protected float delay = 0.0f;
        /**
         * Launch point copied into every state that is assigned this slot.
         */
        protected float centerX = 0.0f;
        protected float centerY = 0.0f;
        
        public Slot(float x, float y)
        {
            centerX = x;
            centerY = y;
        }
    }
}
