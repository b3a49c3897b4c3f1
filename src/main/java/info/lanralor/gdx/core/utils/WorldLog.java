/*
 * Keeps a process-wide list of status messages tracked by string id, with every method
 * synchronized on the class. add creates an entry that times out 30 s later. done and failed stamp
 * deadlines on the first entry with a matching id, and clean drops entries whose timeout or done
 * time has passed. list returns an array snapshot, which is also what lets clean remove from the
 * live list while it iterates.
 */
package info.lanralor.gdx.core.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Log manager.
 */
public class WorldLog {

    /*---- Attributes ----*/

    /** Log entries */
    private static final List<LogEntry> ENTRIES = new ArrayList<LogEntry>();

    /*
     * ---- Common methods ----
     */

    public static final synchronized void add(final String id, final String message) {
        // Null messages are ignored. Duplicate ids are accepted, but find, done and failed only
        // ever reach the first of them.
        if (message == null) {
            return;
        }
        ENTRIES.add(new LogEntry(id, message));
    }
    public static final synchronized void clean() {
        final Long time = new Date().getTime();
        // Walks the snapshot from list() so that removing from ENTRIES does not disturb the loop.
        // The failed time is not checked here, so a failed entry stays until its 30 s timeout.
        for (final LogEntry entry : list()) {
            if (entry.getTimeout() < time) {
                ENTRIES.remove(entry);
            } else if (entry.getDone() != null && entry.getDone() < time) {
                ENTRIES.remove(entry);
            }
        }
    }
    public static final synchronized void done(final String id) {
        final LogEntry entry = find(id);
        if (entry == null) {
            return;
        }
        // A finished entry stays visible for 1.5 s before clean removes it.
        entry.setDone(new Date().getTime() + 1500L);
    }
    public static final synchronized void failed(final String id, final String message) {
        final LogEntry entry = find(id);
        if (entry == null) {
            return;
        }
        entry.setFailed(new Date().getTime() + 5000L);
        // For example, a message "Move" that fails with "blocked" becomes "Move: blocked".
        entry.setMessage(entry.getMessage() + ": " + message);
    }
    public static final synchronized LogEntry[] list() {
        final LogEntry[] result = new LogEntry[ENTRIES.size()];
        for (int idx = 0; idx < ENTRIES.size(); idx++) {
            result[idx] = ENTRIES.get(idx);
        }
        return result;
    }
    public static final synchronized LogEntry find(final String id) {
        for (final LogEntry entry : ENTRIES) {
            if (entry.getId().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /*
     * ---- Classes ----
     */

    /**
     * Log entry.
     */
    public static class LogEntry {

        /*---- Attributes ----*/

        /** Id */
        private final String id;
        /** Message */
        private String message;
        /** Done */
        private Long done;
        /** Failed */
        private Long failed;
        /** Timeout */
        private final Long timeout;

        public LogEntry(String id, String message) {
            this.id = id;
            this.message = message;
            // The timeout is fixed when the entry is created and is never extended, including by
            // done or failed.
            this.timeout = new Date().getTime() + 30000L /*30s*/;
        }

        /*
         * ---- Common methods ----
         */

        public final Long getDone() {
            return done;
        }
        public final void setDone(final Long done) {
            this.done = done;
        }
        public final Long getFailed() {
            return failed;
        }
        public final void setFailed(Long failed) {
            this.failed = failed;
        }
        public final String getId() {
            return id;
        }
        public final String getMessage() {
            return message;
        }
        public final void setMessage(final String message) {
            this.message = message;
        }
        public final Long getTimeout() {
            return timeout;
        }
    }
}
