/*
 * Stand-in for the game server's session side: constants (/gmc2), sign-in and channel accounts,
 * OTP and profiles (/auth/...), the logs it receives (/log/...) and attribution launches
 * (/attribution). The constants name the log host "localhost" and the others by the address the
 * server was started at, so that the SDK tells log requests from the rest as against the real hosts.
 * State is kept in memory; every answer is computed from the requests and that state.
 *
 * Requests are JSON bodies; the identity part is {gameCode, deviceKey, playerId, gameToken, region}.
 * The routes below from /auth/connect on answer 401 when the request has no signed-in player.
 *   /auth/signIn            identity + channels {channelCode: channelId}: the device key's player
 *                           (a new player for a new key) with gameToken, cipherKeyList, hmacInfoList,
 *                           player, countryCode (from the locale header), channels (those linked to
 *                           the player; a free one is linked) and channelConnectOptions (for a
 *                           channel account linked to another player)
 *   /auth/channel/signIn    {channelCode} of a game channel (EZ, CO): the signed-in account of the
 *                           accounts data, as {channelId, accessToken}
 *   /auth/connect           identity + channelCode, channelId: links it (one account a channel per
 *                           player); 409 with channelConnectOptions if another player has it
 *   /auth/select            identity + type (1 update, 2 load, 3 create), channelCode, channelId,
 *                           selectedPlayerId; load answers the selected player's identity with a new
 *                           deviceKey for this device
 *   /auth/disconnect        identity + channelCode, channelId
 *   /auth/otp/issue         identity + otpLength, otpLifeCycle (s), otpHistoryPeriod (days):
 *                           {otpCode, otpAuthenticationHistories}
 *   /auth/otp/info, verify  identity + otpCode: {playerId, gameRegion, otpAuthenticationHistories};
 *                           404 unknown, 1001 expired, 1002 own OTP; the 5th failure in a row and
 *                           every try until retryDatetime: 2001 {otpAuthenticationFailCount,
 *                           retryDatetime}. verify uses the OTP up and binds the device to its player.
 *   /auth/profiles          identity + channelCode, channelIds: {count, players [{playerId, <idKey>}]}
 *   /auth/everyZalvovan/profile, friends   identity + everyZalvovanId (linked to the player)
 * cipherKeyList: {"RC4_40": {"secretKey": 10 hex}, "AES_128_CBC": {"secretKey": 32 hex,
 * "initialVector": 32 hex}}, made once a player.
 *
 * Accounts data (Accounts.channel("everyZalvovan") and ("co")):
 *   {"me": {"id", "nickname", "profileImageURL", "profileThumbnailImageURL", "statusMessage"},
 *    "friends": [{the same keys, and "playerId" for a friend who already plays this game}]}
 * A friend with a "playerId" in any channel's section is a player linked to that account.
 */
package gameserver;

