package unnamed;

/**
 * Stand-in for a push service's message: the link it carries and the id of the notification it
 * posted.
 */
public class PushMessage {
    public static class Content {
        public Object link;
    }

    public final Content content = new Content();
    public int notificationId;
}
