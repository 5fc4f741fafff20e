package unnamed;

import java.lang.ref.ReferenceQueue;

/**
 * The image loader that owns ImageRequests: the queue their lost targets are enqueued on, and
 * where a result came from.
 */
class ImageLoader {
  /**
   * One queue per loader, shared by the target references of all its requests.
   */
  final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();

  enum LoadedFrom { DISK }

  enum Priority { NORMAL }
}
