/*
 * Stand-in for the game server's web views, rewards and push service (part of GameServer). The
 * pages under /web/ are plain generated HTML; a view type, page or promotion the server does not
 * know is answered with the JSON envelope (404), which the SDK reports as a failed view. Notices and
 * promotions (with their rewards) come from the "views" section of the accounts file:
 * {"notices": [{"viewType", "title", "text"}], "promotions": [{"id", "viewType", "title",
 * "rewardCode", "gameName", "rewardDescription", "itemImageUrl"}]}.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ViewRoutes {
    private static final String[] SUPPORT_PAGES = {"Home", "FAQ", "Inquiry", "Guide", "InquiryHistory"};

    public final List<JSONObject> notices = new ArrayList<JSONObject>();
    /** Promotion id to promotion. */
    public final Map<String, JSONObject> promotions = new TreeMap<String, JSONObject>();
    /** Player id to the reward codes applied to that player. */
    public final Map<String, List<String>> rewardsApplied = new ConcurrentHashMap<String, List<String>>();
    /** Pushes sent: playerId, message, aids and, when given, notificationId. */
    public final List<JSONObject> pushes = new CopyOnWriteArrayList<JSONObject>();
    /** Player id to whether the player takes pushes (true when never set). */
    public final Map<String, Boolean> usePush = new ConcurrentHashMap<String, Boolean>();
    /** Player id to notification id to whether the player takes those pushes. */
    public final Map<String, Map<Integer, Boolean>> usePushById = new ConcurrentHashMap<String, Map<Integer, Boolean>>();

    private final GameServer server;

    ViewRoutes(GameServer server) {
        this.server = server;
        JSONObject views = Accounts.channel("views");
        JSONArray list = views == null ? null : views.optJSONArray("notices");
        for (int i = 0; list != null && i < list.length(); i++) {
            notices.add(list.optJSONObject(i));
        }
        list = views == null ? null : views.optJSONArray("promotions");
        for (int i = 0; list != null && i < list.length(); i++) {
            promotions.put(list.optJSONObject(i).optString("id"), list.optJSONObject(i));
        }
        server.route("/web/", this::web);
        server.route("/push/", this::push);
    }

    private Object web(GameServer.Request request) throws Exception {
        String[] path = request.path.substring("/web/".length()).split("/");
        String page = path[0];
        String arg = path.length > 1 ? path[1] : null;
        JSONObject params = request.params;
        if (page.equals("notice") || page.equals("promotion")) {
            // Without a view type: those of every type.
            StringBuilder body = new StringBuilder();
            for (JSONObject item : page.equals("notice") ? notices : new ArrayList<JSONObject>(promotions.values())) {
                if (arg == null || arg.equals(item.optString("viewType"))) {
                    body.append("<h2>").append(esc(item.optString("title"))).append("</h2><p>")
                            .append(esc(item.optString(page.equals("notice") ? "text" : "rewardDescription"))).append("</p>");
                }
            }
            return body.length() == 0 ? unknown(request) : page(page.equals("notice") ? "Notice" : "Promotion", body.toString());
        }
        if (page.equals("coupon") && arg == null) {
            String code = params.optString("code");
            return page("Coupon", (code.isEmpty() ? "" : "<p>Coupon " + esc(code) + " received.</p>")
                    + "<form action=\"coupon\"><input name=\"code\"><button>Use</button></form>");
        }
        if (page.equals("support") && arg != null && java.util.Arrays.asList(SUPPORT_PAGES).contains(arg)) {
            StringBuilder links = new StringBuilder();
            for (String other : SUPPORT_PAGES) {
                links.append("<a href=\"").append(other).append("\">").append(other).append("</a> ");
            }
            return page("Customer support: " + arg, "<nav>" + links + "</nav>");
        }
        if (page.equals("freecharge") && arg == null) {
            return page("Free charge", "<p>Complete an offer to charge for free.</p>");
        }
        if (page.equals("fanpage") && arg == null && !params.optString("url").isEmpty()) {
            return "<!DOCTYPE html><html><head><title>Fan page</title><style>"
                    + params.optString("css").replace("</", "<\\/") + "</style></head><body><iframe src=\""
                    + esc(params.optString("url")) + "\"></iframe></body></html>";
        }
        if (page.equals("rewards") && arg == null) {
            StringBuilder body = new StringBuilder();
            for (String key : params.optString("keys").split(",")) {
                JSONObject promotion = promotions.get(key);
                if (promotion != null) {
                    body.append("<p><img src=\"").append(esc(promotion.optString("itemImageUrl"))).append("\"> ")
                            .append(esc(promotion.optString("rewardDescription"))).append("</p>");
                }
            }
            return body.length() == 0 ? unknown(request) : page("Rewards", body.toString());
        }
        if (page.equals("rewards") && "data".equals(arg)) {
            JSONArray rewards = new JSONArray();
            JSONArray ids = params.optJSONArray("promotionIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject promotion = promotions.get(ids.optString(i));
                if (promotion != null) {
                    rewards.put(promotion);
                }
            }
            return GameServer.reply(200, "Success", new JSONObject().put("rewards", rewards));
        }
        if (page.equals("rewards") && "apply".equals(arg)) {
            String playerId = params.optString("playerId");
            // The SDK re-sends rewards it was refused at start, before sign-in, as the player's device.
            if (!server.session.validToken(playerId, params.optString("gameToken"))
                    && !server.session.validDevice(playerId, params.optString("deviceKey"))) {
                return GameServer.reply(401, "not signed in", null);
            }
            List<String> applied = rewardsApplied.computeIfAbsent(playerId, id -> new CopyOnWriteArrayList<String>());
            JSONArray rewards = new JSONArray();
            JSONArray keys = params.optJSONArray("keys");
            for (int i = 0; keys != null && i < keys.length(); i++) {
                JSONObject promotion = promotions.get(keys.optString(i));
                if (promotion != null && !applied.contains(promotion.optString("rewardCode"))) {
                    applied.add(promotion.optString("rewardCode"));
                    rewards.put(promotion.optString("rewardCode"));
                }
            }
            return GameServer.reply(200, "Success", new JSONObject().put("rewards", rewards));
        }
        return unknown(request);
    }

    private Object push(GameServer.Request request) throws Exception {
        JSONObject params = request.params;
        String playerId = params.optString("playerId");
        if (!server.session.validToken(playerId, params.optString("gameToken"))) {
            return GameServer.reply(401, "not signed in", null);
        }
        boolean hasId = params.has("notificationId");
        switch (request.path) {
            case "/push/send":
                JSONArray aids = params.optJSONArray("aids");
                if (aids == null || aids.length() == 0) {
                    return GameServer.reply(400, "no receivers", null);
                }
                JSONObject sent = new JSONObject().put("playerId", playerId).put("message", params.optString("message"))
                        .put("aids", aids);
                if (hasId) {
                    sent.put("notificationId", params.optInt("notificationId"));
                }
                pushes.add(sent);
                return GameServer.reply(200, "Success", null);
            case "/push/setUse":
                if (hasId) {
                    usePushById.computeIfAbsent(playerId, id -> new ConcurrentHashMap<Integer, Boolean>())
                            .put(params.optInt("notificationId"), params.optBoolean("use"));
                } else {
                    usePush.put(playerId, params.optBoolean("use"));
                }
                return GameServer.reply(200, "Success", null);
            case "/push/getUse":
                return GameServer.reply(200, "Success", new JSONObject().put("use", usePush.getOrDefault(playerId, true)));
            case "/push/getUseList":
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, Boolean> use : new TreeMap<Integer, Boolean>(
                        usePushById.getOrDefault(playerId, new TreeMap<Integer, Boolean>())).entrySet()) {
                    list.put(new JSONObject().put("notificationId", use.getKey()).put("use", use.getValue()));
                }
                return GameServer.reply(200, "Success", new JSONObject().put("usePushList", list));
            default:
                return unknown(request);
        }
    }

    private static JSONObject unknown(GameServer.Request request) {
        return GameServer.reply(404, "no such page: " + request.path, null);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
