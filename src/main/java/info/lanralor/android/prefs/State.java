/*
 * Holds a process-wide debug flag in one static instance; it reads false until setDebug changes
 * it, and the accessors use no synchronization.
 */
package info.lanralor.android.prefs;

public final class State {

    public static final State INSTANCE;

    private Boolean debug = false;

    static {
        INSTANCE = new State();
    }

    private State() {
    }

    public static Boolean isDebug() {
        return INSTANCE.debug;
    }

    public static void setDebug(final Boolean debug) {
        INSTANCE.debug = debug;
    }

    @Override
    public String toString() {
        return "State{" + "debug=" + debug + '}';
    }
}
