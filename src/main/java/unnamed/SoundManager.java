/*
 * Defines the sound interface as a lazily created singleton whose methods do nothing; playEffect
 * returns 0. A subclass supplies the behaviour. Request pairs a sound id with an optional
 * Callback, which is told the id of the stream that was played.
 */
package unnamed;

import android.content.Context;

public class SoundManager {
	private static SoundManager instance = null;

	synchronized public void queueEffect(final int id, Callback callback) {
	}

	public void queueEffect(final int id) {
		queueEffect(id, null);
	}
	
	public int playEffect(final int id) {
		return 0;
	}

	synchronized public void stopMusic() {
 
	}

	public void release() {

	}
	 

	synchronized public void startWorker() {
		
	}

	synchronized public void stopWorker() {
	
	}

	public abstract static interface Callback {
		public void onPlayed(int soundId);
	}

	/**
	 * Creates the instance once under the class lock. Later calls return the same object, whatever
	 * Context they pass.
	 */
	public static SoundManager getInstance(Context cx) {
		synchronized (SoundManager.class) {
			if (instance == null) {
				if (instance == null) {
					instance = new SoundManager();
				}
			}
			return instance;
		}
	}

	public static class Request {
		public int soundId = 0;
		public Callback callback = null;

		protected Request() {
		}
	}
}
