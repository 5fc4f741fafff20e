/*
 * Item view that shows one of six wallpaper backgrounds: createView inflates the layout, picks the
 * background from the item value, then hands the view and image to setupView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelronex.fruitcut.R;

public class WallpaperItemView extends ItemViewBase {
	int[] wallpaperBackgrounds = {
            R.drawable.lib_wallpaper_bg_1, R.drawable.lib_wallpaper_bg_2, R.drawable.lib_wallpaper_bg_3, R.drawable.lib_wallpaper_bg_4, R.drawable.lib_wallpaper_bg_5, R.drawable.lib_wallpaper_bg_6
    };

	public WallpaperItemView(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		// Inflating with a null parent drops the root view's layout parameters.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.render_type_textt, null);
        // The value must parse to a number from 0 to 5, and anything else throws
        // NumberFormatException or ArrayIndexOutOfBoundsException.
        ImageView image = (ImageView)view.findViewById(R.id.render);
        // The item value holds the index of the background to show
        image.setImageResource(wallpaperBackgrounds[Integer.parseInt(getValue())]);
		setupView(view, image);
		return view;
	}
}
