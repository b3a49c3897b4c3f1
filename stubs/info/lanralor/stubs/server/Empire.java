/*
 * Stand-in for the game server's empire, social and service calls: technologies, skills,
 * government, wonders, leaderboard, contributions, tutorial, event log, chat, diplomacy and the
 * performance log of the backend nodes.
 */
package info.lanralor.stubs.server;

import info.lanralor.common.Event;
import info.lanralor.common.dtos.Leaderboard;
import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.ChatMessage;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.ContactState;
import info.lanralor.common.entities.EventLog;
import info.lanralor.common.entities.Offer;
import info.lanralor.common.entities.PerformanceLog;
import info.lanralor.common.entities.Purchase;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.TutorialStages;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.TechnologyUtils;
import info.lanralor.stubs.server.Game.Player;
import info.lanralor.stubs.server.GameServer.Raw;
import info.lanralor.stubs.server.GameServer.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The empire and social calls of the stand-in server.
 */
final class Empire {

    private static final long HOUR = 3600000L;
    static final String[] LEADERBOARD_TYPES = { "units", "moves", "technology", "technologyCost", "wonders", "cities", "workqueueitems",
            "buildings", "population", "attackPoints", "defensePoints", "attackerUnits", "attackedUnits", "lostUnits", "lostCities",
            "occupiedCities", "destroyedCities", "survivedUnits" };

    private final Game game;
    final List<ChatMessage> chat = new ArrayList<>();
    final List<ChatMessage> privateMessages = new ArrayList<>();
    final List<PerformanceLog> performanceLogs = new ArrayList<>();

    Empire(final Game game) {
        this.game = game;
    }

    void register(final Map<String, Route> routes) {
        routes.put("technology/discover", (t, a) -> game.call(t, p -> discover(p, Technologies.valueOf(a[0])), null));
        routes.put("skill/update", (t, a) -> game.call(t, p -> skill(p, Skill.fromString(a[0])), null));
        routes.put("player/revolution", (t, a) -> game.call(t, this::revolution, null));
        routes.put("player/government", (t, a) -> game.call(t, p -> government(p, Governments.valueOf(a[0])), null));
        routes.put("player/tutorialStep", (t, a) -> game.call(t, this::tutorialStep, null));
        routes.put("wonder/workList", (t, a) -> game.call(t, p -> workList(), Collections.emptyList()));
        routes.put("leaderboard/list", (t, a) -> game.call(t, this::own, Collections.emptyList()));
        routes.put("leaderboard/listByType", (t, a) -> game.call(t, p -> ranking(a[0]), Collections.emptyList()));
        routes.put("account/contributions", (t, a) -> contributions());
        routes.put("eventLog/list", (t, a) -> game.call(t, p -> p.events, Collections.emptyList()));
        routes.put("chat/list", (t, a) -> game.call(t, p -> a.length == 0 ? publicChat(p) : conversation(p, a[0]), Collections.emptyList()));
        routes.put("chat/send", (t, a) -> game.call(t, p -> send(p, ChatMessage.fromString(a[0])), null));
        routes.put("chat/countUnseen", (t, a) -> new Raw(game.call(t, p -> chat.size() - p.chatSeen, 0)));
        routes.put("chat/post", (t, a) -> game.call(t, p -> post(p, game.owner(a[0]), a[1]), null));
        routes.put("contactState/countUnseen", (t, a) -> new Raw(game.call(t, this::unread, 0)));
        routes.put("contactState/update", (t, a) -> game.call(t, p -> update(p, game.owner(a[0]), a[1]), null));
        routes.put("contactState/sharedVision", (t, a) -> game.call(t, p -> shareVision(p, a[0], Boolean.valueOf(a[1])), null));
        routes.put("offer/reward", (t, a) -> game.call(t, p -> offer(p, "reward", null, 10f, 0f), null));
        routes.put("offer/invite", (t, a) -> game.call(t, p -> offer(p, "invite", a[0], 0f, 0f), null));
        routes.put("offer/inviteReward", (t, a) -> game.call(t, p -> offer(p, "inviteReward", a[0], 0f, 50f), null));
        routes.put("account/productToken", (t, a) -> game.call(t, p -> purchase(p, a[0], a[1], null), null));
        routes.put("account/subscriptionToken", (t, a) -> game.call(t, p -> purchase(p, a[0], a[1], new Date(System.currentTimeMillis() + 30 * 24 * HOUR)), null));
        routes.put("perfLog/create", (t, a) -> performanceCreate(a[0], a[1]));
        routes.put("perfLog/update", (t, a) -> performanceUpdate(a[0], a[1], UUID.fromString(a[2]), Float.valueOf(a[3])));
    }

