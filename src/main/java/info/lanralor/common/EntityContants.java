/*
 * Holds two shared numeric constants: a UUID string length and a full percentage.
 */
package info.lanralor.common;

public final class EntityContants {

    public static final int UUID_LENGTH = 36;

    /**
     * Percent realization (100%).
     */
    public static final int PERCENT100 = 100;

    protected EntityContants() {
    }
}
