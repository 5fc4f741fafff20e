/*
 * Shows a modal progress overlay. It records the display size as ScreenSize.current, then has
 * ProgressViewBuilder add a dimmed full-screen layer holding a centred panel to the container. The
 * panel stays hidden until setVisible(true) is called.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelronex.fruitcut.R;

public class ProgressOverlay {
	private ProgressViewBuilder factory;
	private Activity activity;
	private RelativeLayout container;
	private View background;
	private RelativeLayout panel;
	
	/**
	 * ScreenSize.current is set here, before the builder is made, since its Placements scale to it.
	 */
	public ProgressOverlay(Activity a, RelativeLayout container, String title) {
		Display mDisplay = a.getWindowManager().getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		ScreenSize.current = new ScreenSize(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
		this.factory = ProgressViewBuilder.create();
		
		this.activity = a;
		this.container = container;
		this.factory.buildOverlay(activity, container, activity, title);
		// Looked up through the activity, so the container must already be part of the activity's
		// view hierarchy.
		this.background = activity.findViewById(R.id.id_progressbar_bg);
		//prevent to click something on background of progressBar
		this.background.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		this.panel = (RelativeLayout)background.findViewById(R.id.id_progressbar_smallbg);
		
		this.panel.setVisibility(View.INVISIBLE);
	}
	
	public void setVisible(boolean visible) {
		if (visible) {
			panel.setVisibility(View.VISIBLE);
		} else {
			panel.setVisibility(View.INVISIBLE);
			// Hiding detaches the whole overlay, and nothing here re-adds it, so a later
			// setVisible(true) only changes the detached panel.
			container.removeView(background);
		}
	}
}
