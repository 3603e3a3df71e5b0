/*
 * Sends HTTP requests asynchronously through OkHttp and hands each outcome to one of three
 * listener kinds: text, bitmap or upload. A constructor fixes the URL and method and, through
 * initialize, gathers device, locale, region and cookie headers. An execute variant then builds a
 * query string or a body (form, JSON, raw bytes or multipart file) and passes the request to
 * request, which enqueues it on a fresh client. The callbacks measure latency and adjust the
 * log-request timeout shared in LogManager. They send latency, timeout and latency-URL reports
 * through ZalvovanLog, then map the response or failure to a Result: 0 success, 65538 bad URL or
 * method, 65539 I/O failure, 65540 timeout. Requests whose host appears in the session's log URL
 * skip start and end logging and the sampled latency and timeout reports, and they use a timeout
 * that backs off.
 */
package net.zalvovan.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.impl.SessionDataManager;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.impl.log.LogManager;
import net.zalvovan.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAsyncTask {
	static final String TAG = HttpAsyncTask.class.getName();

	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String PUT = "PUT";
	public static final String DELETE = "DELETE";
	public static final String ENCODING_DEFAULT = "UTF-8";
	public static final String METHOD_DEFAULT = POST;

	protected String url;
	protected String method;
	protected String encoding;
	protected long latency;
	protected long startTime;
	/**
	 * Maps header name to value. It is filled by initialize and addHeader and copied onto each
	 * request builder by setHeader, except on the upload path. A later put with the same key
	 * replaces the earlier value, and entries with empty values are kept here but never sent.
	 */
	protected Map<String, String> headers = new HashMap<String, String>();;

	public interface HttpAsyncTaskListener {
		/**
		 * Gets the body text with Result 0, or null text with an error Result.
		 */
		public void onReceive(Result result, String jsonObjContent);
	}

	public interface HttpAsyncTaskBitmapListener {
		public void onReceive(Result result, Bitmap bitmap);
	}

	public interface HttpAsyncTaskUploadListener {
		/**
		 * statusCode is the HTTP status as decimal text, for example "201"; both strings are null
		 * on failure.
		 */
		public void onReceive(Result result, String statusCode, String response);
	}

	/**
	 * A value holding any control character from 0x00 to 0x1F, or any character from 0x7F upward
	 * (which covers every non-ASCII letter), is dropped whole with no log, so the header keeps
	 * whatever value it had before. An empty value passes the check and is stored.
	 */
	public void addHeader(String key, String value) {
		int size = value.length();

		for (int i = 0; i < size; i++) {
			char c = value.charAt(i);
			if (c <= '\u001F' || c >= '\u007F') {
				return;
			}
		}

		headers.put(key, value);
	}

	/**
	 * The switch only validates the method. Each of the four accepted names leads to the same
	 * request, built from the URL alone with no body, and request decodes the response as a
	 * bitmap.
	 */
	public void executeBitmap(final HttpAsyncTaskBitmapListener listener) {
		if (TextUtils.isEmpty(url)) {
			listener.onReceive(new Result(65538, "url is null or empty"), null);
			return;
		}

		Request.Builder builder = new Request.Builder();

		setHeader(builder);

		switch (method) {
		case DELETE:
		case PUT:
		case POST:
		case GET:
			if (!isGameLogUrl()) {
				Log.HttpStart(hashCode(), method, url, headers, null);
			}
			request(builder.url(url).build(), listener);
			break;
		default: {
			String errorString = "wrong method :  " + method;
			Log.e(TAG, errorString);
			listener.onReceive(new Result(65538, errorString), null);
		}
			break;
		}
	}

	/**
	 * Sends the file as a multipart part named "files", then one text part per paramMap entry. It
	 * always posts, whatever the method is, and the headers gathered by initialize are not applied
	 * here; only Accept-Encoding is set.
	 */
	public void excuteUpload(String filePath, Map<String, Object> paramMap,
			final HttpAsyncTaskUploadListener listener) {
		if (TextUtils.isEmpty(url)) {
			listener.onReceive(new Result(65538, "url is null or empty"), null,
					null);
			return;
		}

		File file = new File(filePath);

		String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(filePath);
		MimeTypeMap mime = MimeTypeMap.getSingleton();

		// The MIME type is looked up from the extension in the path text, not from the file
		// contents.
		String mimeType = mime.getMimeTypeFromExtension(extension);
		// A file with no or an unknown extension goes as plain bytes.
		MediaType type = MediaType.parse(null == mimeType ? "application/octet-stream" : mimeType);

		MultipartBuilder multipartBuilder = new MultipartBuilder();
		multipartBuilder.type(MultipartBuilder.FORM);
		multipartBuilder.addFormDataPart("files", file.getName(), RequestBody.create(type, file));

		for (String key : paramMap.keySet()) {
			// String.valueOf turns each value into text, so Integer 3 becomes "3" and null becomes
			// "null".
			multipartBuilder.addFormDataPart(key, String.valueOf(paramMap.get(key)));
		}

		Request request = new Request.Builder().addHeader("Accept-Encoding", "gzip, deflate").url(url).
		post(multipartBuilder.build()).build();

		request(request, listener);
	}

	/**
	 * Every constructor funnels into initialize, so headers and cookies come from the session
	 * state at construction time. This form uses POST and UTF-8.
	 */
	public HttpAsyncTask(String url) {
		initialize(url, METHOD_DEFAULT, ENCODING_DEFAULT, null);
	}

	public HttpAsyncTask(String url, String method) {
		initialize(url, method, ENCODING_DEFAULT, null);
	}

	public HttpAsyncTask(String url, String method, String encoding) {
		initialize(url, method, encoding, null);
	}

	public HttpAsyncTask(String url, String method, Map<String, String> cookieMap) {
		initialize(url, method, ENCODING_DEFAULT, cookieMap);
	}

	/**
	 * With no parameters, a GET goes to the URL unchanged, while POST, PUT and DELETE send an
	 * empty form body.
	 */
	public void execute(HttpAsyncTaskListener listener) {
		execute((Map<String, String>) null, listener);
	}

	/**
	 * A null array falls back to the map path, which sends an empty form rather than an empty
	 * octet-stream body. The start is logged here because execute(RequestBody) logs nothing
	 * itself.
	 */
	public void execute(byte[] body, HttpAsyncTaskListener listener) {
		if(null == body) {
			execute((Map<String, String>)null, listener);
			return;
		}
		if (!isGameLogUrl()) {
			Log.HttpStart(hashCode(), method, url, headers, body);
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), body);
		execute(requestBody, listener);
	}

	public void execute(JSONObject json, HttpAsyncTaskListener listener) {
		if(null == json) {
			execute((Map<String, String>)null, listener);
			return;
		}

		if (!isGameLogUrl()) {
			Log.HttpStart(hashCode(), method, url, headers, json);
		}

		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
		execute(body, listener);
	}

	/**
	 * Checks only the URL and the method; for GET the given body is ignored. No start log is
	 * written here, so the byte-array and JSON overloads log before they call it.
	 */
	public void execute(RequestBody body, HttpAsyncTaskListener listener) {
		if (TextUtils.isEmpty(url)) {
			listener.onReceive(new Result(65538, "url is null or empty"), null);
			return;
		}

		Request.Builder builder = new Request.Builder();

		setHeader(builder);

		switch (method) {
		case GET:
			request(builder.url(url).build(), listener);
			return;
		case DELETE:
		case PUT:
		case POST:
			builder.method(method, body);
			request(builder.url(url).build(), listener);
			return;
		}

		String errorString = "wrong method :  " + method;
		Log.e(TAG, errorString);
		listener.onReceive(new Result(65538, errorString), null);
	}

	/**
	 * This is the only overload that checks for a null listener. With a null listener, the
	 * response body is still read, but only for the end log. The start log comes after makeUrl, so
	 * for a GET it shows the URL with its query.
	 */
	public void execute(Map<String, String> params, final HttpAsyncTaskListener listener) {
		if (TextUtils.isEmpty(url)) {
			if (null != listener) {
				listener.onReceive(new Result(65538, "url is null or empty"), null);
			}
			return;
		}

		Request.Builder builder = new Request.Builder();

		setHeader(builder);

		switch (method) {
		case GET:
			// makeUrl rewrites the url field itself, so the query stays on this instance for later
			// calls and for getDomain and getUri, which both stop at '?'.
			makeUrl(params);
			break;
		case DELETE:
		case PUT:
		case POST:
			setFromBody(method, builder, params);
			break;
		default: {
			String errorString = "wrong method :  " + method;
			Log.e(TAG, errorString);
			if (null != listener) {
				listener.onReceive(new Result(65538, errorString), null);
			}
		}
			return;
		}

		if (!isGameLogUrl()) {
			Log.HttpStart(hashCode(), method, url, headers, params);
		}

		request(builder.url(url).build(), listener);
	}

	/**
	 * Backs off the shared log timeout after a socket timeout on a log URL: the value doubles
	 * while it is under the cap and is then clamped. If the cap were 60000 ms, 20000 would become
	 * 40000, and the next timeout would give 80000, clamped to 60000. A value of 0 stays 0 here;
	 * setTimeOut sets the starting value.
	 */
	final void checkLogTimeOutIncrease() {
		if (!isGameLogUrl()) {
			return;
		}

		int timeout = LogManager.logTimeoutMilliseconds;
		if (LogManager.MAX_LOG_TIMEOUT_MILLISECONDS > timeout) {
			timeout *= 2;
			LogManager.logTimeoutMilliseconds = timeout;
		}

		if (LogManager.MAX_LOG_TIMEOUT_MILLISECONDS < timeout) {
			LogManager.logTimeoutMilliseconds = LogManager.MAX_LOG_TIMEOUT_MILLISECONDS;
		}
	}

	/**
	 * After a response from a log URL, the shared timeout drops straight back to twice the
	 * configured HTTP timeout if it has grown beyond that. With a 10 s HTTP timeout, anything
	 * above 20000 ms becomes 20000. A smaller value is never raised.
	 */
	final void checkLogTimeOutDecrease() {
		if (false == isGameLogUrl()) {
			return;
		}

		int logTimeout = LogManager.logTimeoutMilliseconds;
		int twiceHttpTimeout = 1000 * Configuration.getHttpTimeOutSec() * 2;
		if (twiceHttpTimeout < logTimeout) {
			LogManager.logTimeoutMilliseconds = twiceHttpTimeout;
		}
	}

	/**
	 * Applies one value to the connect, read and write timeouts. Ordinary URLs get the configured
	 * seconds times 1000. Log URLs get the LogManager static, which all instances share, so the
	 * backoff from one log request carries over to the next.
	 */
	private void setTimeOut(OkHttpClient okHttpClient) {
		if (null == okHttpClient) {
			Log.e(TAG, "okHttpClient is null");
			return;
		}

		int timeout = 1000 * Configuration.getHttpTimeOutSec();
		if (isGameLogUrl()) {
			timeout = LogManager.logTimeoutMilliseconds;

			// 0 means not yet set, so it starts at twice the HTTP timeout, the same level
			// checkLogTimeOutDecrease returns to.
			if (0 == timeout) {
				timeout = 1000 * Configuration.getHttpTimeOutSec() * 2;
				LogManager.logTimeoutMilliseconds = timeout;
			}

			if (LogManager.MAX_LOG_TIMEOUT_MILLISECONDS < timeout) {
				Log.w(TAG, "log timeout too long " + timeout);
				timeout = LogManager.MAX_LOG_TIMEOUT_MILLISECONDS;
				LogManager.logTimeoutMilliseconds = timeout;
			}
			Log.v(TAG, "gameLog timeout " + timeout);
		}

		okHttpClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
		okHttpClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
		okHttpClient.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
	}

	private void setStartTime() {
		startTime = System.nanoTime();
	}

	/**
	 * Integer division turns the nanoTime difference into whole milliseconds: 250,400,000 ns gives
	 * 250 ms. Anything under 1 ms gives 0, which sendLatencyLog skips. setStartTime must have run
	 * for this request first.
	 */
	final void setLatency() {
		long now = System.nanoTime();
		latency = (now - startTime) / 1000000;
		Log.v(TAG, url + " : " + latency + "ms");
	}

	final void httpEndSuccess(String result) {
		if (!isGameLogUrl()) {
			Log.HttpEndSuccess(hashCode(), method, url, result);
		}
	}

	/**
	 * listener is typed Object so one path serves all three interfaces; its runtime type decides
	 * how the body is decoded. A new OkHttpClient is built per call, so each request carries its
	 * own timeouts.
	 */
	private void request(final Request request, final Object listener) {

		final OkHttpClient okHttpClient = new OkHttpClient();

		setTimeOut(okHttpClient);

		Callback callback = new Callback() {
			@Override
			public void onResponse(final Response response) throws IOException {

				// Order matters here. Latency must be set before the two report senders read it.
				// sendGlobalLatencyLog consumes the body, so for the latency URL the listener is
				// never called.
				setLatency();
				checkLogTimeOutDecrease();
				sendLatencyLog();
				if (sendGlobalLatencyLog(response)) {
					Log.v(TAG, "isSendGlobalLatencyLog true. return");
					return;
				}

				if (null == listener) {
					httpEndSuccess(response.body().string());
					return;
				}

				// Any status that arrives here, 4xx and 5xx included, is reported as Result 0;
				// only the upload listener receives the code itself.
				if (listener instanceof HttpAsyncTaskListener) {

					String resultString = "";
					String contentEncoding = response.header("Content-Encoding");

					// A deflate body is read fully into memory in 1024-byte chunks and inflated
					// here; any other encoding is read as text by OkHttp.
					if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.equals("deflate")) {
						BufferedInputStream reader = new BufferedInputStream(response.body().byteStream());

						ByteArrayOutputStream mapOutStream = new ByteArrayOutputStream();
						byte[] tmpMap = new byte[1024];
						int len;
						while ((len = reader.read(tmpMap)) != -1) {
							mapOutStream.write(tmpMap, 0, len);
						}
						mapOutStream.flush();

						ByteArrayOutputStream decodeOutStream = new ByteArrayOutputStream();
						// true selects raw deflate data with no zlib header or checksum. The whole
						// body is buffered before inflating; if inflating fails, the error goes on
						// to onFailure, as for a body that breaks off.
						Inflater infReader = new Inflater(true);

						InflaterOutputStream iout = new InflaterOutputStream(decodeOutStream, infReader);
						try {
							iout.write(mapOutStream.toByteArray());
							iout.close();
							// Decodes with the platform default charset, UTF-8 on Android, not
							// with the charset the response declares.
							resultString = new String(decodeOutStream.toByteArray());
						} catch (IOException e) {
							e.printStackTrace();
							throw e;
						}
					} else {
						resultString = response.body().string();
					}

					httpEndSuccess(resultString);
					Result result = new Result(0, "Success");
					HttpAsyncTaskListener httpListener = (HttpAsyncTaskListener) listener;
					httpListener.onReceive(result, resultString);
					return;
				}

				if (listener instanceof HttpAsyncTaskBitmapListener) {
					InputStream is = response.body().byteStream();
					// decodeStream returns null for data it cannot decode, and the listener still
					// gets Result 0 with a null bitmap.
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					httpEndSuccess("bitmap");
					Result result = new Result(0, "Success");
					HttpAsyncTaskBitmapListener bitListener = (HttpAsyncTaskBitmapListener) listener;
					bitListener.onReceive(result, bitmap);
					return;
				}

				if (listener instanceof HttpAsyncTaskUploadListener) {
					Result result = new Result(0, "Success");
					HttpAsyncTaskUploadListener httpUploadListener = (HttpAsyncTaskUploadListener) listener;
					httpUploadListener.onReceive(result, Integer.toString(response.code()),
							response.body().string());
					return;
				}

				Log.e(TAG, "wrong listner " + listener);
			}

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();

				if (!isGameLogUrl()) {
					Log.HttpEndFail(HttpAsyncTask.this.hashCode(), method, url, e.getMessage());
				}

				if (null == listener) {
					return;
				}

				Result result;
				// The class comparison is exact, so a subclass of SocketTimeoutException counts as
				// a general failure (65539). The timeout report and the log backoff run only when
				// a listener exists, since the null check above returns first.
				if (e.getClass() == SocketTimeoutException.class) {
					sendTimeoutLog();
					checkLogTimeOutIncrease();
					result = new Result(65540, e.getMessage());
				} else {
					result = new Result(65539, e.getMessage());
				}
				if (listener instanceof HttpAsyncTaskListener) {
					HttpAsyncTaskListener httpListener = (HttpAsyncTaskListener) listener;
					httpListener.onReceive(result, null);
					return;
				}
				if (listener instanceof HttpAsyncTaskBitmapListener) {
					HttpAsyncTaskBitmapListener bitListener = (HttpAsyncTaskBitmapListener) listener;
					bitListener.onReceive(result, null);
					return;
				}
				if (listener instanceof HttpAsyncTaskUploadListener) {
					HttpAsyncTaskUploadListener httpUploadListener = (HttpAsyncTaskUploadListener) listener;
					httpUploadListener.onReceive(result, null, null);
					return;
				}

				Log.e(TAG, "wrong listner " + listener);
			}
		};

		setStartTime();
		// OkHttp only logs an IOException thrown from onResponse, so a body that breaks off while
		// it is read is handed to onFailure, and the listener still gets an answer.
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				try {
					callback.onResponse(response);
				} catch (IOException e) {
					callback.onFailure(response.request(), e);
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				callback.onFailure(request, e);
			}
		});
	}

	/**
	 * Adds "key=value" to tempHeaders for each extra cookie. NS_Lang and NS_Region are skipped in
	 * any letter case because initialize already put them first. A null value gives "key=" with
	 * nothing after it.
	 */
	private void setCookies(Map<String, String> map, List<String> tempHeaders) {
		if (null == map) {
			return;
		}

		Set<String> set = map.keySet();
		for (String key : set) {
			if (TextUtils.isEmpty(key)) {
				Log.w(TAG, "key is null or empty");
				continue;
			}

			if (key.equalsIgnoreCase("NS_Lang")) {
				Log.v(TAG, "already contains : NS_Lang");
				continue;
			}

			if (key.equalsIgnoreCase("NS_Region")) {
				Log.v(TAG, "already contains : NS_Region");
				continue;
			}

			String value = map.get(key);
			if (null == value) {
				value = new String();
			}
			tempHeaders.add(key + "=" + value);
		}
	}

	/**
	 * Joins the entries, each followed by "; ": ["NS_Lang=en_US", "NS_Region=KR"] gives
	 * "NS_Lang=en_US; NS_Region=KR; ". Because this goes through addHeader, one non-ASCII
	 * character in any cookie drops the whole Cookie header.
	 */
	private void addCookie(List<String> tempHeaders) {

		if (null == tempHeaders) {
			return;
		}

		StringBuilder cookie = new StringBuilder();
		for (String header : tempHeaders) {
			cookie.append(header.concat("; "));
		}
		addHeader("Cookie", cookie.toString());
	}

	/**
	 * Header order matters because later puts replace earlier ones. Device-info keys from the
	 * session can override the fixed headers set before them, and NMLanguage and NMRegion, set
	 * after, override any info key of the same name. Headers set to an empty string, such as
	 * GeoLocation without a country code, are stored but setHeader skips them.
	 */
	protected void initialize(String url, String method, String encoding, Map<String, String> cookieMap) {
		this.url = url;
		this.method = method;
		this.encoding = encoding;

		SessionImpl sessionImpl = SessionImpl.getInstance();
		// The session singleton must be set up, since its application context feeds NetworkStatus
		// and ScreenSize.
		Context context = sessionImpl.getApplicationContext();

		String countryCode = sessionImpl.getCountryCode();
		if (null != countryCode) {
			addHeader("countryCode", countryCode);
			addHeader("GeoLocation", countryCode);
		} else {
			addHeader("GeoLocation", new String());
		}
		addHeader("DeviceModel", Utils.getDeviceModelName());
		addHeader("TimeZone", Utils.getTimeZoneOnLog());
		addHeader("NetworkStatus", Utils.getNetwork(context));
		addHeader("ScreenSize", Utils.getScreenSize(context));

		// SDK자체 정보
		String locale = Locale.getDefault().toString();
		addHeader("locale", locale);
		addHeader("platform", "android");
		addHeader("version", Configuration.getSDKVersion());
		addHeader("module", "sdk");

		// NM관련 정보
		String region = sessionImpl.getRegion();

		Map<String, String> infoMap = sessionImpl.getZalvovanSDeviceInfo();

		if (null != infoMap) {
			Set<String> infoSet = infoMap.keySet();

			for (String key : infoSet) {
				String value = infoMap.get(key);
				if (null == value) {
					value = new String();
				}
				addHeader(key, value);
			}
		}

		addHeader("NMLanguage", locale);

		if (null != region) {
			addHeader("NMRegion", region);
		} else {
			addHeader("NMRegion", new String());
		}

		List<String> tempHeaders = new ArrayList<String>();

		tempHeaders.add("NS_Lang=" + locale);
		if (null != region) {
			tempHeaders.add("NS_Region=" + region);
		} else {
			tempHeaders.add("NS_Region=");
		}

		setCookies(cookieMap, tempHeaders);

		addCookie(tempHeaders);
	}

	protected void makeUrl(Map<String, String> params) {
		if (null == params) {
			return;
		}

		for (String key : params.keySet()) {
			Object object = params.get(key);
			String value = null;
			if (object instanceof String) {
				value = (String) object;
			} else {
				value = String.valueOf(object);
			}

			if (false == url.contains("?")) {
				url = url + "?" + key + "=" + Uri.encode(value);
			} else {
				url = url + "&" + key + "=" + Uri.encode(value);
			}
		}
	}

	private void setFromBody(String method, Request.Builder builder, Map<String, String> params) {
		// With no parameters the body is an empty form, so the request still goes with its method.
		if (null == params) {
			params = new HashMap<String, String>();
		}

		FormEncodingBuilder formBuilder = new FormEncodingBuilder();
		for (String key : params.keySet()) {
			String value;
			Object object = params.get(key);
			if (object instanceof String) {
				value = (String) object;
			} else {
				value = String.valueOf(object);
			}
			// A null value reaches the form as the text "null" through String.valueOf.
			formBuilder.add(key, value);
		}

		builder.method(method, formBuilder.build());
	}

	/**
	 * Empty or null values are skipped, so a header stored as "" acts as absent. Map keys are
	 * unique, so each name is added once.
	 */
	protected void setHeader(Request.Builder builder) {
		Set<String> headerSet = headers.keySet();
		Iterator<String> headerIterator = headerSet.iterator();

		String key;
		String value;
		while (headerIterator.hasNext()) {
			key = headerIterator.next();
			value = headers.get(key);

			if (TextUtils.isEmpty(value)) {
				continue;
			}

			builder.addHeader(key, value);
		}
	}

	protected String getDomain() {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		int idx = url.indexOf("://");
		if (-1 == idx) {
			return null;
		}

		String domain = url.substring(idx + 3);
		idx = domain.indexOf("/");
		if (-1 == idx) {
			idx = domain.indexOf("?");
			if (-1 == idx) {
				return domain;
			} else {
				return domain.substring(0, idx);
			}
		}

		return domain.substring(0, idx);
	}

	/**
	 * Matching is by substring: the request counts as a log request when its host text appears
	 * anywhere in the configured logUrl string.
	 */
	protected boolean isGameLogUrl() {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			return false;
		}

		String logUrl = SessionImpl.getInstance().getUrl("logUrl");
		return (null != logUrl && logUrl.contains(domain));
	}

	private String getUri() {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		int idx = url.indexOf("://");
		if (-1 == idx) {
			return null;
		}

		int start = idx + 3;

		String domain = url.substring(start);
		idx = domain.indexOf("/");
		if (-1 == idx) {
			return "";
		}

		if (idx >= domain.length()) {
			return "";
		}

		start = domain.indexOf("?");
		if (-1 == start) {
			return domain.substring(idx);
		}

		return domain.substring(idx, start);
	}

	/**
	 * Returns the scheme before "://", for example "https".
	 */
	private String getProtocol() {
		int idx = url.indexOf("://");
		if (-1 == idx) {
			return null;
		}

		return url.substring(0, idx);
	}

	/**
	 * Sends the timeout report, type 2. While the stored country code is empty, this entry is
	 * saved for later. Otherwise an entry saved earlier is first sent with its own Type. Either
	 * way, the current entry is then sent with type 2.
	 */
	final void sendTimeoutLog() {
		SessionImpl sessionImpl = SessionImpl.getInstance();
		// 예외
		// 1.로그 보내기 url
		String logUrl = sessionImpl.getUrl("logUrl");
		String targetDomain = getDomain();

		if (null != logUrl && logUrl.contains(targetDomain)) {
			Log.v(TAG, "Url is logUrl. don't send.");
			return;
		}

		// 2.액티비티가 없는 경우
		Context context = sessionImpl.getApplicationContext();
		if (null == context) {
			Log.v(TAG, "context is null. don't send");
			return;
		}

		// 보낼 데이터 생성
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("GameCode", Configuration.getGameCode());
		bodyMap.put("Network", Utils.getNetwork(context));
		bodyMap.put("Protocol", getProtocol());
		bodyMap.put("Domain", getDomain());
		bodyMap.put("Uri", getUri());
		bodyMap.put("Method", method);

		// 여기까지가 필수 요소. 보관한다.
		if (TextUtils.isEmpty(SessionDataManager
				.getCountryCode(context.getApplicationContext()))) {
			Log.d(TAG, "countryCode is null save log...");
			bodyMap.put("Type", 2);
			// The saved entry carries Type so that the later flush knows which report kind it was.
			JSONObject body = (JSONObject) Utils.toJSON(bodyMap);
			SessionDataManager.saveLatencyLog(context.getApplicationContext(), body.toString());
		}

		else {

			String savedLog = SessionDataManager.getLatencyLog(context.getApplicationContext());

			if (false == TextUtils.isEmpty(savedLog)) {
				Log.d(TAG, "savedLog exist. send Log");
				try {
					// If parsing or sending throws, the exception is only printed and the clearing
					// below is skipped, so the saved entry stays for the next attempt.
					Map<String, Object> temp = Utils.toMap(new JSONObject(savedLog));
					ZalvovanLog.sendLatency((((Integer) temp.get("Type")).intValue()), temp);

					// 보내고 난뒤 기존 로그 삭제
					SessionDataManager.saveLatencyLog(context.getApplicationContext(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		ZalvovanLog.sendLatency(2, bodyMap);
	}

	/**
	 * Returns true when the response belongs to the latency URL and its body has been read, even
	 * when parsing fails, so the caller stops without calling the listener. A type 3 report is
	 * sent only when parsing succeeds. It carries the server IP from the JSON body ("0" if
	 * absent), the stored client IP ("0" if empty), the current time, latency, network kind and
	 * carrier ("NONE" if empty).
	 */
	final boolean sendGlobalLatencyLog(Response response) {
		boolean isSend = false;

		SessionImpl sessionImpl = SessionImpl.getInstance();

		String latencyUrl = sessionImpl.getUrl("latencyUrl");
		if (TextUtils.isEmpty(latencyUrl)) {
			Log.v(TAG, "latencyUrl is null or empty");
			return isSend;
		}

		if (false == latencyUrl.contains(getDomain())) {
			Log.v(TAG, "Url is not latencyUrl.");
			return isSend;
		}

		// 예외
		// 2.액티비티가 없는 경우
		Context context = sessionImpl.getApplicationContext();
		if (null == context) {
			Log.v(TAG, "Activity is null. don't send");
			return isSend;
		}

		String serverIp = null;
		try {
			JSONObject json = new JSONObject(response.body().string());
			serverIp = json.optString("serverIp", "0");
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		}
		// 보낼 데이터 생성
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("serverIp", serverIp);
		String clientIp = SessionDataManager.getClientIP(context.getApplicationContext());
		bodyMap.put("clientIp", TextUtils.isEmpty(clientIp) ? "0" : clientIp);
		bodyMap.put("decimalTimestamp", System.currentTimeMillis());
		bodyMap.put("latency", latency);
		bodyMap.put("networkKind", Utils.getNetwork(context));
		String carrier = Utils.getNetworkOperater(context);
		if (!TextUtils.isEmpty(carrier)) {
			bodyMap.put("carrier", carrier);
		} else {
			bodyMap.put("carrier", "NONE");
		}

		ZalvovanLog.sendLatency(3, bodyMap);
		isSend = true;

		return isSend;
	}

	/**
	 * Sampling gate driven by the "latencyChance" setting, a percentage written as digits. A
	 * missing value or 0 never sends, and 100 or more always sends. Otherwise r is drawn from 0 to
	 * 99 and the report goes when r <= chance: with 30, the 31 values 0 through 30 pass, about
	 * 31%.
	 */
	private boolean isSendLatencyLog() {
		boolean isSend = false;

		SessionImpl sessionImpl = SessionImpl.getInstance();

		// 1.0~100까지의 확률로 체크
		String latencyChance = sessionImpl.getUrl("latencyChance");
		Log.v(TAG, "latencyChance : " + latencyChance);
		if (TextUtils.isEmpty(latencyChance)) {
			Log.e(TAG, "latencyChance is null or empty");
			return isSend;
		}

		if (false == TextUtils.isDigitsOnly(latencyChance)) {
			Log.e(TAG, "latencyChance is not integer value");
			return isSend;
		}

		int chance = Integer.valueOf(latencyChance);
		if (0 >= chance) {
			Log.v(TAG, "latencyChance is < 0");
			return isSend;
		}

		if (100 <= chance) {
			chance = 100;
		}

		if (100 == chance) {
			Log.v(TAG, "send");
		} else {
			Random random = new Random();
			int r = random.nextInt(100);

			Log.v(TAG, "randomInteger : " + r);

			if (chance < r) {
				Log.v(TAG, "don't send. cause of percent");
				return isSend;
			}

			Log.v(TAG, "send");
		}

		isSend = true;
		return isSend;
	}

	/**
	 * Sends the latency report, type 1. It is sampled by isSendLatencyLog and skipped for 0 ms,
	 * for log URLs and when there is no context. It follows the same save-or-flush rule as
	 * sendTimeoutLog, with Type 1 on a saved entry.
	 */
	final void sendLatencyLog() {
		if (false == isSendLatencyLog()) {
			Log.v(TAG, "don't send latencyLog");
			return;
		}

		// 예외
		// 1.레이턴시가 0인 경우 보내지 않음.
		if (0 == latency) {
			Log.v(TAG, "latency is 0. don't send");
			return;
		}

		// 2.로그쪽으로 보내는 경우는 제외
		String targetDomain = getDomain();
		SessionImpl sessionImpl = SessionImpl.getInstance();
		String logUrl = sessionImpl.getUrl("logUrl");

		if (null != logUrl && logUrl.contains(targetDomain)) {
			Log.v(TAG, "Url is logUrl. don't send. latency : " + latency);
			return;
		}

		// 3.액티비티가 없는 경우
		Context context = sessionImpl.getApplicationContext();
		if (null == context) {
			Log.v(TAG, "Activity is null. don't send");
			return;
		}

		// 예외 끝.
		// 보낼 데이터 생성
		String countryCode = SessionDataManager.getCountryCode(context.getApplicationContext());
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("Latency", latency);
		bodyMap.put("GameCode", Configuration.getGameCode());
		bodyMap.put("Network", Utils.getNetwork(context));
		bodyMap.put("Protocol", getProtocol());
		bodyMap.put("Domain", getDomain());
		bodyMap.put("Uri", getUri());
		bodyMap.put("Method", method);

		// 여기까지가 필수 요소. 보관한다.
		if (TextUtils.isEmpty(countryCode)) {
			Log.d(TAG, "countryCode is null save log...");
			bodyMap.put("Type", 1);
			JSONObject body = (JSONObject) Utils.toJSON(bodyMap);
			SessionDataManager.saveLatencyLog(context.getApplicationContext(), body.toString());
		}

		else {
			String savedLog = SessionDataManager.getLatencyLog(context.getApplicationContext());

			if (false == TextUtils.isEmpty(savedLog)) {
				Log.d(TAG, "savedLog exist. send Log");
				try {
					Map<String, Object> temp = Utils.toMap(new JSONObject(savedLog));
					ZalvovanLog.sendLatency((((Integer) temp.get("Type")).intValue()), temp);

					// 보내고 난뒤 기존 로그 삭제
					SessionDataManager.saveLatencyLog(context.getApplicationContext(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		ZalvovanLog.sendLatency(1, bodyMap);
	}
}
