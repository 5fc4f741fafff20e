/*
 * Shares a caption and an optional JPEG file through an ACTION_SEND intent; shareWithImage first
 * builds the caption from a ShareMode.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareHelper {
	
	public static void shareWithImage(Activity context, String detail, String title, ShareMode shareMode, String imagePath) {
		
		share(context, shareMode.buildShareText(context, detail, title), imagePath);
	}
	
	public static void share(Activity context, String caption, String imagePath) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
		if (imagePath != null) {
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_STREAM, 
					Uri.parse("file://"+imagePath));
		} else {
			shareIntent.setType("text/plain");
		}
		
		if (caption != null) {
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, caption);
		}
		// Started directly, without a chooser; startActivity throws ActivityNotFoundException if
		// no app accepts the intent.
		context.startActivity(shareIntent);
	}
	
}
