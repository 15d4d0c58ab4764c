package com.zenderix.fdtlib.util;

/**
 * A one-line picture of the running process for log lines: the current thread and the memory in
 * use.
 */
public class DebugInfo {

    /** For example "thread=main(1) mem=12.3/256.0MB". */
    public static String get() {
        Thread t = Thread.currentThread();
        Runtime rt = Runtime.getRuntime();
        // In use is the heap taken so far minus its free part, in MB; 12,582,912 bytes gives 12.0.
        double used = (rt.totalMemory() - rt.freeMemory()) / 1024.0 / 1024.0;
        double max = rt.maxMemory() / 1024.0 / 1024.0;
        // Locale.US keeps a dot as the decimal mark whatever the device locale is.
        return String.format(java.util.Locale.US, "thread=%s(%d) mem=%.1f/%.1fMB", t.getName(), t.getId(), used, max);
    }
}
