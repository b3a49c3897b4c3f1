/*
 * Holds the build number that Main checks against the server's minimum version.
 */
package info.lanralor.gdx.core;

public class Version {
    public static final String VERSION = "0.1.16-SNAPSHOT-" + Version.VERSION_NUMBER;
    public static final String VERSION_NUMBER = "11623";
}
