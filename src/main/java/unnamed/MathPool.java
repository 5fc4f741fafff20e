/*
 * Recycles Quaternion and Matrix4 objects through two free lists, each guarded by synchronizing on
 * its own list, and counts how many of each are checked out. init must run before instance is
 * used. A vector comes back with x, y and z zeroed and a matrix comes back as identity. Release
 * only pushes the object back, so the caller has to stop using it afterwards.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Utility class for obtaining math primitives
 */
public class MathPool {
	public static MathPool instance = null;
	protected ArrayList<Quaternion> freeVectors = null;
	protected int vectorsInUse = 0;

	protected ArrayList<Matrix4> freeMatrices = null;
	protected int matricesInUse = 0;

	private MathPool() {
		this.freeVectors = new ArrayList<Quaternion>(64);
		this.freeMatrices = new ArrayList<Matrix4>(64);
	}

	public static void init() {
		instance = new MathPool();
	}

	public Quaternion obtainVector(double x, double y, double z) {
		Quaternion vec = acquireVector();
		vec.x = x;
		vec.y = y;
		vec.z = z;
		return vec;
	}

	public Quaternion acquireVector() {
		ArrayList<Quaternion> pool = this.freeVectors;
		synchronized (pool) {
			this.vectorsInUse++;
			Quaternion vec = null;

			// Takes from the end of the list, so the most recently released vector is reused
			// first.
			if (pool.size() > 0) {
				vec = pool.remove(pool.size() - 1);
				vec.x = 0;
				vec.y = 0;
				vec.z = 0;
			}

			if (vec == null) {
				vec = new Quaternion();
			}

			return vec;
		}
	}

	public void releaseVector(Quaternion quaternion) {
		ArrayList<Quaternion> pool = this.freeVectors;
		synchronized (pool) {
			this.vectorsInUse--;
			pool.add(quaternion);
		}
	}

	public Matrix4 cloneMatrix(Matrix4 src) {
		Matrix4 cloned = acquireMatrix();
		Matrix4.copy(src, cloned);
		return cloned;
	}

	public Matrix4 acquireMatrix() {
		ArrayList<Matrix4> pool = this.freeMatrices;
		synchronized (pool) {
			this.matricesInUse++;

			Matrix4 m;
			if (pool.size() > 0)
				m = pool.remove(pool.size() - 1);
			else
				m = new Matrix4();

			// Identity is set on recycled and new matrices alike, and cloneMatrix then overwrites
			// it with the source.
			Matrix4.setIdentity(m);
			return m;
		}
	}

	public void releaseMatrix(Matrix4 m) {
		ArrayList<Matrix4> freeMatrices = this.freeMatrices;
		synchronized (freeMatrices) {
			this.matricesInUse--;
			freeMatrices.add(m);
		}
	}
}
