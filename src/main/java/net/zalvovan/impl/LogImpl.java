package net.zalvovan.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.zalvovan.Configuration;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game logs, caller info for log lines and the trace. Game logs are held and posted in batches to
 * logUrl + "/gameLog": a batch goes when it holds getMaxGameLogDataCount() logs, or
 * getSendGameLogDataIntervalMin() minutes after its first log. net.zalvovan.Log calls in here on
 * every line, so nothing here logs through it.
 */
public class LogImpl {
    private static final String TAG = LogImpl.class.getName();
    private static final int SEND = 1;
    private static final int MAX_TRACE_LINES = 500;

    private final List<JSONObject> gameLogs = new ArrayList<JSONObject>();
    private final LinkedList<String> traceLogs = new LinkedList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            sendGameLogs();
            return true;
        }
    });

    private static class LogImplHolder {
        static final LogImpl instance = new LogImpl();
    }

    public static LogImpl getInstance() {
        return LogImplHolder.instance;
    }

    public void sendGameLog(int logID, int detailID, String pcSequence, Map<String, Object> customLogData) {
        JSONObject gameLog = new JSONObject();
        try {
            gameLog.put("logId", logID);
            gameLog.put("detailId", detailID);
            gameLog.put("pcSeq", pcSequence);
            gameLog.put("data", Utils.toJSON(customLogData));
            gameLog.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            android.util.Log.e(TAG, "gameLog : " + e);
            return;
        }

        synchronized (gameLogs) {
            gameLogs.add(gameLog);
            if (gameLogs.size() < Configuration.getMaxGameLogDataCount()) {
                if (!handler.hasMessages(SEND)) {
                    handler.sendEmptyMessageDelayed(SEND, Configuration.getSendGameLogDataIntervalMin() * DateUtils.MINUTE_IN_MILLIS);
                }
                return;
            }
        }
        sendGameLogs();
    }

    /**
     * Posts every held log in one batch. Before the constants are loaded there is no log host, so
     * the logs wait for the next interval.
     */
    private void sendGameLogs() {
        String logUrl = SessionImpl.getInstance().getUrl("logUrl");
        JSONObject batch = new JSONObject();
        synchronized (gameLogs) {
            handler.removeMessages(SEND);
            if (gameLogs.isEmpty()) {
                return;
            }
            if (TextUtils.isEmpty(logUrl)) {
                handler.sendEmptyMessageDelayed(SEND, Configuration.getSendGameLogDataIntervalMin() * DateUtils.MINUTE_IN_MILLIS);
                return;
            }
            try {
                batch.put("gameCode", Configuration.getGameCode());
                batch.put("playerId", SessionImpl.getInstance().getPlayerID());
                batch.put("logs", new JSONArray(gameLogs));
            } catch (JSONException e) {
                android.util.Log.e(TAG, "gameLog batch : " + e);
            }
            gameLogs.clear();
        }
        new HttpAsyncTask(logUrl + "/gameLog").execute(batch, null);
    }

    /**
     * " (Class.method:line)" of the code that called net.zalvovan.Log, or "" when it is not found.
     */
    public String getCallingClassInfo() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        boolean inLog = false;
        for (StackTraceElement element : stack) {
            boolean isLog = element.getClassName().equals("net.zalvovan.Log");
            if (inLog && !isLog) {
                String className = element.getClassName();
                className = className.substring(className.lastIndexOf('.') + 1);
                return " (" + className + "." + element.getMethodName() + ":" + element.getLineNumber() + ")";
            }
            inLog = isLog;
        }
        return "";
    }

    /**
     * Keeps the latest trace lines.
     */
    public void addTraceLog(String msg) {
        synchronized (traceLogs) {
            traceLogs.add(msg);
            if (traceLogs.size() > MAX_TRACE_LINES) {
                traceLogs.removeFirst();
            }
        }
    }
}
