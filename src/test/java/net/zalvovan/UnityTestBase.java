package net.zalvovan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zalvovan.gohwest.UnityPlayerNativeActivity;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Unity's part in a test: starts the game server stand-in at the address the app is set to,
 * launches the game's activity, and waits for the answers the SDK sends to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    protected static final String GAME_OBJECT = "NMGameObject";
    protected static final String GAME_CODE = "gohwest";
    protected GameServer server;
    protected ActivityController<UnityPlayerNativeActivity> controller;
    protected UnityPlayerNativeActivity activity;

    @Before
    public void startGame() throws Exception {
        System.setProperty("stubs.accounts", "examples/accounts.json");
        server = GameServer.start(serverUrl());
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
        server.stop();
    }

    static String serverUrl() throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.zalvovan.gohwest", PackageManager.GET_META_DATA);
        return info.metaData.getString("net.zalvovan.ServerUrl");
    }

    /**
     * Creates the session as Unity does (a game code first, which a session needs) and waits
     * until the SDK has its constants. The session ends with the activity, in stopGame.
     */
    protected void createSession() {
        NMUnityPlayerActivity.nm_configuration_setGameCode(GAME_CODE);
        NMUnityPlayerActivity.nm_session_createSession(GAME_OBJECT);
        idleUntil(() -> net.zalvovan.impl.SessionImpl.getInstance().sessionStatus
                == net.zalvovan.impl.SessionImpl.SessionStatus.INITIALIZED);
    }

    /** Idles the main looper until a message to the given Unity method arrives; returns its payload. */
    protected String await(String method) {
        String[] found = new String[1];
        idleUntil(() -> {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    UnityPlayer.messages.remove(message);
                    found[0] = message[2];
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected interface Condition {
        boolean holds();
    }

    protected static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer in time; Unity has " + UnityPlayer.messages.size() + " other messages");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
