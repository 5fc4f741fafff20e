package unnamed;

import android.content.Context;

/**
 * Stand-in for the push-message service: it keeps the handler the application sets and hands it
 * each message that is delivered (no push server exists here).
 */
public class PushService {
    public interface MessageHandler {
        void onMessage(PushMessage message);
    }

    private static PushService instance;

    private MessageHandler handler;

    public static synchronized PushService with(Context context) {
        if (instance == null) {
            instance = new PushService();
        }
        return instance;
    }

    public PushService setHandler(MessageHandler handler) {
        this.handler = handler;
        return this;
    }

    public void start() {
    }

    public void deliver(PushMessage message) {
        if (handler != null) {
            handler.onMessage(message);
        }
    }
}
