package unnamed;

/**
 * Contains information about current device.
 */
public class DeviceInfo {
    /**
     * Plain data holder filled in by its producer; no values are checked.
     */
    public int cpuCount;

    public long totalMemory;
    public long availableMemory;

    public long totalStorage;
    public long availableStorage;

    public int abi;

    public int deviceType;

    public boolean isEmulator;
}
