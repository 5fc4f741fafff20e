/*
 * Wraps an ArrayList in a store bounded by the capacity given at construction, which logs and
 * drops extra elements instead of inserting them. A single QueueIterator is rewound and returned
 * by every iterator() call, so nested or concurrent walks over one queue share one position. The
 * static drain helpers copy the contents into a caller's array while holding a lock, which by
 * default is the queue itself.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Simple resizeable store that tracks an upper bound for entity count. Provides
 * helpers for copying out its contents.
 */
public class CacheableQueue<E> implements IndexedStore<E> {
	protected int capacity = 0;
	protected ArrayList<E> items = null;
	protected QueueIterator<E> iterator = null;

	public CacheableQueue(int capacity) {
		this.capacity = capacity;
		this.items = new ArrayList<E>(capacity);
		this.iterator = new QueueIterator<E>(this);
	}

	static public <T> int drainTo(CacheableQueue<T> queue, T[] collection) {
		return drainToLocked(queue, collection, queue);
	}

	/**
	 * Returns the size read under the lock. The array must have room for that many elements,
	 * because the array that toArray returns is not kept.
	 */
	public static <T> int drainToLocked(CacheableQueue<T> queue, T[] all, Object lock) {
		synchronized (lock) {
			int count = queue.size();
			if (count > 0) {
				queue.copyInto(all);
			}
			return count;
		}
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public E get(final int index) {
		return items.get(index);
	}

	/**
	 * Indexes beyond capacity - 1, or a queue already holding capacity items, are logged and
	 * dropped instead of inserted.
	 */
	public void insert(final int index, final E element) {
		if (index > (capacity - 1) || items.size() > (capacity - 1)) {
			Log.d("ICacheableQueue.append", "memory leak[" + element + "]");
		} else {
			items.add(index, element);
		}
	}

	public boolean isFull() {
		return size() >= capacity;
	}

	public void add(final E element) {
		if (items.size() > (capacity - 1)) {
			Log.d("ICacheableQueue.append", "memory leak[" + element + "]");
		} else {
			items.add(element);
		}
	}

	@Override
	public E removeAt(final int index) {
		// An empty queue yields null for any index. A non-empty queue still throws for an index
		// outside 0..size-1.
		return items.size() == 0 ? null : items.remove(index);
	}

	public E removeLast() {
		return items.size() == 0 ? null : items.remove(items.size() - 1);
	}

	/**
	 * The same iterator object comes back from every call, reset to index 0.
	 */
	public Iterator<E> iterator() {
		this.iterator.rewind();
		return this.iterator;
	}

	public void clear() {
		this.items.clear();
	}

	public void copyInto(E[] bucket) {
		items.toArray(bucket);
	}
}