    // ---- technologies, skills, government, tutorial

    /**
     * A technology the owned ones make available is discovered for its cost in science.
     */
    private Account discover(final Player player, final Technologies technology) {
        final Account account = player.account;
        if (TechnologyUtils.getAvailableTechnologies(player.technologies.toArray(new Technologies[0])).contains(technology)
                && account.getScience() >= technology.getCost()) {
            account.setScience(account.getScience() - technology.getCost());
            player.technologies.add(technology);
            account.setTechnology(player.technologies.size());
        }
        return account;
    }

    /**
     * The player's own skill points are set; the experience earned stays the server's.
     */
    private Skill skill(final Player player, final Skill skill) {
        skill.setPlayerId(player.id());
        skill.setExperiencePoints(player.skill.getExperiencePoints());
        skill.setLastUpdate(new Date());
        player.skill = skill;
        return skill;
    }

    /**
     * A revolution brings an hour of anarchy, after which a government may be chosen.
     */
    private Account revolution(final Player player) {
        final Account account = player.account;
        if (!account.getNextRevolution().after(new Date()) && account.getGovernment() != Governments.ANARCHY) {
            account.setGovernment(Governments.ANARCHY);
            account.setNextRevolution(new Date(System.currentTimeMillis() + HOUR));
        }
        return account;
    }

    /**
     * After the anarchy, a government the technologies allow; the next revolution a day later.
     */
    private Account government(final Player player, final Governments government) {
        final Account account = player.account;
        if (account.getGovernment() == Governments.ANARCHY && !account.getNextRevolution().after(new Date())
                && government != Governments.ANARCHY && TechnologyUtils.availableGovernments(player.technologies).contains(government)) {
            account.setGovernment(government);
            account.setNextRevolution(new Date(System.currentTimeMillis() + 24 * HOUR));
        }
        return account;
    }

    /**
     * The account moves on to the next stage and is paid the reward of the one it completed.
     */
    private Account tutorialStep(final Player player) {
        final Account account = player.account;
        if (account.getTutorial() + 1 < TutorialStages.FINISHED.ordinal()) {
            final TutorialStages done = TutorialStages.values()[account.getTutorial() + 1];
            account.setTutorial(account.getTutorial() + 1);
            account.setScience(account.getScience() + done.getScience());
            account.setTreasury(account.getTreasury() + done.getTreasury());
        }
        return account;
    }

    // ---- wonders, leaderboard, contributions

