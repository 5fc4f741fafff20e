/*
 * Serves image requests for app assets. It strips the fixed asset prefix from the URI text and
 * opens the rest through the context's AssetManager, tagging the stream as loaded from disk.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class AssetUriLoader extends RequestHandler {
  private static final int ASSET_PREFIX_LENGTH =
      "file:///android_asset/".length();

  private final AssetManager assets;

  public AssetUriLoader(Context context) {
    assets = context.getAssets();
  }

  @Override public boolean canHandle(LoadRequest data) {
    Uri uri = data.uri;
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override public Result load(LoadRequest data, int networkPolicy) throws IOException {
    InputStream is = assets.open(getAssetPath(data));
    return new Result(is, ImageLoader.LoadedFrom.DISK);
  }

  static String getAssetPath(LoadRequest data) {
    return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
  }
}
