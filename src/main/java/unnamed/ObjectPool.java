package unnamed;

import java.util.ArrayList;

/**
 * Hands out items made by createObject and keeps up to capacity recycled ones for reuse. An item
 * is reset when it is handed out, so a recycled one keeps its state (e.g. inactive) until then.
 */
public abstract class ObjectPool<T extends RecyclableItem> {
    private final ArrayList<T> free;
    private final int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
        this.free = new ArrayList<T>(capacity);
    }

    protected abstract Object createObject();

    @SuppressWarnings("unchecked")
    public synchronized T obtain() {
        // Takes from the end, so the last recycled item is reused first, and removal is cheap.
        T item = free.isEmpty() ? (T) createObject() : free.remove(free.size() - 1);
        item.owner = this;
        item.onReset();
        return item;
    }

    @SuppressWarnings("unchecked")
    public synchronized void recycle(RecyclableItem item) {
        item.owner = null;
        item.onRecycled();
        // An item that is not recyclable, or that arrives when the pool is full, is dropped after
        // onRecycled has run.
        if (item.getRecyclable() && free.size() < capacity) {
            free.add((T) item);
        }
    }
}
