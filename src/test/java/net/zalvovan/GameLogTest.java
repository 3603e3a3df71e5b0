/*
 * Checks how game logs handed to the Unity bridge reach the game server in batches. Each test sets
 * the batch limits before createSession, sends logs, then polls batches() through idleUntil until
 * a request shows up. The first test uses a max count of 2 with a long interval, so the second log
 * fills the batch. The second uses a max of 10 with a 1-minute interval, so only the timer can
 * send the batch.
 */
package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The game log: Unity's game logs reach the log host in batches, sent when a batch holds the
 * max count or when the interval has passed since its first log.
 */
public class GameLogTest extends UnityTestBase {

    /**
     * Rebuilt on every call from the requests the server has recorded so far, keeping only
     * /log/gameLog and returning their params in recorded order, so repeated polls see newly
     * arrived batches.
     */
    private List<JSONObject> batches() {
        List<JSONObject> batches = new ArrayList<JSONObject>();
        for (JSONObject log : server.session.logs) {
            if (log.optString("path").equals("/log/gameLog")) {
                batches.add(log.optJSONObject("params"));
            }
        }
        return batches;
    }

    @Test
    public void gameLogsGoInBatchesOfTheMaxCount() throws Exception {
        NMUnityPlayerActivity.nm_configuration_setMaxGameLogDataCount(2);
        NMUnityPlayerActivity.nm_configuration_setSendGameLogDataIntervalMin(60);
        createSession();
        NMUnityPlayerActivity.nm_log_sendGameLog(1, 10, "pc-7", "{\"stage\":3}");
        NMUnityPlayerActivity.nm_log_sendGameLog(2, 11, "pc-7", "{\"boss\":{\"hp\":5,\"tags\":[\"fire\"]}}");

        // Both logs must arrive in one batch: the count of 2 is reached before the 60-minute
        // interval.
        idleUntil(() -> !batches().isEmpty());
        JSONObject batch = batches().get(0);
        assertEquals(GAME_CODE, batch.getString("gameCode"));
        JSONArray logs = batch.getJSONArray("logs");
        assertEquals(2, logs.length());
        assertEquals(10, logs.getJSONObject(0).getInt("detailId"));
        assertEquals("pc-7", logs.getJSONObject(0).getString("pcSeq"));
        assertEquals(3, logs.getJSONObject(0).getJSONObject("data").getInt("stage"));
        JSONObject boss = logs.getJSONObject(1).getJSONObject("data").getJSONObject("boss");
        assertEquals("fire", boss.getJSONArray("tags").getString(0));
    }

    @Test
    public void aSmallerBatchGoesWhenTheIntervalEnds() throws Exception {
        NMUnityPlayerActivity.nm_configuration_setMaxGameLogDataCount(10);
        NMUnityPlayerActivity.nm_configuration_setSendGameLogDataIntervalMin(1);
        createSession();
        NMUnityPlayerActivity.nm_log_sendGameLog(3, 30, "pc-8", "{}");

        // 59 seconds is just short of the 1-minute interval, so the single log must still be held
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // A batch sent by now would reach the server before this later exchange is answered.
        NMUnityPlayerActivity.nm_session_signIn(1);
        await("nm_session_signIn_callback");
        assertTrue(batches().isEmpty());
        // This last second completes the interval, and idleUntil then waits for the timed batch to
        // land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> !batches().isEmpty());
        assertEquals(30, batches().get(0).getJSONArray("logs").getJSONObject(0).getInt("detailId"));
    }
}
