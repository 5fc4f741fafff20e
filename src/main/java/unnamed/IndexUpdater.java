package unnamed;

/**
 * A callback that receives a slice of an index array: length entries starting at startIndex.
 */
public abstract class IndexUpdater {
	
	protected int[] indices = null;
	
	public abstract void update(int[] digitMap, int startIndex, int length);
}
