/*
 * Runs impact effects in three object pools: play-once animations, sprite sequences and scaling
 * tiles. Each kind has an active and an idle queue. Spawn methods reuse an idle object or create
 * one, reset it and add it to the active queue. update works on snapshot copies, advances each
 * effect, then recycleFinished moves finished ones to idle; draw copies into separate arrays, so
 * both do their per-object work outside the locks. Each idle queue is touched only while its
 * active queue's lock is held, so that one lock guards both.
 */
package unnamed;

import java.util.Iterator;

/**
 * Uses {@link PlayOnceAnimation}s, {@link SpriteSequence}s, and
 * {@link TileSprite}s to render impact effects.
 */
public class BladeRenderer extends Emitter
{
    /**
     * These sizes set both queue capacities and the lengths of the snapshot and draw arrays the
     * queues are copied into.
     */
    private static final int ANIM_STACK_SIZE = 20;
    private static final int SEQ_STACK_SIZE = 20;
    private static final int TILE_STACK_SIZE = 8;

    private CacheableQueue<PlayOnceAnimation> activeAnims;
    private CacheableQueue<PlayOnceAnimation> idleAnims;
    private PlayOnceAnimation[] animSnapshot;
    /**
     * Kept separate from animSnapshot so draw and update never overwrite each other's copy; the
     * same split holds for sequences and tiles.
     */
    private PlayOnceAnimation[] drawAnims;

    private CacheableQueue<SpriteSequence> activeSeqs;
    private CacheableQueue<SpriteSequence> idleSeqs;
    private SpriteSequence[] seqSnapshot;
    private SpriteSequence[] drawSeqs;

    private CacheableQueue<TileSprite> activeTiles;
    private CacheableQueue<TileSprite> idleTiles;
    private TileSprite[] tileSnapshot;
    private TileSprite[] drawTiles;

    // signature tile animation
    private float[] frameScales;
    private int[] frameIndices;
    private BufferedSprite[] trails;

    public BladeRenderer(GameController controller)
    {
        super(controller);

        // configure cacheable queues first
        activeAnims = new CacheableQueue<PlayOnceAnimation>(ANIM_STACK_SIZE);
        idleAnims = new CacheableQueue<PlayOnceAnimation>(ANIM_STACK_SIZE);
        animSnapshot = new PlayOnceAnimation[ANIM_STACK_SIZE];
        drawAnims = new PlayOnceAnimation[ANIM_STACK_SIZE];

        activeSeqs = new CacheableQueue<SpriteSequence>(SEQ_STACK_SIZE);
        idleSeqs = new CacheableQueue<SpriteSequence>(SEQ_STACK_SIZE);
        seqSnapshot = new SpriteSequence[SEQ_STACK_SIZE];
        drawSeqs = new SpriteSequence[SEQ_STACK_SIZE];

        activeTiles = new CacheableQueue<TileSprite>(TILE_STACK_SIZE);
        idleTiles = new CacheableQueue<TileSprite>(TILE_STACK_SIZE);
        tileSnapshot = new TileSprite[TILE_STACK_SIZE];
        drawTiles = new TileSprite[TILE_STACK_SIZE];

        // frameIndices holds only 0 and 1, and trails has two sprites; frameScales has ten
        // entries. Both arrays are passed by reference to every SpriteSequence built in
        // spawnEffects.
        frameIndices = new int[] {0, 0, 1, 1, 1};
        frameScales = new float[] {1f, 1f, 1.5f, 1.5f, 3.5f, 3.5f, 3f, 3f, 1.5f, 1.5f};

        // configure the trail sprites
        trails = new BufferedSprite[] {
            new BufferedSprite(texture.getRegion(100)),
            new BufferedSprite(texture.getRegion(99))
        };
    }

    private int copyActiveAnims(PlayOnceAnimation[] dst)
    {
        // copy values to avoid threading issues
        int animCount;
        // Copies under the lock and returns the count. Slots past the count are nulled so the
        // array keeps no references to objects from earlier frames, and callers read only the
        // first count entries.
        synchronized (activeAnims)
        {
            animCount = activeAnims.size();
            if (animCount > 0)
            {
                activeAnims.copyInto(dst);
                final int len = dst.length;
                for (int i = animCount; i < len; i++)
                {
                    dst[i] = null; // clean up the other items
                }
            }
            else
            {
                animCount = 0;
            }
        }

        return animCount;
    }

