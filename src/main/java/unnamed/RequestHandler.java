package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Loads the requests whose uri it can handle. */
abstract class RequestHandler {
  abstract boolean canHandle(LoadRequest data);

  /**
   * networkPolicy is passed through as given; a failure to open the image surfaces as IOException.
   */
  abstract Result load(LoadRequest data, int networkPolicy) throws IOException;

  /** An open stream of the image and where it came from. */
  static class Result {
    final InputStream stream;
    final ImageLoader.LoadedFrom loadedFrom;

    /**
     * Both values are stored as given; neither is checked for null.
     */
    Result(InputStream stream, ImageLoader.LoadedFrom loadedFrom) {
      this.stream = stream;
      this.loadedFrom = loadedFrom;
    }
  }
}
