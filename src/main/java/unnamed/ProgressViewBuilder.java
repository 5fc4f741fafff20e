/*
 * Builds the progress overlay views once per builder: a translucent black full-screen layer, a
 * centred panel, a single-line title and an indeterminate spinner. The three Placements are laid
 * out against the 480x800 reference screen within an 800x480 design area. They are resolved when
 * the builder is instantiated.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelronex.fruitcut.R;

public class ProgressViewBuilder {
	private RelativeLayout panel;
	private RelativeLayout overlay;
	Placement barSpec = new Placement(new Placement.Spec(ScreenSize.reference, 20, 15, 63, 63, 800, 480));
	Placement panelSpec = new Placement(new Placement.Spec(ScreenSize.reference, 0, 0, 263, 91, 800, 480));
	Placement textSpec = new Placement(new Placement.Spec(ScreenSize.reference, 95, 30, 180, 38, 800, 480));
	
	public static ProgressViewBuilder create() {
		return new ProgressViewBuilder();
	}
	
	public RelativeLayout buildOverlay(Context context, RelativeLayout parent, Activity activity, String title) {
		// A second call returns the first overlay unchanged and ignores the new parent and title.
		if (overlay != null) return overlay;
		
		LayoutHelper helper = new LayoutHelper(activity);
		
		overlay = new RelativeLayout(context);
		overlay.setId(R.id.id_progressbar_bg);
	    helper.addPositioned(parent, overlay, Placement.fullScreen());
	    // Alpha 63 of 255 gives roughly a quarter-opaque black layer.
	    overlay.setBackgroundDrawable(new ColorDrawable(Color.argb(63, 0, 0, 0)));
	    
	    panel = new RelativeLayout(context);
	    panel.setId(R.id.id_progressbar_smallbg);
	    panel.setBackgroundResource(R.drawable.progress_bg);
	    helper.addPositioned(overlay, panel, panelSpec);
	    ((RelativeLayout.LayoutParams)panel.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
	    
	    // The font size is the text box height divided by 1.6, then by density to get the scaled
	    // units setTextSize expects. For example, 38 px / 1.6 = 23.75 px, which is about 15.8 at
	    // density 1.5.
	    helper.addTextView(panel, R.id.id_progressbar_wait, title, Color.WHITE, (textSpec.getHeight() / 1.6f) / helper.density, Gravity.LEFT, true, textSpec);
	    
	    ProgressBar bar = new ProgressBar(context);
	    bar.setId(R.id.id_progressbar);
	    bar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogress));
	    helper.addPositioned(panel, bar, barSpec);
		
	    return overlay;
	}
}