    private int copyActiveSeqs(SpriteSequence[] dst)
    {
        // copy values to avoid threading issues
        int len = 0;
        synchronized (activeSeqs)
        {
            len = activeSeqs.size();
            if (len > 0)
            {
                activeSeqs.copyInto(dst);
                for (int i = len; i < dst.length; i++)
                {
                    dst[i] = null; // clean up the other items
                }
            }
            else
            {
                len = 0;
            }
        }
        return len;
    }

    public void draw(GlRenderer gl)
    {
        int len = copyActiveAnims(drawAnims);   // copy anims to avoid threading issues
        drawAnimList(drawAnims, len, gl);

        len = copyActiveSeqs(drawSeqs);         // copy seqs to avoid threading issues
        drawSeqList(drawSeqs, len, gl);

        // Tiles use CacheableQueue.drainTo instead of a local copy method; its return value is
        // taken as the number of leading entries to draw.
        len = CacheableQueue.drainTo(activeTiles, drawTiles);
        drawTileList(drawTiles, len, gl);
    }

    private void drawTileList(TileSprite[] dst, int len, GlRenderer gl)
    {
        for (int i = 0; i < len; i++)
        {
            final TileSprite tile = dst[i];
            tile.draw(gl);
        }
    }

    private void drawAnimList(PlayOnceAnimation[] anims, int len, GlRenderer gl)
    {
        for (int i = 0; i < len; i++)
        {
            anims[i].draw(gl);
        }
    }

    private void drawSeqList(SpriteSequence[] seqs, int len, GlRenderer gl)
    {
        for (int i = 0; i < len; i++)
        {
            seqs[i].draw(gl);
        }
    }

    /**
     * Advances the unfinished sequences by the elapsed frame time and marks
     * them as finished once their last frame is reached.
     */
    private void advanceSeqs(SpriteSequence[] seqs, int len, GameController controller)
    {
        for (int i = 0; i < len; i++)
        {
            final SpriteSequence seq = seqs[i];
            // A sequence whose looping flag is already set is done and is skipped. Its position
            // spacingX grows by rate spacingY times the game speed on each update. At rate 0.5 and
            // speed 1, the positions 0.5, 1.0 and 1.5 round to frames 1, 1 and 2. Once the rounded
            // frame reaches getTotalCount, it is clamped to the last frame, and the sequence is
            // flagged looping and hidden, which makes recycleFinished move it to idle.
            if (!seq.looping)
            {
                seq.spacingX = seq.spacingX + seq.spacingY * controller.getSpeed();
                int frameNo = Math.round(seq.spacingX);
                if (frameNo >= seq.getTotalCount())
                {
                    seq.looping = true;
                    seq.visible = false;
                    frameNo = seq.getTotalCount() - 1;
                }
                seq.setSelectedIndex(frameNo);
            }
        }
    }

    /**
     * Completion is tested per kind: animations by finished, sequences by looping, and tiles by a
     * tileScale at or below zero. Each removal goes through the iterator while the lock is held.
     */
    private void recycleFinished()
    {
        // recycle idle objects
        synchronized (activeAnims)
        {
            final Iterator<PlayOnceAnimation> iter = activeAnims.iterator();
            while (iter.hasNext())
            {
                final PlayOnceAnimation item = iter.next();
                if (item.finished)
                {
                    iter.remove();
                    idleAnims.add(item);
                }
            }
        }

        synchronized (activeSeqs)
        {
            final Iterator<SpriteSequence> iter = activeSeqs.iterator();
            while (iter.hasNext())
            {
                final SpriteSequence item = iter.next();
                if (item.looping)
                {
                    iter.remove();
                    idleSeqs.add(item);
                }
            }
        }

        synchronized (activeTiles)
        {
            final Iterator<TileSprite> iter = activeTiles.iterator();
            while (iter.hasNext())
            {
                final TileSprite item = iter.next();
                if (item.tileScale <= 0)
                {
                    iter.remove();
                    idleTiles.add(item);
                }
            }
        }
    }

    public void spawnTile(float x, float y, int spriteIndex, float scale)
    {
        TileSprite spr = null;
        synchronized (activeTiles)
        {
            // The lock covers only the pop from idle; a new TileSprite is built outside it and
            // added under a second lock.
            if (idleTiles.size() > 0)
            {
                spr = idleTiles.removeLast();
                spr.reassignRegion(texture.getRegion(spriteIndex));
                // A recycled tile gets its region and scale reassigned; the position is set below
                // for both reused and new tiles.
                spr.tileScale = scale;
            }
        }

        if (spr == null)
        {
            spr = new TileSprite(texture.getRegion(spriteIndex));
            spr.tileScale = scale;
        }
        spr.setPosition(x, y);

        synchronized (activeTiles)
        {
            activeTiles.add(spr);
        }
    }

