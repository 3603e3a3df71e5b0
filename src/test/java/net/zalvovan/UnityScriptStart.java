package net.zalvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zalvovan.gohwest.UnityPlayerNativeActivity;

import gameserver.GameServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): runs the game server stand-in and the game's launcher activity, then plays
 * Unity's part and no more. It reads the script named by the system property "script" (one nm_*
 * call a line: the method name, then its arguments, strings in double quotes), calls each static
 * method of NMUnityPlayerActivity as Unity does, prints the value a call returns, and idles the main
 * looper a bounded time for the answers, which the Unity stand-in prints as they arrive. The
 * device grants the permissions the manifest asks for, as an install does.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptStart {
    private static final long QUIET_MS = 700;
    private static final long MAX_WAIT_MS = 8000;

    @Test
    public void run() throws Exception {
        List<String> script = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        GameServer server = GameServer.start(UnityTestBase.serverUrl());
        try {
            ActivityController<UnityPlayerNativeActivity> controller =
                    Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
            for (String line : script) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                call(line);
                awaitAnswers();
            }
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    private static void call(String line) throws Exception {
        List<String> words = words(line);
        String name = words.remove(0);
        for (Method method : NMUnityPlayerActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == words.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(words.get(i), types[i]);
                }
                Object value = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + value);
                }
                return;
            }
        }
        System.out.println("! no method " + name + " with " + words.size() + " arguments");
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        return word;
    }

    /** Splits a line into words; a word in double quotes may hold spaces, \" and \\. */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder word = new StringBuilder();
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) {
                        i++;
                    }
                    word.append(line.charAt(i));
                }
                words.add(word.toString());
                i++;
            } else {
                int start = i;
                while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
                    i++;
                }
                words.add(line.substring(start, i));
            }
        }
        return words;
    }

    /** Idles the main looper until no answer has come for a while, or the wait is too long. */
    private static void awaitAnswers() throws InterruptedException {
        long end = System.currentTimeMillis() + MAX_WAIT_MS;
        int seen = UnityPlayer.messages.size();
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            if (UnityPlayer.messages.size() != seen) {
                seen = UnityPlayer.messages.size();
                lastChange = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }
}
