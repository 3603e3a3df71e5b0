/*
 * The accounts the stand-ins answer for: the game's own channel accounts (served by the game
 * server stand-in) and the signed-in user of each sign-in platform stand-in, with that user's
 * friends. They are read from the JSON file named by the system property "stubs.accounts", one
 * object a channel ("everyZalvovan", "co", "facebook", "kakao", "naver", "googlePlus", "qq",
 * "weChat"), so the start and the tests give them; nothing here holds an account of its own.
 */
package gameserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Accounts {
    private Accounts() {
    }

    /** The account data of one channel, or null when the file or the channel is not given. */
    public static JSONObject channel(String name) {
        String path = System.getProperty("stubs.accounts");
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new JSONObject(text).optJSONObject(name);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the accounts file " + path, e);
        }
    }
}
