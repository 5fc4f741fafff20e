package unnamed;

import java.util.Iterator;

/**
 * Iterator over an {@link IndexedStore}. Keeps track of its own index and lets
 * callers safely remove the most recently returned element.
 */
public class QueueIterator<E> implements Iterator<E> {
	protected IndexedStore<E> list = null;
	protected int position = 0;
	protected int lastReturned = -1;

	public QueueIterator(IndexedStore<E> store) {
		this.list = store;
	}

	public void seek(int index) {
		this.position = index;
		this.lastReturned = -1;
	}

	public void rewind() {
		seek(0);
	}

	@Override
	public boolean hasNext() {
		return this.position < this.list.size();
	}

	@Override
	public E next() {
		E value = this.list.get(this.position);
		this.lastReturned = this.position++;
		return value;
	}

	@Override
	public void remove() {
		int lastIndex = this.lastReturned;
		if (lastIndex == -1) {
			throw new IllegalStateException();
		}
		this.list.removeAt(lastIndex);
		// Moves back one so the element that shifted into the removed slot is not skipped.
		if (lastIndex < this.position) {
			this.position--;
		}

		this.lastReturned = -1;
	}
}
