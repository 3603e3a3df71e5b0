package net.zalvovan;

import android.text.TextUtils;

import java.util.Map;

import net.zalvovan.impl.LogImpl;

/**
 * ZalvovanS 내부 및 게임에서 LOG를 출력하기 위한 클래스.
 *
 */
public class Log {
	/**
	 * The fully qualified class name is used as the tag for sendGameLog's debug line.
	 */
	private static final String TAG = Log.class.getName();
	/**
	 * APICalled, APIReturn and APICallback share this tag, so filtering on it shows every API
	 * entry, return and callback together.
	 */
	private static final String API = "ZalvovanS API";

	/**
	 * Trace Log 사용 여부.
	 */
	public static boolean useTraceLog = false;

	/**
	 * 게임로그를 전송한다.
	 * 
	 * @param logID
	 *            로그 카테고리 ID
	 * @param detailID
	 *            로그 상세 ID
	 * @param pcSequence
	 *            pcSequence
	 * @param customLogData
	 *            커스텀 로그데이터
	 */
	public static void sendGameLog(int logID, int detailID, String pcSequence, Map<String, Object> customLogData) {
		Log.APICalled("Log.sendGameLog()", "Parameters\nlogID : " + logID + "\ndetailID : " + detailID + "\npcSeq : " + pcSequence + "\nlogDataMap : " + customLogData);
		Log.d(TAG, "Parameters\nlogID : " + logID + "\ndetailID : " + detailID + "\npcSeq : " + pcSequence + "\nlogDataMap : " + customLogData);

		// The game log is handed over whether or not logging is enabled. Only the debug line above
		// depends on Configuration.getUseLog().
		LogImpl.getInstance().sendGameLog(logID, detailID, pcSequence, customLogData);
	}

	/**
	 * ERROR message Log.
	 * 
	 * @param tag
	 *            TAG값
	 * @param msg
	 *            ERROR 출력 MESSAGE
	 */
	public static void e(String tag, String msg) {
		// Errors always print. w, i, d and v print only when Configuration.getUseLog() is true.
		android.util.Log.e(tag, msg + LogImpl.getInstance().getCallingClassInfo());
	}

	/**
	 * WARNNING message Log.
	 * 
	 * @param tag
	 *            TAG값
	 * @param msg
	 *            WARNNING 출력 MESSAGE
	 */
	public static void w(String tag, String msg) {
		if (Configuration.getUseLog()) {
			android.util.Log.w(tag, msg + LogImpl.getInstance().getCallingClassInfo());
		}
	}

	/**
	 * INFOMATION message Log.
	 * 
	 * @param tag
	 *            TAG값
	 * @param msg
	 *            INFOMATION 출력 MESSAGE
	 */
	public static void i(String tag, String msg) {
		if (Configuration.getUseLog()) {
			android.util.Log.i(tag, msg + LogImpl.getInstance().getCallingClassInfo());
		}
	}

	/**
	 * DEBUG message Log.
	 * 
	 * @param tag
	 *            TAG값
	 * @param msg
	 *            DEBUG 출력 MESSAGE
	 */
	public static void d(String tag, String msg) {
		if (Configuration.getUseLog()) {
			android.util.Log.d(tag, msg + LogImpl.getInstance().getCallingClassInfo());
		}
	}

	/**
	 * VERBOSE message Log.
	 * 
	 * @param tag
	 *            TAG값
	 * @param msg
	 *            VERBOSE 출력 MESSAGE
	 */
	public static void v(String tag, String msg) {
		if (Configuration.getUseLog()) {
			android.util.Log.v(tag, msg + LogImpl.getInstance().getCallingClassInfo());
		}
	}

	/**
	 * With id 3 and "GET" the first line reads "[3] <Request-GET> " followed by the url. Headers
	 * and params follow in their own sections, and a null header or param prints as "null".
	 */
	private static String getHttpStartString(int requestId, String method, String url, Object header, Object param) {
		String format = "[%d] <Request-%s> %s\n======= Http Headers =======\n%s\n======= Http Params =======\n%s";
		String logMessage = String.format(format, requestId, method, url, header, param);
		return logMessage;
	}

	private static String getHttpEndSuccessString(int requestId, String method, String url, String responseData) {
		String format = "[%d] <Response-%s> %s\nResponseData : %s";
		String logMessage = String.format(format, requestId, method, url, responseData);
		return logMessage;
	}

	private static String getHttpEndFailString(int requestId, String method, String url, String reason) {
		String format = "[%d] <Response-%s> %s\nerror : %s";
		String logMessage = String.format(format, requestId, method, url, reason);
		return logMessage;
	}

	private static String getAPIString(String api, String status) {
		// The api name is left-justified in 25 columns and the status right-justified in 10.
		// "called" thus gets four leading spaces, and names over 25 characters push the status
		// right instead of being cut.
		String format = "[API] ===  %-25s %10s  ===";
		String logMessage = String.format(format, api, status);
		return logMessage;
	}

