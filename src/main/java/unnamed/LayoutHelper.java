/*
 * Creates views and places each one at an absolute pixel position inside a RelativeLayout. The
 * Placement's size becomes the view size, and its x and y become the left and top margins. The
 * display density is read once in the constructor so callers can turn pixel heights into scaled
 * text sizes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutHelper {
	protected Context context;
	protected float density;
	
	public LayoutHelper(Activity activity) {
		this.context = activity;
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
        mDisplay.getMetrics(mDisplayMetrics);
        // Pixels per density-independent unit, for example 1.5 on a 240 dpi screen.
        this.density = mDisplayMetrics.density;
	}
	
	protected RelativeLayout.LayoutParams createLayoutParams(Placement p) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(p.getWidth(), p.getHeight());
        lp.setMargins(p.getX(), p.getY(), 0, 0);
        return lp;
	}
	
	protected void addPositioned(RelativeLayout r, View view, Placement p) {
		view.setLayoutParams(createLayoutParams(p));
        r.addView(view);
	}
	
	protected TextView addTextView(ViewGroup r, int id, String txt, int color, float size, int gravity, boolean ellipsis, Placement p) {
		if (r == null) return null;
        TextView text = new TextView(context);
        
        // Only a RelativeLayout parent honours the Placement; any other ViewGroup gets the view
        // with default layout params, and p goes unused.
        if (r instanceof RelativeLayout) {
        	addPositioned((RelativeLayout)r, text, p);
        } else {
        	r.addView(text);
        }
	    // An id of zero or below is skipped, so the view keeps its default id.
	    if (id > 0) text.setId(id);
        if (txt != null) text.setText(txt);
	    if (ellipsis) {
	    	text.setSingleLine();
	    }
	    text.setTextColor(color);
	    text.setGravity(gravity);
	    text.setTextSize(size);
	    
        return text;
	}
}
