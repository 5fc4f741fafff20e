/*
 * Base for scenes that hold one child scene and a ChangeListener to report a switch between
 * scenes; every lifecycle and render method here is empty and isPaused always returns true, so
 * subclasses supply any behaviour.
 */
package unnamed;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

public class SceneWrapper extends BaseScene {
	public interface ChangeListener {
		void onChanged(BaseScene oldOne, BaseScene newOne);
	}

	protected Data_GameActivity activity;
	protected BaseScene child;
	protected ChangeListener listener;

	public SceneWrapper(Data_GameActivity activity, int layer, ChangeListener changeListener) {
		super(activity.getWorld(), layer);
		this.activity = activity;
		listener = changeListener;
	}

	/**
	 * Only stores the reference; the child is not loaded or resumed here.
	 */
	public void setChild(BaseScene scene) {
		child = scene;
	}

	public BaseScene getChild() {
		return child;
	}

	@Override
	public void update() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void load(GameController engine) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(GlRenderer renderer) {
	}

    @Override
    public boolean isPaused() {
        return true;
    }

}