import net.zalvovan.Channel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionRoutes {
    private static final int MAX_OTP_FAILS = 5;
    private static final long OTP_RETRY_MILLIS = 10 * 60 * 1000L;

    /** Every request under /log/: {path, params}. */
    public final List<JSONObject> logs = new CopyOnWriteArrayList<JSONObject>();
    /** The params of every attribution launch. */
    public final List<JSONObject> launches = new CopyOnWriteArrayList<JSONObject>();

    private static final class Player {
        final String id;
        final String creationDate = date(System.currentTimeMillis());
        final JSONObject cipherKeyList = new JSONObject();
        String region = "";

        Player(String id) throws Exception {
            this.id = id;
            cipherKeyList.put("RC4_40", new JSONObject().put("secretKey", hex(5)));
            cipherKeyList.put("AES_128_CBC", new JSONObject().put("secretKey", hex(16)).put("initialVector", hex(16)));
        }
    }

    private static final class Otp {
        final String owner;
        final long expires;
        final int historyDays;

        Otp(String owner, long expires, int historyDays) {
            this.owner = owner;
            this.expires = expires;
            this.historyDays = historyDays;
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private final GameServer server;
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** channelCode -> channelId -> playerId */
    private final Map<String, Map<String, String>> links = new HashMap<String, Map<String, String>>();
    private final Map<String, Otp> otps = new HashMap<String, Otp>();
    /** owner -> uses of the owner's OTPs: {gameCode, otpAuthPlayerId, creationDate, time} */
    private final Map<String, List<JSONObject>> otpUses = new HashMap<String, List<JSONObject>>();
    private final Map<String, Integer> otpFails = new HashMap<String, Integer>();
    private final Map<String, Long> otpRetry = new HashMap<String, Long>();
    private int lastPlayer = 100000;

    SessionRoutes(GameServer server) {
        this.server = server;
        try {
            seed("everyZalvovan", Channel.EveryZalvovan);
            seed("co", Channel.CO);
            seed("facebook", Channel.Facebook);
            seed("kakao", Channel.Kakao);
            seed("naver", Channel.Naver);
            seed("googlePlus", Channel.GooglePlus);
            seed("qq", Channel.QQ);
            seed("weChat", Channel.WeChat);
        } catch (Exception e) {
            throw new IllegalStateException("bad accounts data", e);
        }
        server.route("/gmc2", this::gmc2);
        server.route("/auth/signIn", this::signIn);
        server.route("/auth/channel/signIn", this::channelSignIn);
        server.route("/auth/connect", signedIn(this::connect));
        server.route("/auth/select", signedIn(this::select));
        server.route("/auth/disconnect", signedIn(this::disconnect));
        server.route("/auth/otp/issue", signedIn(this::issueOtp));
        server.route("/auth/otp/info", signedIn(request -> useOtp(request, false)));
        server.route("/auth/otp/verify", signedIn(request -> useOtp(request, true)));
        server.route("/auth/profiles", signedIn(this::profiles));
        server.route("/auth/everyZalvovan/profile", signedIn(request -> everyZalvovan(request, false)));
        server.route("/auth/everyZalvovan/friends", signedIn(request -> everyZalvovan(request, true)));
        server.route("/log/", request -> {
            logs.add(new JSONObject().put("path", request.path).put("params", request.params));
            return GameServer.reply(200, "Success", null);
        });
        server.route("/attribution", request -> {
            launches.add(request.params);
            return GameServer.reply(200, "Success", null);
        });
    }

    /** Whether the pair is a signed-in player. */
    public synchronized boolean validToken(String playerId, String gameToken) {
        return playerId != null && playerId.equals(tokens.get(gameToken));
    }

    /** Whether deviceKey is a device of the player. */
    public synchronized boolean validDevice(String playerId, String deviceKey) {
        return playerId != null && playerId.equals(devices.get(deviceKey));
    }

    /** Friends (of any channel's accounts) who already play this game are players linked to their accounts. */
    private void seed(String accountName, Channel channel) throws Exception {
        JSONObject account = Accounts.channel(accountName);
        JSONArray friends = account == null ? null : account.optJSONArray("friends");
        for (int i = 0; friends != null && i < friends.length(); i++) {
            String playerId = friends.getJSONObject(i).optString("playerId");
            if (!playerId.isEmpty()) {
                if (!players.containsKey(playerId)) {
                    players.put(playerId, new Player(playerId));
                }
                link(channel.getChannelCode(), friends.getJSONObject(i).getString("id"), playerId);
            }
        }
    }

    private synchronized JSONObject gmc2(GameServer.Request request) throws Exception {
        if (request.params.optString("gameCode").isEmpty()) {
            return GameServer.reply(400, "gameCode is required", null);
        }
        String base = server.baseUrl;
        JSONObject constants = new JSONObject()
                .put("authUrl", base + "/auth")
                .put("logUrl", base.replace(URI.create(base).getHost(), "localhost") + "/log")
                .put("attributionUrl", base + "/attribution")
                .put("latencyChance", "0")
                .put("webViewUrl", base + "/web")
                .put("pushUrl", base + "/push");
        return GameServer.reply(200, "Success", constants);
    }

    private synchronized JSONObject signIn(GameServer.Request request) throws Exception {
        JSONObject params = request.params;
        String deviceKey = params.optString("deviceKey");
        if (deviceKey.isEmpty()) {
            return GameServer.reply(400, "deviceKey is required", null);
        }
        String playerId = devices.get(deviceKey);
        if (playerId == null) {
            playerId = newPlayer().id;
            devices.put(deviceKey, playerId);
        }
        Player player = players.get(playerId);
        if (!params.optString("region").isEmpty()) {
            player.region = params.optString("region");
        }

        JSONObject channels = params.optJSONObject("channels");
        JSONObject linked = new JSONObject();
        JSONArray options = new JSONArray();
        for (Iterator<String> codes = channels == null ? new ArrayList<String>().iterator() : channels.keys(); codes.hasNext(); ) {
            String code = codes.next();
            String channelId = channels.getString(code);
            String owner = owner(code, channelId);
            if (owner == null) {
                link(code, channelId, playerId);
                owner = playerId;
            }
            if (owner.equals(playerId)) {
                linked.put(code, channelId);
            } else {
                options(options, code, channelId, playerId, owner);
            }
        }

        String locale = request.headers.get("locale");
        String[] localeParts = locale == null ? new String[0] : locale.split("_");
        return GameServer.reply(200, "Success", identity(player)
                .put("countryCode", localeParts.length > 1 ? localeParts[1] : "")
                .put("channels", linked)
                .put("channelConnectOptions", options));
    }

    private synchronized JSONObject channelSignIn(GameServer.Request request) throws Exception {
        String code = request.params.optString("channelCode");
        String accountName = Channel.EveryZalvovan.getChannelCode().equals(code) ? "everyZalvovan"
                : Channel.CO.getChannelCode().equals(code) ? "co" : null;
        if (accountName == null) {
            return GameServer.reply(400, "not a channel of the game : " + code, null);
        }
        JSONObject account = Accounts.channel(accountName);
        JSONObject me = account == null ? null : account.optJSONObject("me");
        if (me == null) {
            return GameServer.reply(404, "no account signed in to " + accountName, null);
        }
        return GameServer.reply(200, "Success", new JSONObject()
                .put("channelId", me.getString("id")).put("accessToken", UUID.randomUUID().toString()));
    }

    private synchronized JSONObject connect(GameServer.Request request) throws Exception {
        String playerId = player(request);
        String code = request.params.optString("channelCode");
        String channelId = request.params.optString("channelId");
        if (code.isEmpty() || channelId.isEmpty()) {
            return GameServer.reply(400, "channelCode and channelId are required", null);
        }
        String owner = owner(code, channelId);
        if (owner != null && !owner.equals(playerId)) {
            return GameServer.reply(409, "the channel account belongs to another player",
                    new JSONObject().put("channelConnectOptions", options(new JSONArray(), code, channelId, playerId, owner)));
        }
        link(code, channelId, playerId);
        return GameServer.reply(200, "Success", null);
    }

    private synchronized JSONObject select(GameServer.Request request) throws Exception {
        String playerId = player(request);
        String code = request.params.optString("channelCode");
        String channelId = request.params.optString("channelId");
        String owner = owner(code, channelId);
        switch (request.params.optInt("type")) {
            case 1:
                link(code, channelId, playerId);
                return GameServer.reply(200, "Success", null);
            case 2:
                if (owner == null || !owner.equals(request.params.optString("selectedPlayerId"))) {
                    return GameServer.reply(404, "the channel account is not the selected player's", null);
                }
                String deviceKey = UUID.randomUUID().toString();
                devices.put(deviceKey, owner);
                return GameServer.reply(200, "Success", identity(players.get(owner)).put("deviceKey", deviceKey));
            case 3:
                if (owner != null) {
                    links.get(code).remove(channelId);
                }
                return GameServer.reply(200, "Success", null);
            default:
                return GameServer.reply(400, "unknown option type", null);
        }
    }

    private synchronized JSONObject disconnect(GameServer.Request request) throws Exception {
        String playerId = player(request);
        String code = request.params.optString("channelCode");
        String channelId = request.params.optString("channelId");
        if (!playerId.equals(owner(code, channelId))) {
            return GameServer.reply(404, "the channel account is not connected to the player", null);
        }
        links.get(code).remove(channelId);
        return GameServer.reply(200, "Success", null);
    }

    private synchronized JSONObject issueOtp(GameServer.Request request) throws Exception {
        String playerId = player(request);
        int length = request.params.optInt("otpLength", 8);
        int historyDays = request.params.optInt("otpHistoryPeriod", 30);
        // One OTP a player: a new one replaces the last.
        otps.values().removeIf(otp -> otp.owner.equals(playerId));
        String code;
        do {
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < length; i++) {
                digits.append(random.nextInt(10));
            }
            code = digits.toString();
        } while (otps.containsKey(code));
        otps.put(code, new Otp(playerId, System.currentTimeMillis() + 1000L * request.params.optInt("otpLifeCycle", 180), historyDays));
        return GameServer.reply(200, "Success", new JSONObject()
                .put("otpCode", code).put("otpAuthenticationHistories", uses(playerId, historyDays)));
    }

    private synchronized JSONObject useOtp(GameServer.Request request, boolean verify) throws Exception {
        String playerId = player(request);
        long now = System.currentTimeMillis();
        Long retry = otpRetry.get(playerId);
        if (retry != null && now < retry) {
            return restricted(playerId);
        }
        if (retry != null) {
            otpRetry.remove(playerId);
            otpFails.remove(playerId);
        }

        String code = request.params.optString("otpCode");
        Otp otp = otps.get(code);
        if (otp == null) {
            return failed(playerId, 404, "unknown OTP");
        }
        if (now >= otp.expires) {
            otps.remove(code);
            return failed(playerId, 1001, "expired OTP");
        }
        if (otp.owner.equals(playerId)) {
            return GameServer.reply(1002, "the OTP is the player's own", null);
        }
        otpFails.remove(playerId);
        Player owner = players.get(otp.owner);
        JSONObject data = new JSONObject().put("playerId", owner.id).put("gameRegion", owner.region);
        if (verify) {
            otps.remove(code);
            otpUses.computeIfAbsent(owner.id, id -> new ArrayList<JSONObject>()).add(new JSONObject()
                    .put("gameCode", request.params.optString("gameCode")).put("otpAuthPlayerId", playerId)
                    .put("creationDate", date(now)).put("time", now));
            devices.put(request.params.optString("deviceKey"), owner.id);
            return GameServer.reply(200, "Success", data);
        }
        return GameServer.reply(200, "Success", data.put("otpAuthenticationHistories", uses(owner.id, otp.historyDays)));
    }

    private JSONObject failed(String playerId, int code, String message) throws Exception {
        int fails = otpFails.merge(playerId, 1, Integer::sum);
        if (fails >= MAX_OTP_FAILS) {
            otpRetry.put(playerId, System.currentTimeMillis() + OTP_RETRY_MILLIS);
            return restricted(playerId);
        }
        return GameServer.reply(code, message, null);
    }

    private JSONObject restricted(String playerId) throws Exception {
        return GameServer.reply(2001, "too many OTP failures", new JSONObject()
                .put("otpAuthenticationFailCount", otpFails.get(playerId))
                .put("retryDatetime", date(otpRetry.get(playerId))));
    }

    private JSONArray uses(String owner, int historyDays) throws Exception {
        JSONArray uses = new JSONArray();
        long since = System.currentTimeMillis() - historyDays * 24L * 60 * 60 * 1000;
        for (JSONObject use : otpUses.getOrDefault(owner, new ArrayList<JSONObject>())) {
            if (use.getLong("time") >= since) {
                uses.put(use);
            }
        }
        return uses;
    }

    private synchronized JSONObject profiles(GameServer.Request request) throws Exception {
        String code = request.params.optString("channelCode");
        String idKey = null;
        for (Channel channel : Channel.values()) {
            if (channel.getChannelCode().equals(code)) {
                idKey = channel.getIdKey();
            }
        }
        if (idKey == null) {
            return GameServer.reply(400, "unknown channelCode : " + code, null);
        }
        JSONArray ids = request.params.optJSONArray("channelIds");
        JSONArray found = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String owner = owner(code, ids.getString(i));
            if (owner != null) {
                found.put(new JSONObject().put("playerId", owner).put(idKey, ids.getString(i)));
            }
        }
        return GameServer.reply(200, "Success", new JSONObject().put("count", found.length()).put("players", found));
    }

    private synchronized JSONObject everyZalvovan(GameServer.Request request, boolean friends) throws Exception {
        String playerId = player(request);
        String accountId = request.params.optString("everyZalvovanId");
        String code = Channel.EveryZalvovan.getChannelCode();
        if (!playerId.equals(owner(code, accountId))) {
            return GameServer.reply(403, "the account is not connected to the player", null);
        }
        JSONObject account = Accounts.channel("everyZalvovan");
        JSONObject me = account == null ? null : account.optJSONObject("me");
        if (me == null || !accountId.equals(me.optString("id"))) {
            return GameServer.reply(404, "no such account : " + accountId, null);
        }
        if (!friends) {
            return GameServer.reply(200, "Success", new JSONObject().put("profile", profile(me, playerId)));
        }
        JSONArray list = new JSONArray();
        JSONArray accounts = account.optJSONArray("friends");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject friend = accounts.getJSONObject(i);
            list.put(profile(friend, owner(code, friend.getString("id"))));
        }
        return GameServer.reply(200, "Success", new JSONObject().put("friends", list));
    }

    private static JSONObject profile(JSONObject account, String playerId) throws Exception {
        return new JSONObject().put("everyZalvovanId", account.getString("id"))
                .put("nickname", account.optString("nickname"))
                .put("profileImageURL", account.optString("profileImageURL"))
                .put("profileThumbnailImageURL", account.optString("profileThumbnailImageURL"))
                .put("statusMessage", account.optString("statusMessage"))
                .put("playerId", playerId == null ? "" : playerId);
    }

    /** The route, for signed-in players only. */
    private GameServer.Route signedIn(GameServer.Route route) {
        return request -> player(request) == null ? GameServer.reply(401, "not signed in", null) : route.handle(request);
    }

    /** The signed-in player of the request, or null. */
    private String player(GameServer.Request request) {
        String playerId = request.params.optString("playerId");
        return validToken(playerId, request.params.optString("gameToken")) ? playerId : null;
    }

    private Player newPlayer() throws Exception {
        while (players.containsKey(String.valueOf(++lastPlayer))) {
            // taken by a player of the accounts data
        }
        Player player = new Player(String.valueOf(lastPlayer));
        players.put(player.id, player);
        return player;
    }

    /** The player's identity with a fresh game token. */
    private JSONObject identity(Player player) throws Exception {
        String gameToken = UUID.randomUUID().toString();
        tokens.put(gameToken, player.id);
        return new JSONObject().put("playerId", player.id).put("gameToken", gameToken)
                .put("cipherKeyList", player.cipherKeyList).put("hmacInfoList", new JSONObject())
                .put("player", new JSONObject().put("playerId", player.id).put("region", player.region)
                        .put("creationDate", player.creationDate));
    }

    private String owner(String code, String channelId) {
        Map<String, String> channelLinks = links.get(code);
        return channelLinks == null ? null : channelLinks.get(channelId);
    }

    /** Links the account to the player, in place of the player's other account of the channel. */
    private void link(String code, String channelId, String playerId) {
        Map<String, String> channelLinks = links.computeIfAbsent(code, c -> new HashMap<String, String>());
        channelLinks.values().removeIf(playerId::equals);
        channelLinks.put(channelId, playerId);
    }

    /** The four choices for an account of another player: keep, move it here, load its player, new player. */
    private JSONArray options(JSONArray options, String code, String channelId, String playerId, String owner) throws Exception {
        String[] optionPlayers = {playerId, playerId, owner, ""};
        for (int type = 0; type < 4; type++) {
            Player optionPlayer = players.get(optionPlayers[type]);
            options.put(new JSONObject().put("type", type).put("playerId", optionPlayers[type])
                    .put("channelCode", code).put("channelId", channelId)
                    .put("region", optionPlayer == null ? "" : optionPlayer.region));
        }
        return options;
    }

    private static String hex(int bytes) {
        byte[] key = new byte[bytes];
        random.nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
