package unnamed;

/**
 * Base for types that take their sprite sheet and data store from a shared GameController.
 */
public abstract class Emitter {

	protected GameController controller = null;
	
	protected FruitSpriteSheet texture = null;

	protected float angle = 0;
	
	public boolean flipped = false;
	
	protected ModelRegistry models = null;
	
	protected float originX = 0, originY = 0;
	
	protected float opacity = 0;
	
	/**
	 * controller must be non-null. The sprite sheet and the model registry are read from it once, here.
	 */
	public Emitter(GameController controller) {
		this.controller = controller;
		this.texture = controller.spriteLoader;
		this.models = controller.dataStore;
	}
	
}
