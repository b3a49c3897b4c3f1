/*
 * Holds the client's session data in one static instance: the account, the bridge, network and
 * JSON helpers, contact states, key/value parameters, purchases, discovered technologies, skill,
 * unread message count and wonders. Most members are plain get/set pairs. Some setters add rules:
 * setAccount ignores an account without an id, setContactStates rebuilds a map from partner to
 * state, and the technology array is copied on the way in and on the way out. getPurchase returns
 * a purchase only while its expiry time is still in the future.
 */
package info.lanralor.gdx.core.model;

import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.ContactState;
import info.lanralor.common.entities.Parameter;
import info.lanralor.common.entities.Purchase;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.utils.JsonUtilsInterface;
import info.lanralor.gdx.core.interfaces.BridgeInterface;
import info.lanralor.gdx.core.interfaces.NetworkInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data class for client side dynamic data.
 */
public final class World {

    /**
     * With the constructor private, this is the only instance, and every static accessor works on
     * it.
     */
    private static final World INSTANCE = new World();
    /**
     * Derived data, refilled only by setContactStates. It maps each partner to that partner's
     * state. The field is final, so getContactStateMap always returns the same map object.
     */
    final private Map<String, String> contactStateMap = new HashMap<String, String>();
    /**
     * Keyed by Parameter.getKey(). Adding a parameter with a key already present replaces the
     * earlier one.
     */
    final private Map<String, Parameter> parameters = new HashMap<String, Parameter>();
    private Account account;
    private BridgeInterface bridge;
    private List<ContactState> contactStates;
    private JsonUtilsInterface jsonUtils;
    private NetworkInterface network;
    private List<Purchase> purchases = new ArrayList<Purchase>();
    private Skill skill = new Skill();
    /**
     * Null until setTechnologies is first called. getTechnologies treats that as an empty array.
     */
    private Technologies[] technologies;
    /**
     * Starts at zero, so the getter returns a number rather than null before any update.
     */
    private Integer unreadPrivateMessages = 0;
    private List<Wonder> wonders = new ArrayList<Wonder>();

    private World() {
    }

    public static final Account getAccount() {
        return INSTANCE.account;
    }

    /**
     * This is the only way to remove the account, because setAccount ignores null.
     */
    public static final void clearAccount() {
        INSTANCE.account = null;
    }

    public static final void setAccount(Account account) {
        // A null account, or one without an id, is ignored and the current account is kept.
        if ((account == null) || (account.getId() == null)) {
            return;
        }

        INSTANCE.account = account;
    }

    public static final BridgeInterface getBridge() {
        return INSTANCE.bridge;
    }

    public static final void setBridge(BridgeInterface bridge) {
        INSTANCE.bridge = bridge;
    }

    public static final Map<String, String> getContactStateMap() {
        return INSTANCE.contactStateMap;
    }

    public static final List<ContactState> getContactStates() {
        return INSTANCE.contactStates;
    }

    public static final void setContactStates(List<ContactState> contactStates) {
        // The map is cleared and refilled only for a non-null list. A null list replaces the
        // stored list but leaves the map's previous entries in place.
        if (contactStates != null) {
            INSTANCE.contactStateMap.clear();
            Iterator<ContactState> itr = contactStates.iterator();
            ContactState contactState;
            while (itr.hasNext()) {
                contactState = itr.next();
                // If two states name the same partner, the later one in the list wins, because put
                // overwrites.
                INSTANCE.contactStateMap.put(contactState.getPartner(), contactState.getState());
            }
        }
        INSTANCE.contactStates = contactStates;
    }

    public static final JsonUtilsInterface getJsonUtils() {
        return INSTANCE.jsonUtils;
    }

    public static final void setJsonUtils(JsonUtilsInterface jsonUtils) {
        INSTANCE.jsonUtils = jsonUtils;
    }

    public static final NetworkInterface getNetwork() {
        return INSTANCE.network;
    }

    public static final void setNetwork(NetworkInterface network) {
        INSTANCE.network = network;
    }

    /**
     * Returns null both for an unknown key and for a stored parameter whose value is null. Callers
     * cannot tell these two cases apart.
     */
    public static final String getParameter(String key) {
        Parameter parameter = INSTANCE.parameters.get(key);
        if (parameter == null) {
            return null;
        }
        return parameter.getValue();
    }

    public static final void setParameter(Parameter parameter) {
        INSTANCE.parameters.put(parameter.getKey(), parameter);
    }

    /**
     * Only the first purchase with a matching product id is looked at; later entries with the same
     * id are never reached. That purchase is returned if it has an expiry time that has not yet
     * passed. Example: with expiry at 1000 ms, a clock reading of 1500 gives null and a reading of
     * 900 returns the purchase. The test is a strict greater-than, so a clock reading equal to the
     * expiry still returns it.
     */
    public static final Purchase getPurchase(String productId) {
        for (Purchase purchase : INSTANCE.purchases) {
            if (purchase.getProductId().equals(productId)) {
                if (purchase.getExpiryTime() == null) {
                    return null;
                }
                if (new Date().getTime() > purchase.getExpiryTime().getTime()) {
                    return null;
                } else {
                    return purchase;
                }
            }
        }
        return null;
    }

    public static final List<Purchase> getPurchases() {
        return INSTANCE.purchases;
    }

    public static final void setPurchases(List<Purchase> purchases) {
        INSTANCE.purchases = purchases;
    }

    /**
     * Returns a copy, so callers cannot change the stored array. A null field gives a new empty
     * array.
     */
    public static final Technologies[] getTechnologies() {
        if (INSTANCE.technologies == null) {
            return new Technologies[]{};
        }
        Technologies[] all = new Technologies[INSTANCE.technologies.length];
        System.arraycopy(INSTANCE.technologies, 0, all, 0, INSTANCE.technologies.length);
        return all;
    }

    /**
     * Scans a fresh copy each time, using equals, so the cost grows with the number of discovered
     * technologies.
     */
    public static final Boolean isTechnologyDiscovered(Technologies technology) {
        for (Technologies knownTechnology : getTechnologies()) {
            if (knownTechnology.equals(technology)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Copies the caller's array, so later changes to it do not reach the stored technologies. The
     * argument must not be null, since its length is read first.
     */
    public static final void setTechnologies(Technologies[] technologies) {
        INSTANCE.technologies = new Technologies[technologies.length];
        System.arraycopy(technologies, 0, INSTANCE.technologies, 0, technologies.length);
    }

    public static final Skill getSkill() {
        return INSTANCE.skill;
    }

    public static final void setSkill(Skill skill) {
        INSTANCE.skill = skill;
    }

    public static final Integer getUnreadPrivateMessages() {
        return INSTANCE.unreadPrivateMessages;
    }

    public static final void setUnreadPrivateMessages(Integer unreadPrivateMessages) {
        INSTANCE.unreadPrivateMessages = unreadPrivateMessages;
    }

    /**
     * Returns the live list, not a copy.
     */
    public static final List<Wonder> getWonders() {
        return INSTANCE.wonders;
    }

    public static final void setWonders(List<Wonder> wonders) {
        INSTANCE.wonders = wonders;
    }
}
