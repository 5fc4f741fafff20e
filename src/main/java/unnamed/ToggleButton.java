/*
 * Turns a View into a two-state toggle. Each click flips the selected flag, swaps the view's
 * background between the two given resources and then reports the new state to the listener.
 * setSelected changes the state and the background without calling the listener. No background is
 * set until refresh or setSelected runs.
 */
package unnamed;

import android.view.View;

/**
 * Toggle button UI logic.
 */
public class ToggleButton implements View.OnClickListener {
	private int selectedBackground;
	private int normalBackground;
	private boolean selected;

	private View view;
	private OnToggleListener listener;

	public interface OnToggleListener {
		void onToggled(View view, boolean isSelected);
	}

	public ToggleButton(View view, int selectedId, int normalId,
			OnToggleListener listener) {
		this.view = view;
		this.selectedBackground = selectedId;
		this.normalBackground = normalId;

		this.listener = listener;
		view.setOnClickListener(this);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		refresh();
	}

	public void refresh() {
		if (selected) {
			this.view.setBackgroundResource(selectedBackground);
		} else {
			this.view.setBackgroundResource(normalBackground);
		}
	}

	@Override
	public void onClick(View v) {
		this.selected = !this.selected;
		refresh();
		listener.onToggled(view, selected);
	}
}
