package net.zalvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zalvovan.gohwest.UnityPlayerNativeActivity;

import gameserver.GameServer;

import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start (README): runs the game server stand-in and the game's launcher activity, then plays
 * Unity's part and no more. It reads the script named by the system property "script" a line at a
 * time as it runs (one call a line: an nm_* method or a static method named in full, then its
 * arguments, strings in double quotes; or "broadcast ACTION [name value]..."), calls each as Unity
 * does, prints the value a call returns, and idles the main looper a bounded time for the answers,
 * which the Unity stand-in prints as they arrive. The device grants the permissions the manifest
 * asks for, as an install does.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptStart {
    private static final long QUIET_MS = 700;
    private static final long MAX_WAIT_MS = 8000;
    /** Every value a callback received, oldest first: Unity hands them back to later calls. */
    private static final List<Object> received = new ArrayList<Object>();

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        GameServer server = GameServer.start(UnityTestBase.serverUrl());
        try (BufferedReader script = Files.newBufferedReader(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            ActivityController<UnityPlayerNativeActivity> controller =
                    Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
            for (String line; (line = script.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.startsWith("broadcast ")) {
                    broadcast(words(line.substring("broadcast ".length())));
                } else {
                    call(line);
                }
                awaitAnswers();
            }
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Calls a static method: an nm_* method of the game's activity, or any class's method named in
     * full, as Unity's AndroidJavaClass does. As Unity, the start passes its activity for a Context
     * and, for a listener, a proxy that prints each callback (Unity's AndroidJavaProxy); for another
     * interface, the latest value of that type a callback received (a list Unity handed back); the
     * script gives the other arguments.
     */
    private static void call(String line) throws Exception {
        List<String> words = words(line);
        String name = words.remove(0);
        Class<?> owner = UnityPlayerNativeActivity.class;
        if (name.contains(".")) {
            owner = Class.forName(name.substring(0, name.lastIndexOf('.')));
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        for (Method method : owner.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int given = 0;
            for (Class<?> type : types) {
                given += Context.class.isAssignableFrom(type) || type.isInterface() ? 0 : 1;
            }
            if (method.getName().equals(name) && given == words.size()) {
                Object[] args = new Object[types.length];
                try {
                    for (int i = 0, word = 0; i < types.length; i++) {
                        if (Context.class.isAssignableFrom(types[i])) {
                            args[i] = UnityPlayer.currentActivity;
                        } else if (types[i].isInterface()) {
                            args[i] = printing(types[i]);
                            for (Object value : received) {
                                args[i] = types[i].isInstance(value) ? value : args[i];
                            }
                        } else {
                            args[i] = convert(words.get(word++), types[i]);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    continue; // the words fit another overload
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

    /**
     * The system's part: sends the broadcast ACTION [name value]... to the app, with those string
     * extras, as the system does (the install referrer, the app's own broadcast).
     */
    private static void broadcast(List<String> words) {
        Intent intent = new Intent(words.get(0)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 1; i + 1 < words.size(); i += 2) {
            intent.putExtra(words.get(i), words.get(i + 1));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static Object printing(Class<?> listener) {
        return Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] {listener}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : listener.getSimpleName();
            }
            System.out.println("< " + listener.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.asList(args).toString().replace('[', '(').replace(']', ')')));
            if (args != null) {
                received.addAll(Arrays.asList(args));
            }
            return null;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(String word, Class<?> type) {
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, word);
        } else if (type == int.class) {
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
    private static void awaitAnswers() throws Exception {
        long end = System.currentTimeMillis() + MAX_WAIT_MS;
        int seen = UnityPlayer.messages.size();
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity current = UnityPlayer.currentActivity;
            IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
            if (started != null) {
                ComponentName component = started.intent.resolveActivity(current.getPackageManager());
                if (component != null) {
                    // Android's part: the activity the app started runs.
                    Robolectric.buildActivity(Class.forName(component.getClassName())
                            .asSubclass(Activity.class), started.intent).setup();
                } else if (started.requestCode >= 0) {
                    // The device's part: another app's screen, started for a result; the user accepts.
                    shadowOf(current).receiveResult(started.intent, Activity.RESULT_OK, null);
                }
                lastChange = System.currentTimeMillis();
            }
            if (UnityPlayer.messages.size() != seen) {
                seen = UnityPlayer.messages.size();
                lastChange = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }
}
