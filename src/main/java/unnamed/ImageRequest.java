/*
 * Holds one image load's fixed parameters together with cancelled and done flags, for use by an
 * ImageLoader; subclasses supply complete and error. The target is held weakly through an
 * ActionReference registered on the owner's reference queue. When the target is collected, that
 * reference, which carries this request, is enqueued there for the owner to find.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class ImageRequest<T> {
  final ImageLoader owner;
  final LoadRequest request;
  final WeakReference<T> targetRef;
  final int resourceId;
  final int targetHeight;
  final boolean skipMemoryCache;
  final int memoryPolicy;
  final Drawable placeholder;
  final String key;
  final Object tag;

  boolean cancelled;
  boolean done;

  ImageRequest(ImageLoader owner, T target, LoadRequest request, int
      resourceId, int targetHeight, int memoryPolicy,
      Drawable placeholder, String key, Object tag, boolean skipMemoryCache) {
    this.owner = owner;
    this.request = request;
    // A null target gives a null reference rather than a wrapped null, and getTarget then returns
    // null.
    this.targetRef = target == null ? null : new ActionReference<T>(this, target, owner.referenceQueue);
    this.resourceId = resourceId;
    this.targetHeight = targetHeight;
    this.skipMemoryCache = skipMemoryCache;
    this.memoryPolicy = memoryPolicy;
    this.placeholder = placeholder;
    this.key = key;
    // An untagged request is its own tag, so no two untagged requests share one.
    this.tag = tag != null ? tag : this;
  }

  void markCancelled() {
    cancelled = true;
  }

  abstract void complete(Bitmap result, ImageLoader.LoadedFrom from);

  abstract void error();

  LoadRequest getRequest() {
    return request;
  }

  T getTarget() {
    return targetRef == null ? null : targetRef.get();
  }

  String getKey() {
    return key;
  }

  boolean isCancelled() {
    return cancelled;
  }

  boolean isDone() {
    return done;
  }

  int getResourceId() {
    return resourceId;
  }

  int getTargetHeight() {
    return targetHeight;
  }

  ImageLoader getOwner() {
    return owner;
  }

  ImageLoader.Priority getPriority() {
    return request.priority;
  }

  Object getTag() {
    return tag;
  }

  /**
   * Links the weak reference back to its request, so whatever polls the queue can tell which
   * request lost its target.
   */
  static class ActionReference<M> extends WeakReference<M> {
    final ImageRequest action;

    public ActionReference(ImageRequest action, M referent, ReferenceQueue<? super M> q) {
      super(referent, q);
      this.action = action;
    }
  }
}
