/*
 * Plays sound effects on a worker thread fed by a fixed chain of capacity+1 request nodes.
 * queueEffect, holding the object lock, fills the node at writeNode and moves writeNode on. The
 * worker walks from readNode to writeNode, plays each request through the SoundPool and calls its
 * callback, then splices the consumed nodes back after tailNode so they can be used again. A
 * volatile requestsPending flag signals new work; when there is none the worker sleeps 10 ms
 * between checks. load must run before effects play, and startWorker relinks the chain, which
 * discards any pending requests.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

public class ThreadedSoundManager extends SoundManager implements Runnable {
	protected Context appContext;
	protected MediaPlayer musicPlayer;
	protected SoundPool soundPool;

	/**
	 * Within one drain only the first maxQueued-1 requests are played. The rest are consumed with
	 * no sound and no callback.
	 */
	protected int maxQueued;
	/**
	 * writeNode is the next free node to fill and readNode is the first unplayed one. The two are
	 * equal when nothing is pending.
	 */
	protected volatile Node writeNode = null;
	protected volatile Node readNode = null;

	/**
	 * tailNode is the last node of the free chain. queueEffect refuses to fill it, so the chain
	 * always keeps one spare node at its end.
	 */
	protected volatile Node tailNode = null;
	// Set whenever new requests are queued for the worker thread.
	private volatile boolean requestsPending;

	protected Node[] nodes;
	protected int capacity;
	protected boolean musicPlaying = false;

	private boolean debugEnabled = false;
	private volatile boolean stopRequested = false;
	protected volatile Thread thread;
	protected boolean ready = false;
	protected int[] soundIds = null;
	protected float volume = 1.0f;

	public static class Node {
		public Node next = null;
		public Request request = null;
		public final int index;

		public Node(int i) {
			this.request = new Request();
			this.index = i;
		}

		@Override
		public java.lang.String toString() {
			return "entry:" + index + ", next[" + ((next == null) ? "-1" : next.index) + "]" + super.toString();
		}
	}

	public ThreadedSoundManager(final int maxQueued, final int capacity) {
		this.maxQueued = maxQueued;
		this.capacity = capacity;
		// One node more than capacity lets capacity requests be queued while the tail stays spare.
		this.nodes = new Node[capacity + 1];
		for (int i = 0; i <= capacity; i++) {
			this.nodes[i] = new Node(i);
		}
		linkRing();
	}

	/**
	 * Builds a straight chain pool[0]..pool[capacity] with readNode and writeNode at its start,
	 * which drops any queued requests. It runs from the constructor and from startWorker after the
	 * old thread has been stopped.
	 */
	public void linkRing() {
		final int capacity = this.capacity;
		final Node[] pool = this.nodes;
		for (int i = 0; i < capacity; i++) {
			pool[i].next = pool[i + 1];
		}

		pool[this.capacity].next = null;
		writeNode = readNode = pool[0];
		this.tailNode = pool[capacity];
	}

	/**
	 * Music is optional: a null file skips the MediaPlayer, and an IOException from openFd leaves
	 * musicPlayer null. The effect ids used elsewhere are indexes into the soundIds passed here.
	 * SoundPool.load works asynchronously, so an effect played before its sample is ready may be
	 * silent.
	 */
	public void load(final Context context, final int[] soundIds,
			String musicFile, final int maxStreams) {
		this.appContext = context.getApplicationContext();

		if (musicFile != null) {
			AssetFileDescriptor afd;
			try {
				afd = context.getAssets().openFd(musicFile);
				this.musicPlayer = new MediaPlayer();
				this.musicPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				this.musicPlayer.setLooping(true);
				this.musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		int length = soundIds.length;
		this.soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC,
				0);
		int[] playIds = new int[length];
		for (int i = 0; i < length; i++) {
			playIds[i] = this.soundPool.load(context, soundIds[i], 1);
		}
		this.soundIds = playIds;
	}

	@Override
	synchronized public void queueEffect(final int id, Callback callback) {
		if (id == -1) {
			return;
		}
		final Node write = this.writeNode;
		// The queue is full when writeNode has reached tailNode. The request is then dropped
		// instead of overwriting nodes that have not been played.
		if (write == this.tailNode) {
			return;
		}
		final Node next = write.next;
		if (next != null) {
			// 设置新的请求，新的Memory Barrier.
			this.requestsPending = true;
			Request head = write.request;
			head.soundId = id;
			head.callback = callback;
			// writeNode is volatile and is written after the request fields. A worker that reads
			// it therefore also sees the filled fields of every node before it.
			this.writeNode = next;
		}
	}


    @Override
	public void queueEffect(final int id) {
        queueEffect(id, null);
    }

    @Override
	public int playEffect(final int id) {
		// Plays on the calling thread without going through the queue. Returns the SoundPool
		// stream id, which is 0 on failure or when id is -1.
		int soundId = 0;
		if (id != -1) {
			soundId = this.soundPool.play(this.soundIds[id], this.volume, this.volume, 1, 0, 1.0f);
			if (this.debugEnabled) {
				Log.d("playEffectSyn", "id:" + soundId);
			}
		}
		return soundId;
	}

	@Override
	synchronized public void stopMusic() {
		// Exceptions from isPlaying or stop are swallowed. musicPlaying is cleared even when there
		// is no player.
		if (this.musicPlayer != null) {
			try {
			if (this.musicPlayer.isPlaying()) {
				this.musicPlayer.stop();
			}
			} catch (Exception e) {
			}
		}
		this.musicPlaying = false;
	}

	@Override
	public void release() {
		// Stops the worker thread before the MediaPlayer and the SoundPool are released.
		stopWorker();
		if (this.musicPlayer != null) {
			this.musicPlayer.stop();
			this.musicPlayer.release();
		}
		this.soundPool.release();
	}

	@Override
	synchronized public void startWorker() {
		// Any running thread is stopped before relinking, and requests queued before the restart
		// are discarded.
		if (this.thread != null) {
			stopThread();
		}
		linkRing();
		this.stopRequested = false;
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * Asks the loop to end and waits up to 100 ms. It then interrupts the thread, which makes the
	 * worker return from its sleep or its next check, and waits another 100 ms. The thread field
	 * is cleared whether or not the thread ended.
	 */
	private void stopThread() {
		Thread t = this.thread;
		if (t != null) {
			this.stopRequested = true;

			try {
				t.join(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			t.interrupt();

			try {
				t.join(100L);
			} catch (InterruptedException e) {
				Log.e("com.fruitslice.game", "SoundManager not stop successfully.");
			}
		}
		this.thread = null;
	}

	@Override
	synchronized public void stopWorker() {
		stopThread();
	}

	@Override
	public void run() {
		// stopRequested is checked once per pass, so a drain that has already started finishes
		// before the loop exits.
		while (!this.stopRequested) {
			// 如果有标志，则一次性处理所有声音播放请求
			if (!Thread.interrupted()) {
				if (this.requestsPending) {
					// 重置标志，新的写入会设置新标志
					this.requestsPending = false;

					// 获取当前的读写指针
					final Node r = this.readNode;
					final Node w = this.writeNode;
					int processed = 0;
					Node lastNode = null;

					// The snapshot w bounds the drain, and nodes queued after it wait for a later
					// pass. Example: with readNode at node 0 and writeNode at node 3, nodes 0, 1
					// and 2 are consumed.
					for (Node node = r; node != w; node = node.next) {
						Request request = node.request;
						processed++;
						if (processed < this.maxQueued) {
							int soundId = this.playEffect(request.soundId);

							Callback callback = request.callback;
							if (callback != null) {
								callback.onPlayed(soundId);
							}
						}
						// The callback is cleared on every consumed node, whether or not it was
						// played, so a reused node keeps no reference to it.
						request.callback = null;
						lastNode = node;
					}

					// The consumed run is cut off at lastNode and hung after the old tail, and
					// lastNode becomes the new tail. Example: with capacity 4, nodes 0 to 2
					// consumed and tail 4, the chain becomes 3, 4, 0, 1, 2 with tail 2.
					if (lastNode != null) {
						lastNode.next = null;
						this.readNode = w;
						this.tailNode.next = r;
						this.tailNode = lastNode;
					}
				} else {
					try {
						// An interrupt during this sleep ends the thread.
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			} else {
				// An interrupted status seen at the top of a pass ends the thread.
				return;
			}
		}
	}
}