	/**
	 * useTraceLog is read on every call, so changing it affects the very next log.
	 */
	private static void addTraceLog(String msg) {
		if (useTraceLog) {
			LogImpl.getInstance().addTraceLog(msg);
		}
	}

	/**
	 * API 파라미터로 입력받은 인수값을 확인하기 위한 로그 출력.
	 * Log Filtering을 위한 String "ZalvovanS API" static class 변수로 선언.
	 * 
	 * @param api
	 *            API 함수명
	 * @param msg
	 *            API 입력 파라미터 값. 없으면 null.
	 */
	public static void APICalled(String api, String msg) {
		String log = getAPIString(api, "called");
		// API lines print at info level even when Configuration.getUseLog() is false.
		android.util.Log.i(API, log);

		// TextUtils.isEmpty treats both null and "" as empty, so a call with no message traces
		// only the header line.
		if (TextUtils.isEmpty(msg)) {
			addTraceLog(log);
		} else {
			addTraceLog(log + "\n" + msg);
		}
	}

	/**
	 * API가 해당 함수를 종료하고 돌아오는 시점에 남길 로그 기록.
	 * Log Filtering을 위한 String "ZalvovanS API" static class 변수로 선언.
	 * 
	 * @param api
	 *            API 함수명
	 * @param msg
	 *            API 반환내용 문자열.
	 */
	public static void APIReturn(String api, String msg) {
		String log = getAPIString(api, "return");
		android.util.Log.i(API, log);

		if (TextUtils.isEmpty(msg)) {
			addTraceLog(log);
		} else {
			addTraceLog(log + "\n" + msg);
		}
	}

	/**
	 * API Client가 해당 callback 함수 호출되는 시점 로그 기록.
	 * Log Filtering을 위한 String "ZalvovanS API" static class 변수로 선언.
	 * 
	 * @param api
	 *            API 함수명
	 * @param msg
	 *            API callback 입력 파라미터
	 */
	public static void APICallback(String api, String msg) {
		String log = getAPIString(api, "callback");
		android.util.Log.i(API, log);

		if (TextUtils.isEmpty(msg)) {
			addTraceLog(log);
		} else {
			addTraceLog(log + "\n" + msg);
		}
	}

	/**
	 * 원활한 Log Filtering을 위하여, Http 트래픽 전송 전에 로그 출력하기 위해 사용.
	 * 
	 * @param requestId
	 *            Http Request ID
	 * @param method
	 *            사용하는 Http Method 명 (GET, POST, PUT or DELETE)
	 * @param url
	 *            요청 URL
	 * @param header
	 *            Http Header 값
	 * @param parameter
	 *            Http Parameter 값
	 */
	public static void HttpStart(int requestId, String method, String url, Object header, Object parameter) {
		// HTTP lines and their trace entries need Configuration.getUseLog(). When it is false
		// nothing is traced, even with useTraceLog on.
		if (Configuration.getUseLog()) {
			String log = Log.getHttpStartString(requestId, method, url, header, parameter);
			// A per-request tag lets one request's start and end lines be filtered together, for
			// example "ZalvovanS-Http-3".
			android.util.Log.d("ZalvovanS-Http-" + requestId, log);

			addTraceLog(log);
		}
	}

	/**
	 * 원활한 Log Filtering을 위하여, Http 응답 정상 도달시 로그 출력하기 위해 사용.
	 * 
	 * @param requestId
	 *            Http Request ID
	 * @param method
	 *            사용하는 Http Method 명 (GET, POST, PUT or DELETE)
	 * @param url
	 *            요청 URL
	 * @param responseData
	 *            Http 응답 텍스트 데이터
	 */
	public static void HttpEndSuccess(int requestId, String method, String url, String responseData) {
		if (Configuration.getUseLog()) {
			String log = Log.getHttpEndSuccessString(requestId, method, url, responseData);
			android.util.Log.d("ZalvovanS-Http-" + requestId, log);

			addTraceLog(log);
		}
	}

	/**
	 * 원활한 Log Filtering을 위하여, Http 응답 실패 또는 예외 발생시 로그 출력하기 위해 사용.
	 * 
	 * @param requestId
	 *            Http Request ID
	 * @param method
	 *            사용하는 Http Method 명 (GET, POST, PUT or DELETE)
	 * @param url
	 *            요청 URL
	 * @param reason
	 *            Http 실패 원인
	 */
	public static void HttpEndFail(int requestId, String method, String url, String reason) {
		if (Configuration.getUseLog()) {
			String log = Log.getHttpEndFailString(requestId, method, url, reason);
			// Failures are printed at warn level, while start and success lines use debug.
			android.util.Log.w("ZalvovanS-Http-" + requestId, log);

			addTraceLog(log);
		}
	}
}