    private List<WorkQueueItem> workList() {
        final List<WorkQueueItem> list = new ArrayList<>();
        for (Player player : game.allPlayers()) {
            for (List<WorkQueueItem> queue : player.queues.values()) {
                for (WorkQueueItem item : queue) {
                    if ("wonder".equals(item.getType())) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    private long value(final Player player, final String type) {
        switch (type) {
            case "units":
                return player.units.size();
            case "technology":
                return player.technologies.size();
            case "technologyCost":
                return (long) player.technologies.stream().mapToDouble(Technologies::getCost).sum();
            case "wonders":
                return game.cities.wonders.stream().filter(w -> w.getPlayerId().equals(player.id())).count();
            case "cities":
                return player.cities.size();
            case "workqueueitems":
                return player.queues.values().stream().mapToLong(List::size).sum();
            case "buildings":
                return player.buildings.values().stream().mapToLong(List::size).sum();
            case "population":
                return player.cities.stream().mapToLong(City::getPopulation).sum();
            case "attackPoints":
                return (long) player.units.stream().mapToDouble(u -> u.getType().getAttackStrength()).sum();
            case "defensePoints":
                return (long) player.units.stream().mapToDouble(u -> u.getType().getDefenseStrength()).sum();
            default:
                return player.counts.getOrDefault(type, 0L);
        }
    }

    private static Leaderboard row(final Player player, final String type, final long value) {
        final Leaderboard row = new Leaderboard();
        row.setType(type);
        row.setPlayerName(player.account.getName());
        row.setValue(value);
        return row;
    }

    private List<Leaderboard> own(final Player player) {
        final List<Leaderboard> list = new ArrayList<>();
        for (String type : LEADERBOARD_TYPES) {
            list.add(row(player, type, value(player, type)));
        }
        return list;
    }

    private List<Leaderboard> ranking(final String type) {
        final List<Leaderboard> list = new ArrayList<>();
        for (Player player : game.allPlayers()) {
            if (player.account != null) {
                list.add(row(player, type, value(player, type)));
            }
        }
        list.sort(Comparator.comparing(Leaderboard::getValue).reversed());
        return list;
    }

    /**
     * "subs,ads,clicks,ctr": players with a current purchase, the rewarded ads seen and the
     * clicks on them, and the click rate in percent.
     */
    private Object contributions() {
        synchronized (game) {
            return contributionsNow();
        }
    }

    private Object contributionsNow() {
        long subs = 0;
        long ads = 0;
        long clicks = 0;
        for (Player player : game.allPlayers()) {
            subs += player.purchases.stream().anyMatch(p -> p.getExpiryTime() != null && p.getExpiryTime().after(new Date())) ? 1 : 0;
            ads += player.counts.getOrDefault("ads", 0L);
            clicks += player.counts.getOrDefault("clicks", 0L);
        }
        return subs + "," + ads + "," + clicks + "," + (ads == 0 ? 0 : clicks * 100 / ads);
    }

    // ---- offers and purchases

    /**
     * An offer taken by the player: a watched rewarded video pays science, a sent invitation is
     * recorded once, a redeemed invitation pays treasury once. Each is counted for the
     * contributions.
     */
    private Offer offer(final Player player, final String type, final String subject, final float science, final float treasury) {
        if (subject != null && player.offers.stream().anyMatch(o -> type.equals(o.getType()) && subject.equals(o.getSubject()))) {
            return null;
        }
        final Offer offer = new Offer();
        offer.setId(UUID.randomUUID());
        offer.setPlayerId(player.id());
        offer.setPlayerName(player.account.getName());
        offer.setType(type);
        offer.setSubject(subject);
        offer.setScience(science);
        offer.setTreasury(treasury);
        offer.setTaken(new Date());
        player.offers.add(offer);
        player.account.setScience(player.account.getScience() + science);
        player.account.setTreasury(player.account.getTreasury() + treasury);
        count(player, "reward".equals(type) ? "ads" : type);
        return offer;
    }

    /**
     * A purchase the store reported for the player: a subscription lasts thirty days from now.
     */
    private String purchase(final Player player, final String productId, final String token, final Date expiry) {
        final Purchase purchase = new Purchase();
        purchase.setPlayerId(player.id());
        purchase.setPlayerName(player.account.getName());
        purchase.setProductId(productId);
        purchase.setToken(token);
        purchase.setPurchaseTime(new Date());
        purchase.setExpiryTime(expiry);
        player.purchases.removeIf(p -> productId.equals(p.getProductId()));
        player.purchases.add(purchase);
        return productId;
    }

    // ---- event log

    /**
     * Records an event in the player's log under the event's simple class name.
     */
    static void log(final Player player, final Event event) {
        final EventLog log = new EventLog();
        log.setType(event.getClass().getSimpleName());
        log.setPayload(JsonUtils.toJson(event));
        player.events.add(0, log);
    }

    static void count(final Player player, final String counter) {
        player.counts.merge(counter, 1L, Long::sum);
    }

    // ---- chat

    private List<ChatMessage> publicChat(final Player player) {
        player.chatSeen = chat.size();
        return chat;
    }

    /**
     * Text of fewer than three letters is not sent; "/" comes as "%2F".
     */
    private Object send(final Player player, final ChatMessage message) {
        final String text = message.getMessage() == null ? "" : message.getMessage().replace("%2F", "/").trim();
        if (text.length() >= ChatMessage.MSG_MIN_LENGTH + 1) {
            message.setMessage(text);
            message.setFromId(player.id());
            message.setFromName(player.account.getName());
            message.setTimestamp(new Date());
            chat.add(message);
        }
        return null;
    }

    private Object post(final Player player, final Player partner, final String text) {
        final String message = text.replace("%2F", "/").trim();
        if (partner != null && message.length() >= ChatMessage.MSG_MIN_LENGTH + 1) {
            final ChatMessage chatMessage = new ChatMessage();
            chatMessage.setFromId(player.id());
            chatMessage.setFromName(player.account.getName());
            chatMessage.setToId(partner.id());
            chatMessage.setToName(partner.account.getName());
            chatMessage.setMessage(message);
            chatMessage.setType("private");
            privateMessages.add(chatMessage);
        }
        return null;
    }

    private static boolean between(final ChatMessage message, final String one, final String other) {
        return message.getFromId().equals(one) && message.getToId().equals(other) || message.getFromId().equals(other) && message.getToId().equals(one);
    }

    /**
     * The private conversation with the partner; what the player receives is read from now on.
     */
    private List<ChatMessage> conversation(final Player player, final String partnerId) {
        final List<ChatMessage> list = new ArrayList<>();
        for (ChatMessage message : privateMessages) {
            if (between(message, player.id(), partnerId)) {
                list.add(ChatMessage.fromString(message.toString()));
                if (message.getToId().equals(player.id())) {
                    message.setRead(true);
                }
            }
        }
        return list;
    }

    private int unread(final Player player) {
        return (int) privateMessages.stream().filter(m -> m.getToId().equals(player.id()) && !m.isRead()).count();
    }

    /**
     * The contact states of the player with everyone else, with the messages between them.
     */
    List<ContactState> contacts(final Player player) {
        final List<ContactState> list = new ArrayList<>();
        for (Player other : game.allPlayers()) {
            if (other != player && other.account != null) {
                final ContactState state = new ContactState();
                state.setInitiator(player.id());
                state.setInitiatorName(player.account.getName());
                state.setPartner(other.id());
                state.setPartnerName(other.account.getName());
                state.setState(game.relation(player.id(), other.id()));
                state.setShareVision(player.sharesVisionWith.contains(other.id()));
                state.setSharedVision(other.sharesVisionWith.contains(player.id()));
                state.setMessagesTotal((int) privateMessages.stream().filter(m -> between(m, player.id(), other.id())).count());
                state.setMessagesUnread((int) privateMessages.stream()
                        .filter(m -> m.getFromId().equals(other.id()) && m.getToId().equals(player.id()) && !m.isRead()).count());
                list.add(state);
            }
        }
        return list;
    }

    /**
     * War at once; peace and cease-fire by a request that the partner accepts.
     */
    private Object update(final Player player, final Player partner, final String request) {
        final String mine = game.relation(player.id(), partner.id());
        switch (request) {
            case "war":
                game.relate(player, partner, "war", "war");
                break;
            case "peace-request":
                if (!"war".equals(mine) && !"peace".equals(mine)) {
                    game.relate(player, partner, "peace-requested", "peace-request");
                }
                break;
            case "peace-accept":
                if ("peace-request".equals(mine)) {
                    game.relate(player, partner, "peace", "peace");
                }
                break;
            case "war-peace-request":
                if ("war".equals(mine)) {
                    game.relate(player, partner, "war-peace-requested", "war-peace-request");
                }
                break;
            case "war-peace-accept":
                if ("war-peace-request".equals(mine)) {
                    game.relate(player, partner, null, null);
                }
                break;
            default:
                break;
        }
        return null;
    }

    private Object shareVision(final Player player, final String partnerId, final boolean share) {
        if (share) {
            player.sharesVisionWith.add(partnerId);
        } else {
            player.sharesVisionWith.remove(partnerId);
        }
        return null;
    }

    // ---- performance log of the backend nodes

    private synchronized PerformanceLog performanceCreate(final String dataCenter, final String node) {
        final PerformanceLog log = new PerformanceLog();
        log.setId(UUID.randomUUID().toString());
        log.setDataCenter(dataCenter);
        log.setNode(node);
        log.setCreated(UUID.randomUUID());
        performanceLogs.add(log);
        return log;
    }

    private synchronized PerformanceLog performanceUpdate(final String dataCenter, final String node, final UUID created, final Float duration) {
        for (PerformanceLog log : performanceLogs) {
            if (log.getCreated().equals(created) && log.getDataCenter().equals(dataCenter) && log.getNode().equals(node)) {
                log.setResult(duration);
                return log;
            }
        }
        return null;
    }
}
