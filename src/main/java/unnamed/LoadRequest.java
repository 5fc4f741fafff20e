package unnamed;

import android.net.Uri;

/** What to load and how urgently. */
class LoadRequest {
  /**
   * Both fields are final, so changing either needs a new request.
   */
  final Uri uri;
  final ImageLoader.Priority priority;

  LoadRequest(Uri uri, ImageLoader.Priority priority) {
    this.uri = uri;
    this.priority = priority;
  }
}
