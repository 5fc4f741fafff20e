/*
 * Global pool that recycles Vector objects through one free list held by a single static instance.
 * init must run before any pooled obtain, because takeFromPool reads that instance. Obtained
 * vectors go back through release, while obtainUnpooled builds a fresh vector that never comes
 * from the list, as the shapes' fields do.
 */
package unnamed;

import java.util.ArrayList;

public class VectorPool {
    protected static boolean initialized = false;
    protected static VectorPool instance = null;
    protected ArrayList<Vector> freeList = null;

    private VectorPool() {
        this.freeList = new ArrayList<Vector>(50);
    }

    /**
     * Fills the free list by obtaining preAlloc vectors and then releasing them all.
     */
    public static void init(int preAlloc, boolean pooledAllocations) {
        instance = new VectorPool();
        if (preAlloc > 0) {
            Vector[] vectors = new Vector[preAlloc];

            int i;
            for(i = 0; i < preAlloc; ++i) {
                vectors[i] = obtainZero();
            }

            for(i = 0; i < preAlloc; ++i) {
                release(vectors[i]);
            }
        }

    }

    /**
     * Takes the most recently released vector, or creates one when the list is empty. The lock is
     * on the class and is shared with release.
     */
    private static synchronized Vector takeFromPool() {
        Vector inst;
        if (instance.freeList.size() > 0) {
            inst = instance.freeList.remove(instance.freeList.size() - 1);
        } else {
            inst = Vector.create(instance);
        }
        inst.pooled = true;
        return inst;
    }

    /**
     * Leaves x and y as they are, because obtain and obtainZero overwrite both.
     */
    public static synchronized void release(Vector vector) {
        vector.pooled = false;
        VectorPool.instance.freeList.add(vector);
    }

    public static Vector obtainZero() {
        Vector v = takeFromPool();
        v.set(0.0F, 0.0F);
        return v;
    }

    public static Vector obtainUnpooled() {
        Vector v = Vector.create(instance);
        v.pooled = true;
        return v;
    }

    public static Vector obtain(float x, float y) {
        Vector v = takeFromPool();
        v.x = x;
        v.y = y;
        return v;
    }
}
