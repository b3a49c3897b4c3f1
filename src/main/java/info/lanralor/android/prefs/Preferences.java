/*
 * Keeps app-wide settings in one static instance and copies them to and from Android
 * SharedPreferences under keys prefixed "prefs.". load fills the instance at most once per
 * process: a synchronized check of the loaded flag makes every later call a no-op, whatever
 * preferences it is given. save writes every field back, commits synchronously and logs the
 * result. The static getters and setters read and write the shared instance directly, without
 * synchronization. Before load runs, the field initialisers below are the values callers see.
 */
package info.lanralor.android.prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Preferences {

    private final static Logger LOGGER = LoggerFactory.getLogger(Preferences.class);

    public static final Preferences INSTANCE;

    /**
     * Set at the end of the first load and never reset here, so the first SharedPreferences passed
     * in is the only one ever read.
     */
    private static boolean loaded;

    private String accountId;

    private String accountName;

    private Boolean adsEnabled = false;

    private Long adsLastLoad = 0L;

    private Integer appVersion = Integer.MIN_VALUE;

    private String messageToken = "";

    private Boolean newsletter = false;

    private String packageName = "";

    /**
     * Stored in SharedPreferences as a JSON object string, because SharedPreferences cannot hold a
     * map directly.
     */
    private Map<String, Float> preferredNodes = new HashMap<String, Float>();

    private String token;

    static {
        INSTANCE = new Preferences();
    }

    private Preferences() {
    }

    public synchronized static void load(final SharedPreferences sp) {
        if (!loaded) {
            // Missing keys give null for the account fields and the token, "" for messageToken and
            // packageName, and Integer.MIN_VALUE for appVersion.
            INSTANCE.accountId = sp.getString("prefs.accountId", null);
            INSTANCE.accountName = sp.getString("prefs.accountName", null);
            INSTANCE.adsEnabled = sp.getBoolean("prefs.ads", false);
            INSTANCE.adsLastLoad = sp.getLong("prefs.adsLastLoad", 0L);
            INSTANCE.appVersion = sp.getInt("prefs.appVersion", Integer.MIN_VALUE);
            INSTANCE.messageToken = sp.getString("prefs.messageToken", "");
            INSTANCE.newsletter = sp.getBoolean("prefs.newsletter", false);
            INSTANCE.packageName = sp.getString("prefs.packageName", "");
            // A missing key yields an empty map.
            INSTANCE.preferredNodes = new Gson().fromJson(sp.getString("prefs.preferredNodes", "{}"), new TypeToken<Map<String, Float>>() {
            }.getType());
            INSTANCE.token = sp.getString("prefs.token", null);
            Preferences.LOGGER.info("Preferences has been loaded: {}", INSTANCE);
            // The flag is set only after every field is assigned. Because the method is
            // synchronized, a concurrent caller waits and then finds the data complete.
            loaded = true;
        }
    }

    public static void save(final SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("prefs.accountId", INSTANCE.accountId);
        editor.putString("prefs.accountName", INSTANCE.accountName);
        // Boolean.TRUE.equals turns a null flag into false instead of failing on unboxing. The
        // flag is written under both "prefs.ads" and "prefs.adsEnabled", but load reads back only
        // "prefs.ads".
        editor.putBoolean("prefs.ads", Boolean.TRUE.equals(INSTANCE.adsEnabled));
        editor.putBoolean("prefs.adsEnabled", Boolean.TRUE.equals(INSTANCE.adsEnabled));
        editor.putLong("prefs.adsLastLoad", INSTANCE.adsLastLoad);
        editor.putInt("prefs.appVersion", INSTANCE.appVersion);
        editor.putString("prefs.messageToken", INSTANCE.messageToken);
        editor.putBoolean("prefs.newsletter", INSTANCE.newsletter);
        editor.putString("prefs.packageName", INSTANCE.packageName);
        // Gson writes the map as JSON text, for example {"a":1.5}. load parses that text back into
        // a Map<String, Float> through the TypeToken.
        editor.putString("prefs.preferredNodes", new Gson().toJson(INSTANCE.preferredNodes));
        editor.putString("prefs.token", INSTANCE.token);
        // commit() writes synchronously and returns whether the write succeeded. That boolean is
        // logged next to the saved values.
        Preferences.LOGGER.info("Preferences has been saved: {}, {}", INSTANCE, editor.commit());
    }

    public static String getAccountId() {
        return INSTANCE.accountId;
    }

    public static void setAccountId(final String accountId) {
        INSTANCE.accountId = accountId;
    }

    public static String getAccountName() {
        return INSTANCE.accountName;
    }

    public static void setAccountName(final String accountName) {
        INSTANCE.accountName = accountName;
    }

    /**
     * Returns the boxed field. Callers that test it directly in an if statement unbox it.
     */
    public static Boolean isAdsEnabled() {
        return INSTANCE.adsEnabled;
    }

    public static void setAdsEnabled(final Boolean adsEnabled) {
        INSTANCE.adsEnabled = adsEnabled;
    }

    public static Long getAdsLastLoad() {
        return INSTANCE.adsLastLoad;
    }

    public static void setAdsLastLoad(final Long adsLastLoad) {
        INSTANCE.adsLastLoad = adsLastLoad;
    }

    public static Integer getAppVersion() {
        return INSTANCE.appVersion;
    }

    public static void setAppVersion(final Integer appVersion) {
        INSTANCE.appVersion = appVersion;
    }

    public static String getMessageToken() {
        return INSTANCE.messageToken;
    }

    public static void setMessageToken(final String messageToken) {
        INSTANCE.messageToken = messageToken;
    }

    public static Boolean getNewsletter() {
        return INSTANCE.newsletter;
    }

    public static void setNewsletter(final Boolean newsletter) {
        INSTANCE.newsletter = newsletter;
    }

    public static String getPackageName() {
        return INSTANCE.packageName;
    }

    public static void setPackageName(final String packageName) {
        INSTANCE.packageName = packageName;
    }

    /**
     * Returns the live map rather than a copy, so changes a caller makes to it are what the next
     * save writes.
     */
    public static Map<String, Float> getPreferredNodes() {
        return INSTANCE.preferredNodes;
    }

    public static void setPreferredNodes(final Map<String, Float> preferredNodes) {
        INSTANCE.preferredNodes = preferredNodes;
    }

    public static String getToken() {
        return INSTANCE.token;
    }

    public static void setToken(final String token) {
        INSTANCE.token = token;
    }

    @Override
    public String toString() {
        return "Preferences{" + "accountId=" + accountId + ", accountName=" + accountName + ", adsEnabled=" + adsEnabled + ", adsLastLoad=" + adsLastLoad + ", appVersion=" + appVersion + ", messageToken=" + messageToken + ",newsletter=" + newsletter + ",packageName=" + packageName + ",preferredNodes=" + preferredNodes + ",token=" + token + '}';
    }
}