    public void spawnEffects(SpriteObject spr, CollisionData collision)
    {
        // fetch signature animation
        synchronized (activeAnims)
        {
            PlayOnceAnimation anim;
            if (idleAnims.size() > 0)
            {
                anim = idleAnims.removeLast();
                // A reused animation is reloaded with this sprite's textureIds; every other field
                // is then reset below, whether the object is reused or new.
                anim.reload(texture, spr.model.textureIds);
            }
            else
            {
                anim = new PlayOnceAnimation(texture, spr.model.textureIds);
            }

            // reset every parameter of the animation
            anim.scale = 1.5f;
            anim.setFrameIndex(0);
            anim.elapsed = 0;
            anim.frameRate = 0.55f;
            anim.finished = false;
            anim.visible = true;
            anim.rotation = collision.angularVelocity;
            anim.setPosition(spr.getPosX(), spr.getPosY());
            activeAnims.add(anim);
        }

        // fetch signature tile animation
        synchronized (activeSeqs)
        {
            // A failure while getting or setting up a sequence is printed, and no sequence is
            // added; the animation above is already queued by then.
            try
            {
                // check if any idle sprites can be reused
                SpriteSequence seq = null;
                if (idleSeqs.size() > 0)
                {
                    seq = idleSeqs.removeLast();
                }

                // cache miss, create a new object
                if (seq == null)
                {
                    seq = new SpriteSequence(trails, frameIndices, frameScales);
                }

                // reset every parameter of the sprite sequence
                seq.setSelectedIndex(0);
                seq.spacingX = 0;
                seq.spacingY = 0.5f;
                seq.looping = false;
                seq.visible = true;
                seq.rotation = collision.angularVelocity;

                seq.setPosition(spr.getPosX(), spr.getPosY());
                activeSeqs.add(seq);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    public void clearAll()
    {
        // recycle everything
        synchronized (activeAnims)
        {
            final Iterator<PlayOnceAnimation> iter = activeAnims.iterator();
            while (iter.hasNext())
            {
                final PlayOnceAnimation anim = iter.next();
                iter.remove();

                // Sets the same flags recycleFinished tests and hides each object, so every
                // cleared object leaves in the state a naturally finished one has.
                anim.finished = true;
                anim.visible = false;
                idleAnims.add(anim);
            }
        }

        synchronized (activeSeqs)
        {
            final Iterator<SpriteSequence> iter = activeSeqs.iterator();
            while (iter.hasNext())
            {
                final SpriteSequence seq = iter.next();
                seq.looping = true;
                seq.visible = false;
                iter.remove();
                idleSeqs.add(seq);
            }
        }

        synchronized (activeTiles)
        {
            final Iterator<TileSprite> iter = activeTiles.iterator();
            while (iter.hasNext())
            {
                final TileSprite tile = iter.next();
                tile.tileScale = 0;
                iter.remove();
                idleTiles.add(tile);
            }
        }
    }

    public void update(GameController controller)
    {
        // update animations
        int len = copyActiveAnims(animSnapshot);
        // Animations advance themselves through update, while sequences are stepped here by
        // advanceSeqs.
        for (int i = 0; i < len; i++)
        {
            animSnapshot[i].update(controller);
        }

        len = copyActiveSeqs(seqSnapshot);
        advanceSeqs(seqSnapshot, len, controller);

        // update scaling sprites
        len = CacheableQueue.drainTo(activeTiles, tileSnapshot);
        final float dt = controller.getSpeed();
        for (int i = 0; i < len; i++)
        {
            final TileSprite sprite = tileSnapshot[i];
            // Tiles shrink by the game speed on each update. A scale of 2 at speed 0.5 steps
            // through 1.5, 1.0, 0.5 and 0.0, and the fourth update's recycleFinished moves the
            // tile to idle.
            if (sprite.tileScale > 0)
            {
                sprite.tileScale = sprite.tileScale - dt;
            }
        }

        // Recycling runs after advancing, so an effect that finished in this update is already
        // idle before the next spawn or draw.
        recycleFinished();
    }
}
