/*
 * Base for objects handed out by an ObjectPool, which is recorded as the owner. recycle needs an
 * owner and throws IllegalStateException without one; otherwise the item passes itself back to
 * that pool. onRecycled and onReset are empty hooks.
 */
package unnamed;

public abstract class RecyclableItem {
    boolean recyclable = true;
    ObjectPool<? extends RecyclableItem> owner;

    public boolean getRecyclable() {
        return this.recyclable;
    }

    public boolean isOwnedBy(ObjectPool<? extends RecyclableItem> pool) {
        return pool == this.owner;
    }

    public void onRecycled() {
    }

    public void onReset() {
    }

    public void recycle() {
        if (this.owner == null) {
            throw new IllegalStateException("Item already recycled!");
        }
        this.owner.recycle(this);
    }
}
