package unnamed;

/**
 * Container for events, threads, keys, device and application info.
 */
public class SessionData {
    /**
     * Plain aggregate; each array may be null.
     */
    public long timestamp;

    public AppSettings app;
    public EventRecord[] events;
    public DeviceInfo device;
    public StringPair[] keys;
    public ThreadData[] threads;
}
