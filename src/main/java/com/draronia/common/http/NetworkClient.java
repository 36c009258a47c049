/*
 * Sends GET or POST requests carrying a fixed set of device and account headers, parses the XML
 * body with a ResultParser, and stores qualifying responses in a shared file cache. The execute2,
 * execute3 and execute4 chain builds the request and a cache key from the parameters and lazily
 * creates the static cache, then hands off to executeWithCache, which tries the cache before the
 * network. Each network call builds a fresh DefaultHttpClient with timeouts from AbHttpParams and
 * a proxy chosen from the active mobile network. Failing statuses become ServiceException or
 * UnauthorizedException, and checked exceptions escape undeclared through rethrow.
 */
package com.draronia.common.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.exception.UnauthorizedException;
import com.draronia.common.parser.ResultParser;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.http.cache.CacheExpiryPolicy;
import com.draronia.common.http.cache.Condition;
import com.draronia.common.http.cache.HttpFileCache;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.TimingRecorder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkClient {
	public static enum RequestType {
		REQUEST_TYPE_GET, 
		REQUEST_TYPE_POST;
	}
    /**
     * Shared by all instances and created on the first execute4 call, so before that clearCache
     * does nothing and execute5 alone never creates it.
     */
    private static HttpFileCache cache;
    /**
     * Read when the class is first loaded, so AbbusApplication and its route data manager must
     * already exist by then.
     */
    private static final String resolution = AbbusApplication.getInstance().getRouteDataManager().getResolution();
    private static final String release = Build.VERSION.RELEASE;
    private static final String model = Build.MODEL;
    private static final Logger logger = Logger.getLogger(NetworkClient.class.getCanonicalName());
    /**
     * Guards FINE-level logging, header logging and response logging; it is separate from isDebug,
     * which guards log().
     */
    private static boolean debugEnabled = false;
    
    public static void clearCache() {
		if (cache != null) {
			cache.clear();
		}
	}

	/**
	 * Passes no cache key, policy or AbHttpParams, so the cache is neither read nor written and
	 * the default connection settings apply.
	 */
	public ResultType execute5(final HttpRequestBase request, final ResultParser<? extends ResultType> parser) {
		return executeWithCache(request, parser, null, null, null);
	}
	
	public ResultType execute2(RequestType requestType, final String uri,
			final ResultParser<? extends ResultType> parser, final EncodableParam... params) {
		return execute3(requestType, uri, parser, null, params);
	}
	
	/**
	 * With a null policy, execute4 still creates the cache, but executeWithCache then skips both
	 * the cache lookup and storage.
	 */
	public ResultType execute3(RequestType requestType, final String uri,
			final ResultParser<? extends ResultType> parser, final CacheExpiryPolicy policy, final EncodableParam... params) {
		return execute4(requestType, uri, parser, policy, null, true, params);
	}
	
	public ResultType execute4(RequestType requestType, final String uri,
			final ResultParser<? extends ResultType> parser, 
			final CacheExpiryPolicy policy, final AbHttpParams httpParams, final boolean addHeader,
			final EncodableParam... params) {
		HttpRequestBase request = null;
		if (requestType == RequestType.REQUEST_TYPE_GET) {
			request = createGet(uri, addHeader, params);
		} else if (requestType == RequestType.REQUEST_TYPE_POST) {
			request = createPost(uri, params);
		}
		logRequestHeaders(request);
		// The key uses each parameter's encoded value, while the request uses getValue. For
		// example, name q, value a and rawValue b sends a but is cached under b.
		final String cacheKey = buildUrl(uri, params);

		if (cache == null) {
			cache = new HttpFileCache();
			cache.init(AbbusApplication.getInstance(), 1);
		}

		return executeWithCache(request, parser, cacheKey, policy, httpParams);
	}
	/**
	 * The query is appended after a question mark even when no parameters survive toValidParams;
	 * headers are added only when addHeader is true.
	 */
	private HttpGet createGet(final String uri, final boolean addHeader, EncodableParam... params) {
		if (debugEnabled) {
			logger.log(Level.FINE, "creating HttpGet for: " + uri);
		}
		
		String query = AppUtils.formatParams(toValidParams(params), "UTF-8");
		HttpGet request = new HttpGet(uri + "?" + query);
		if (debugEnabled) {
			logger.log(Level.FINE, "Created: " + request.getURI());
		}
		
		if (addHeader) {
			addHeaders(request);
		}

		return request;
	}

	/**
	 * Unlike createGet, headers are always added here, and the parameters go into a UTF-8
	 * form-encoded body; the checked encoding error is turned into IllegalArgumentException.
	 */
	public HttpPost createPost(String uri, EncodableParam... params) {
		if (debugEnabled) {
			logger.log(Level.FINE, "creating HttpPost for: " + uri);
		}
		HttpPost request = new HttpPost(uri);
		if (debugEnabled) {
			logger.log(Level.FINE, "Created: " + request.getURI());
		}

		addHeaders(request);
		try {
			request.setEntity(new UrlEncodedFormEntity(toValidParams(params), "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			throw new IllegalArgumentException("");
		}
		if (debugEnabled) {
			logger.log(Level.FINE, "Created: " + request);
		}

		return request;
	}

	/**
	 * Values are looked up when the request is built, so login state, UID and SESSION reflect that
	 * moment. When the user is logged out, both UID and SESSION are still added without the
	 * account values, so the same header names are sent either way.
	 */
	private void addHeaders(final HttpRequestBase request) {
		request.addHeader("SOURCE", AbbusApplication.getInstance().getFavoriteManager().getFirstSource());
		request.addHeader("PKG_SOURCE", String.valueOf(AbbusApplication.getInstance().getConfigManager().getSource()));
		request.addHeader("", "android");
		request.addHeader("", release);
		request.addHeader("RESOLUTION", resolution);
		request.addHeader("MANUFACTURER", model);
		request.addHeader("MODEL", model);
		request.addHeader("", getUserAgent());
		request.addHeader("IMSI", AbbusApplication.getInstance().getRouteDataManager().getImsi());
		request.addHeader("IMEI", AbbusApplication.getInstance().getRouteDataManager().getImei());
		
		if (AbbusApplication.getInstance().getFavoriteManager().isLoggedIn()) {
			request.addHeader("UID", AbbusApplication.getInstance().getFavoriteManager().getUid());
		} else {
			request.addHeader("UID", "");
		}
		if (AbbusApplication.getInstance().getFavoriteManager().isLoggedIn()) {
			request.addHeader("SESSION",
					AbbusApplication.getInstance().getFavoriteManager().getSession());
		} else {
			request.addHeader("SESSION", "");
		}
		String channel = AbbusApplication.getInstance().getFavoriteManager().getPushAppId();
		request.addHeader("", TextUtils.isEmpty(channel) ? "" : channel);
		request.addHeader("PRODUCT", "abbus");
		request.addHeader("PLATFORM", "android");
		request.addHeader("VERSION", "5.6.1");
		request.addHeader("FIRST_VERSION", AbbusApplication.getInstance().getFavoriteManager()
				.getFirstVersion());
		request.addHeader("PRODUCTID", "2");
		request.addHeader("VERSIONID", "48");
		request.addHeader("CUSTOM", "draronia");
	}
	
	private ResultType executeWithCache(final HttpRequestBase request, 
			final ResultParser<? extends ResultType> parser, 
			final String cacheKey, final CacheExpiryPolicy policy, AbHttpParams params) {
		try {
			if (isDebug()) {
				log("begin http work: " + request.getURI().toString());
			}
			byte[] data = null;
			InputStream dataStream = null;
			ResultType result = null;
			// The cache is consulted only when there is a non-empty key, a policy and an existing
			// cache; a null from cache.get leads to the network request.
			if ((!TextUtils.isEmpty(cacheKey)) && policy != null
					&& cache != null) {
				if (isDebug()) {
					log("generate cache key: " + cacheKey);
				}
				data = cache.get(cacheKey, policy);
				try {
					if (isDebug()) {
						List<String> list = cache.listFiles();
						log("cache file count: " + list.size());
						Iterator<String> iterator = list.iterator();
						while (iterator.hasNext()) {
							log("cache file name: " + iterator.next());
						}
					}
				} catch (Exception e) {
					System.err.println("获取缓存文件存在异常");
				}
			}

			// On a cache hit the stored bytes are parsed; if parsing throws, the error is printed
			// and control falls through to a network request instead of failing.
			if (data != null) {
				if (isDebug()) {
					log("hit cache: " + cacheKey);
				}
				dataStream = new ByteArrayInputStream(data);
				try {
					result = parser.parse(XmlParserUtil
							.createXmlPullParser(dataStream));
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (isDebug()) {
						String output = new String(data);
						Log.e("HttpCache", output);
					}
					dataStream.close();
				}
			}

			int statusCode = 0;
			recordRequestStart(request, parser);
			HttpResponse response = executeRequest(request, params);
			statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK: {
				BufferedReader reader = null;
				InputStream inputStream = null;
				inputStream = response.getEntity().getContent();
				try {
					// readLine drops line terminators and nothing adds them back, so the body is
					// joined into one line before parsing and caching; decoding and getBytes both
					// use the platform default charset.
					reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder output = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						output.append(line);
					}
					String outputString = output.toString();
					dataStream = new ByteArrayInputStream(outputString.getBytes());
					logResponse(statusCode, outputString);
					inputStream.close();
					result = parser.parse(XmlParserUtil
							.createXmlPullParser(dataStream));
					// Only a result that implements Condition and reports isSatisfied is stored,
					// so a body that parses but is not satisfied is never cached. The same key,
					// policy and cache checks as the lookup apply.
					if (result instanceof Condition) {
						if (((Condition) result).isSatisfied()
								&& (!TextUtils.isEmpty(cacheKey))
								&& policy != null
								&& cache != null) {
							cache.put(cacheKey, outputString.getBytes());
						}
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof ServiceException) {
						throw (ServiceException) e;
					}
				} finally {
					inputStream.close();
				}
			}
				break;
			// Unauthorized
			case HttpStatus.SC_UNAUTHORIZED:
				// Consuming the body releases the connection before the exception is thrown.
				response.getEntity().consumeContent();
				if (debugEnabled) {
					logger.log(Level.FINE, "HTTP Code: " + HttpStatus.SC_UNAUTHORIZED);
				}
				throw new UnauthorizedException(response.getStatusLine()
						.toString());

				// not found
			case HttpStatus.SC_NOT_FOUND:
				response.getEntity().consumeContent();
				if (debugEnabled) {
					logger.log(Level.FINE, "HTTP Code: " + HttpStatus.SC_NOT_FOUND);
				}
				throw new ServiceException(response.getStatusLine().toString());

				// bad request, handled after the switch
			case HttpStatus.SC_BAD_REQUEST:
				break;

				// 500 error
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				response.getEntity().consumeContent();
				if (debugEnabled) {
					logger.log(Level.FINE, "HTTP Code: "
							+ HttpStatus.SC_INTERNAL_SERVER_ERROR);
				}
				throw new ServiceException(response.getStatusLine()
						.toString());

			// Any status not listed above ends in a ServiceException carrying the numeric code.
			default:
				if (debugEnabled) {
					logger.log(Level.FINE,
							"Default case for status code reached: "
									+ response.getStatusLine().toString());
				}
				response.getEntity().consumeContent();
				throw new ServiceException("不能连接到服务器: "
						+ statusCode + "");
			}

			// A bad request, and a 200 response that failed to parse, end here
			if (debugEnabled) {
				logger.log(Level.FINE, "HTTP Code: "
						+ HttpStatus.SC_BAD_REQUEST);
			}
			// The body of a 200 response was read above, so only a bad request's body is read here.
			throw new ServiceException(response.getStatusLine().toString(), statusCode == HttpStatus.SC_OK
					? null : EntityUtils.toString(response.getEntity()));
		} catch (Throwable thrown) {
			// Every Throwable, checked or not, leaves unchanged; rethrow only hides checked types
			// from the compiler.
			throw rethrow(thrown);
		}
	}
	
	private HttpResponse executeRequest(final HttpRequestBase request, AbHttpParams abParams) {
		try {
			if (isDebug()) {
				log("begin http execute: " + request.getURI().toString());
			}
			try {
				// A new client is built for every call, so no connection is pooled between
				// requests; on IOException the request is aborted to release its connection before
				// the exception is passed on.
				DefaultHttpClient client = createClient(abParams);
				return client.execute(request);
			} catch (IOException ex) {
				ex.printStackTrace();
				request.abort();
				throw ex;
			} finally {
				if (isDebug()) {
					log("end execute: " + request.getURI().toString());
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Uses a single-connection manager over plain HTTP on port 80 and HTTPS on port 443. A null
	 * from getProxy leaves the client connecting directly, and both interceptors receive this
	 * NetworkClient.
	 */
	private DefaultHttpClient createClient(AbHttpParams abParams) {
		final HttpParams params = createParams(abParams);
		final DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager(
				params, createSchemeRegistry()), params);
		ConnRouteParams.setDefaultProxy(client.getParams(), getProxy());
		client.addRequestInterceptor(new RequestInterceptor(this));
		client.addResponseInterceptor(new ResponseInterceptor(this));
		return client;
	}
	
	/**
	 * Starts from 30 s connect and read timeouts, an 8192-byte socket buffer and stale checking
	 * off; AbHttpParams overrides only values that are positive or true. For example,
	 * connectionTimeout 5000 with soTimeout 0 gives a 5000 ms connect timeout but keeps the 30000
	 * ms read timeout.
	 */
	private final static HttpParams createParams(AbHttpParams abParams) {
		final BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		if (abParams != null) {
			if (abParams.staleCheckingEnabled) {
				HttpConnectionParams.setStaleCheckingEnabled(params, abParams.staleCheckingEnabled);
			}
			if (abParams.connectionTimeout > 0) {
				HttpConnectionParams.setConnectionTimeout(params, abParams.connectionTimeout);
			}
			if (abParams.soTimeout > 0) {
				HttpConnectionParams.setSoTimeout(params, abParams.soTimeout);
			}
			if (abParams.socketBufferSize > 0) {
				HttpConnectionParams.setSocketBufferSize(params, abParams.socketBufferSize);
			}
		}
		return params;
	}
	
	private static SchemeRegistry createSchemeRegistry() {
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return schemeRegistry;
	}
	
	/**
	 * Returns null, meaning no proxy, when the connectivity service or the active network is
	 * missing, on Wi-Fi, on any non-mobile type, or when the network reports no extra info.
	 * Otherwise the lowercased APN name is matched against known names before the system's
	 * preferred APN entry is tried.
	 */
	public static HttpHost getProxy() {
		ConnectivityManager cm = (ConnectivityManager) AbbusApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return null;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return null;
		}

		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return null;
		}

		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}

		String apnName = info.getExtraInfo();
		if (TextUtils.isEmpty(apnName)) {
			return null;
		}
		apnName = apnName.toLowerCase();

		if (apnName.contains("cmnet") || apnName.contains("ctnet")
				|| apnName.contains("uninet") || apnName.contains("")
				|| apnName.contains("#777")) {
			return null;
		}

		if (apnName.contains("") || apnName.contains("uniwap")
				|| apnName.contains("")) {
			return new HttpHost("");
		}

		if (apnName.contains("ctwap")) {
			return new HttpHost("");
		}

		// The preferred-APN row supplies the host and port. An unparseable port keeps 80, and a
		// host of three characters or fewer is ignored, leaving null; any query error is traced
		// and also yields null.
		try {
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");

			Cursor mCursor = AbbusApplication
					.getInstance()
					.getContentResolver()
					.query(uri, null, null, null,
							null);
			if (mCursor != null && mCursor.moveToFirst()) {
				String proxyStr = mCursor.getString(mCursor
						.getColumnIndex("proxy"));
				String proxyPort = mCursor.getString(mCursor
						.getColumnIndex("port"));
				TraceLogger.writeTrace(""
						+ proxyStr + "" + proxyPort);
				mCursor.close();
				int port = 80;
				try {
					port = Integer.parseInt(proxyPort);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (proxyStr != null && proxyStr.length() > 3) {
					return new HttpHost(proxyStr, port);
				}

			}
		} catch (Exception ex) {
			TraceLogger.writeTrace(""
					+ ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Logs the URL, the method and each header, only when debugEnabled is set.
	 */
	private void logRequestHeaders(HttpRequestBase request) {
		if (!debugEnabled) {
			return;
		}
		Log.e("",
				"Request URL    = " + request.getURI());
		Log.e("",
				"        Type   = " + request.getMethod());
		for (Header header : request.getAllHeaders()) {
			Log.e("", "        Header : "
					+ header.getName() + " : " + header.getValue());
		}
	}

	/**
	 * Logs the body in 50-character slices: a 120-character body gives slices 0–50, 50–100 and
	 * 100–120, then i reaches 150 and the loop stops. The whole body is also logged once at debug
	 * level.
	 */
	private void logResponse(int statusCode, String response) {
		if (!debugEnabled) {
			return;
		}
		Log.e("", " *Response: code = "
				+ statusCode);
		int i = 0;
		while( true) {
			int m = i + 50;
			if (m > response.length()) {
				m = response.length();
			}
			Log.e("", " *          "
					+ response.substring(i, m));
			i += 50;
			if (i > response.length()) {
				break;
			}
		}
		Log.d("", response);
	}
	
	/**
	 * Marks the current time under this class's simple name, then starts a StatsLogger.LogTask.
	 * The task is tagged with the parser's class name, a count of 1, the URL and TimingRecorder's
	 * elapsed value for that same name.
	 */
	private void recordRequestStart(HttpRequestBase request,
			ResultParser<? extends ResultType> parser) {
		if (debugEnabled) {
			logger.log(Level.FINE, "doHttpRequest: " + request.getURI());
		}
		TimingRecorder.mark(getClass().getSimpleName(), System.currentTimeMillis());
		new StatsLogger.LogTask(parser.getClass().getSimpleName(), 1, request.getURI().toString(), String.valueOf(TimingRecorder.getElapsed(getClass().getSimpleName()))).start();
	}
	
	/**
	 * Drops parameters whose value is null and keeps the order. A null array gives null rather
	 * than an empty list, and that null is passed unchanged to formatParams or
	 * UrlEncodedFormEntity.
	 */
	private List<EncodableParam> toValidParams(EncodableParam... params) {
		List<EncodableParam> validParams = null;
		if (params != null) {
			validParams = new ArrayList<EncodableParam>();
			for (int i = 0; i < params.length; ++i) {
				EncodableParam param = params[i];
				if (param.getValue() != null) {
					if (debugEnabled) {
						logger.log(Level.FINE, "Param: " + param);
					}
					validParams.add(param);
				}
			}
		}
		return validParams;
	}
	
	/**
	 * Builds the cache key from the uri, a question mark and the formatted parameters, using
	 * getEncodedValue and skipping empty encoded values; String.valueOf turns a null uri into the
	 * text null.
	 */
	private String buildUrl(String uri, EncodableParam... params) {
		List<EncodableParam> p = null;
		if (params != null) {
			p = new ArrayList<EncodableParam>();
			for (int i = 0; i < params.length; ++i) {
				EncodableParam param = params[i];
				if (!TextUtils.isEmpty(param.getEncodedValue())) {
					p.add(new EncodableParam(param.getName(), param.getEncodedValue()));
				}
			}
		}
		return new StringBuilder(String.valueOf(uri)).append("?").append(AppUtils.formatParams(p, "UTF-8")).toString();
	}
	
	/**
	 * Joins the model, SDK level, release, display build, ROM version and screen resolution with
	 * commas.
	 */
	private String getUserAgent() {
		return new StringBuilder().append(Build.MODEL).append(",")
				.append(Build.VERSION.SDK).append(",")
				.append(Build.VERSION.RELEASE).append(",").append(Build.DISPLAY).append(",")
				.append(AppUtils.getRomVersion()).append(",")
				.append(AbbusApplication.getInstance().getRouteDataManager().getResolution()).toString();
	}
	
	/**
	 * False here; a subclass can override it to turn on log() output in executeWithCache and
	 * executeRequest.
	 */
	protected boolean isDebug() {
		return false;
	}

	/**
	 * Writes at debug level, prefixed with the runtime class name and the current time formatted
	 * by the given SimpleDateFormat pattern.
	 */
	protected void log(String message) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"");
		Log.d(
				"DEBUG",
				new StringBuilder().append(this.getClass().getCanonicalName())
						.append(" - ").append(dateFormat.format(new Date()))
						.append(" - ").append(message).toString()
				);
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The RuntimeException return type lets callers write throw rethrow(...) so the compiler
		// sees the path end. T is inferred as an unchecked type and the cast is erased, so the
		// original Throwable is thrown as it is.
		throw (T) thrown;
	}

    /**
     * Wraps an entity so its content is read through a GZIPInputStream opened on each getContent
     * call; the length is reported as -1, unknown, because the decompressed size differs from the
     * wrapped entity's length.
     */
    static class GzipEntity extends HttpEntityWrapper {

        public GzipEntity(HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() {
            try {
                return new GZIPInputStream(wrappedEntity.getContent());
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        @Override
        public long getContentLength() {
            return -1;
        }
    }
}
