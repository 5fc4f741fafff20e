package unnamed;

/**
 * Contains information about a session event.
 */
public class EventRecord {
    /**
     * Start and end times of the event.
     */
    public long startTime;

    public long endTime;

    public String label;

    public String detail;
}
