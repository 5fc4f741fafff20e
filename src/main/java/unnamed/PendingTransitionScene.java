package unnamed;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

/*
 * Stops continuous rendering on the next frame after a transition was requested
 * and otherwise draws its child scene.
 */

public class PendingTransitionScene extends SceneWrapper {

	public PendingTransitionScene(Data_GameActivity activity) {
		super(activity, 77, activity);
	}

	private boolean transitionPending;

	@Override
	public void render(GlRenderer renderer) {
		// Cleared first, so rendering is stopped only once per request.
		if(transitionPending) {
			transitionPending = false;
			activity.stopContinuousRendering();
		}
		BaseScene scene = child;
		if(scene != null) {
			scene.render(renderer);
		}
	}

	@Override
	public void load(GameController engine) {
	}

	/**
	 * Only marks the request; rendering stops on the next draw call.
	 */
	public void requestTransition() {
		transitionPending = true;
	}
}
