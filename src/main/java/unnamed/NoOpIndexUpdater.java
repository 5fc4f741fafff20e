/*
 * An IndexUpdater whose update ignores its input; one instance is shared through INSTANCE.
 */
package unnamed;

public class NoOpIndexUpdater extends IndexUpdater{
	public static NoOpIndexUpdater INSTANCE = new NoOpIndexUpdater();
	@Override
	public void update(int[] indices, int startIndex, int length) {
		//No op!
	}

}
