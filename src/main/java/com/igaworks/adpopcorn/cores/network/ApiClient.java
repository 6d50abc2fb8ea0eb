/*
 * Runs HTTP requests, plus a check for whether a package is installed, on worker threads, and
 * hands each result to a listener on the Android main thread. Each public send method registers a
 * listener under an integer request type, then starts an InstalledAppChecker, GetRequestThread or
 * PostRequestThread. Each thread wraps its outcome in a HistoryResponse and calls postResponse.
 * postResponse looks up the listener in the shared listeners map and posts the callback through
 * mainHandler. Redirects are followed by hand so that POST bodies can be sent again on the new
 * connection.
 */
package com.igaworks.adpopcorn.cores.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.adpopcorn.cores.AppConfig;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ApiClient {

	private Context context;
	/**
	 * Bound to the main looper, so every listener callback runs on the UI thread, whichever worker
	 * thread produced the result.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Used by the outer class's redirect helpers; the inner thread classes declare their own
	 * logTag, which hides this one inside them.
	 */
	private static String logTag = "APNetworkController";

	public interface RequestListener {
		/**
		 * The request type is passed back with the response, so one listener registered under
		 * several types can tell the results apart.
		 */
		public void onNetResponseListener(int requestType,
				HistoryResponse historyResponse);
	}

	/**
	 * Worker threads call this; the lookup, the callback and the removal from listeners all happen
	 * later, on the main thread.
	 */
	private void postResponse(final int requestType,
			final HistoryResponse response) {
		try {
			if (ApiClient.mainHandler == null) {
				ApiClient.mainHandler = new Handler(Looper.getMainLooper());
			}

			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (listeners != null) {
						RequestListener listener = (RequestListener) listeners
								.get(requestType);
						if (listener != null) {
							listener.onNetResponseListener(requestType,
									response);

							// Type 16 keeps its listener so later responses still reach it; every
							// other type is removed after one delivery, which is why each send
							// method registers its listener before starting a thread.
							if (requestType != 16) {
								listeners.remove(requestType);
							}
						} else { // no listener for this type: notify every registered listener
							// Values in the map come only from registerListener, which is what the
							// unchecked cast below relies on.
							Collection keys = listeners.keySet();
							for (Iterator i = keys.iterator(); i.hasNext();) {
								((RequestListener) listeners.get(i.next()))
										.onNetResponseListener(requestType,
												response);

							}
						}
					}
				}
			});
		} catch (Exception e) {
		}

	}

	/*
	 * 해당 패키지 호출할 수 있는지 확인하는 함수
	 */
	private class InstalledAppChecker extends Thread {

		private Context context;
		private int requestType;
		private boolean installed;
		private String packageName = "";

		public InstalledAppChecker(Context context, int requestType,
				String packageName) {
			this.context = context;
			this.requestType = requestType;
			this.packageName = packageName;
			this.installed = false;

		}

		/**
		 * getApplicationInfo throws when the package is not installed, so reaching the next line
		 * means the package is present; either outcome is posted as a HistoryResponse.
		 */
		public void run() {
			super.run();

			if (packageName != null || packageName != null
					&& !packageName.equals("default_schema")) {
				try {
					context.getPackageManager()
							.getApplicationInfo(packageName, 0);
					this.installed = true;

				} catch (Exception e) {
					this.installed = false;

				}
			}
			HistoryResponse historyResponse = new HistoryResponse();
			historyResponse.setInstalled(installed);
			postResponse(this.requestType, historyResponse);
		}
	}

	/**
	 * Performs one GET with 3 s connect and read timeouts and posts the body text. A timeout sets
	 * timedOut and leaves the response empty.
	 */
	private class GetRequestThread extends Thread {

		private final String logTag = "GetHttpRequestThread";

		private int requestType;
		private boolean timedOut;
		private String response = "";
		private String url = "";
		private String extraData = "";

		private GetRequestThread(int requestType, String url) {
			this.requestType = requestType;
			this.url = url;
			extraData = "";
			timedOut = false;
		}

		public void run() {
			super.run();

			HttpURLConnection urlConnection = null;
			InputStream inputStream = null;
			try {

				Logger.log(context, logTag, "url = " + url, Log.DEBUG);
				URL httpUrl = new URL(url);
				urlConnection = (HttpURLConnection) httpUrl.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				urlConnection.setReadTimeout(3000);
				urlConnection.setConnectTimeout(3000);
				inputStream = openRedirectingStream(urlConnection);
				if (inputStream != null) {
					StringBuilder sb = new StringBuilder();
					String line;
					BufferedReader br = new BufferedReader(
							new InputStreamReader(inputStream));
					// readLine strips line breaks, so a multi-line body arrives as one
					// concatenated string.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}

					response = sb.toString();
					Logger.log(context, logTag, "requestType : " + requestType + ", httpResponseString: " + response,
							Log.DEBUG);


				}

			} catch (SocketTimeoutException ste) {
				timedOut = true;
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

			// Reached after success and after any caught failure alike, so the listener is still
			// called, with an empty response when nothing was read.
			HistoryResponse returnObj = new HistoryResponse();
			returnObj.setTimedOut(timedOut);
			returnObj.setResponse(response);
			if (extraData != null && extraData.length() > 0) {
				returnObj.setExtraData(extraData);
			}
			postResponse(requestType, returnObj);
		}
	}

	/**
	 * Sends a POST. The body is either a prepared string (q) or a JSONObject, sent as JSON, or q
	 * sent as a form field. For request types 6 and 17, config state is prepared before sending.
	 */
	private class PostRequestThread extends Thread {
		private final String logTag = "PostHttpRequestThread";

		private int requestType;
		private boolean timedOut;
		private String response = "";
		private String url = "";
		/**
		 * Holds the prepared body for types 6, 17 and 20, or the form value when useJsonBody is
		 * false.
		 */
		private String q;
		private boolean useJsonBody = false;
		private JSONObject jsonBody;
		private String extraValue;

		/**
		 * Set only by the offerwall constructor; the others leave it at 0, so a type 17 request
		 * falls through to the direct execute branch in run.
		 */
		private int pageIndex;
		private AppConfig config;
		/**
		 * waitingForAdInfo and timeoutCount decide whether the ad-id callback or the 3 s timer
		 * starts the request. Both check and send while holding this thread's lock, so whichever
		 * runs second sees the other's flag and does nothing.
		 */
		private boolean waitingForAdInfo = true;
		private int timeoutCount = 0;

		public PostRequestThread(int requestType, String url, String query,
				boolean useJsonBody) {
			this.requestType = requestType;
			this.url = url;
			timedOut = false;
			this.useJsonBody = useJsonBody;
			this.q = query;

			// Only this constructor and the offerwall one set config; the JSON-body
			// constructors leave it null, and execute reads it only for type 6.
			config = AdPopcornManager.getInstance(context).getConfig();
		}

		/**
		 * Leaves q null, so this constructor suits only types that execute sends as jsonBody,
		 * which is every type other than 6, 17 and 20.
		 */
		public PostRequestThread(int requestType, String url, JSONObject body) {
			this.requestType = requestType;
			this.url = url;
			timedOut = false;
			this.useJsonBody = true;
			this.jsonBody = body;
		}
		
		public PostRequestThread(int requestType, String url, JSONObject body, String extraValue) {
			this.requestType = requestType;
			this.url = url;
			timedOut = false;
			this.useJsonBody = true;
			this.jsonBody = body;
			this.extraValue = extraValue;
		}

		/**
		 * The config is fetched with the outer client's context, but the query is built with the
		 * context passed in here.
		 */
		public PostRequestThread(int requestType, boolean getList, Context context,
				int pageIndex, String gpsValue, RequestListener requestlistener) {
			this.requestType = requestType;
			this.url = "https://offerwall.example/ap/v3/sdk/media/MediaService.svc/offerwall";
			timedOut = false;

			config = AdPopcornManager.getInstance(ApiClient.this.context).getConfig();
			q = config.buildQuery(context, pageIndex, gpsValue);

			this.pageIndex = pageIndex;
			timeoutCount = 0;
			waitingForAdInfo = true;
			useJsonBody = true;
		}

		/**
		 * Blocking network call. It runs on this thread, or on the ad-id callback's or timer's
		 * thread when run defers it.
		 */
		private void execute() {
			HttpURLConnection urlConnection = null;
			InputStream inputStream = null;
			try {

				Logger.log(context, logTag, "url = " + url, Log.DEBUG);
				URL httpUrl = new URL(url);
				urlConnection = (HttpURLConnection) httpUrl.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setReadTimeout(3000);
				urlConnection.setConnectTimeout(3000);
				urlConnection.setRequestProperty("User-Agent",
						System.getProperty("http.agent"));

				if (useJsonBody) {
					urlConnection.setRequestProperty("Content-Type",
							"application/json");
					OutputStream os = urlConnection.getOutputStream();

					if (requestType == 6
							|| requestType == 17
							|| requestType == 20) { // these types send the prepared string body
						
						Logger.log(context, logTag, "useJsonBody parameter = " + q.toString(), Log.DEBUG);
						
						// getBytes uses the platform default charset, whereas the form branch
						// below states UTF-8 explicitly.
						os.write(q.toString().getBytes());
						os.flush();
						os.close();

						// The body is passed again so that, if a redirect is followed, the same
						// payload is re-posted on the new connection.
						inputStream = openRedirectingJsonStream(urlConnection,
								q.toString());
					} else {
						Logger.log(context, logTag, "useJsonBody parameter = " + jsonBody.toString(), Log.DEBUG);

						os.write(jsonBody.toString().getBytes());
						os.flush();
						os.close();

						inputStream = openRedirectingJsonStream(urlConnection,
								jsonBody.toString());
					}

					if (inputStream != null) {
						StringBuilder sb = new StringBuilder();
						String line;
						BufferedReader br = new BufferedReader(
								new InputStreamReader(inputStream));
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
						response = sb.toString();
						
						Logger.log(context, logTag, "useJsonBody requestType : " + requestType + ", httpResponseString: " + response,
								Log.DEBUG);
					}

				} else {

					Logger.log(context, logTag, "q = " + q, Log.DEBUG);
					// Send POST output.
					OutputStream printout = urlConnection.getOutputStream();
					BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(printout, "UTF-8"));
					
					wr.write("q=" + q); //쿼리스트링 형태로 파라미터 전달		
					wr.flush();
					wr.close();
					printout.close();
					inputStream = openRedirectingStream(urlConnection);
					if (inputStream != null) {
						StringBuilder sb = new StringBuilder();
						String line;
						BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
						
						response = sb.toString();
						Logger.log(context, logTag, "requestType : " + requestType + ", httpResponseString: " + response, Log.DEBUG);
						
					}
				}

			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				timedOut = true;

				response = "";

			} catch (Exception e) {
				e.printStackTrace();
				response = "";

			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

			HistoryResponse returnObj = new HistoryResponse();
			returnObj.setTimedOut(timedOut);
			returnObj.setResponse(response);

			// Clears the loading flag that run set for type 6, before the listener is notified.
			if (requestType == 6) {
				config.setLoading(false);
			}

			// Only type 16 gets its extraValue attached; a type 15 request is built with one but
			// it is not copied into the response.
			if (requestType == 16) {
				returnObj.setExtraValue(extraValue);
			}

			postResponse(requestType, returnObj);
		}

		/**
		 * Types 6 and 17 may need the config initialized before sending; every other type sends at
		 * once.
		 */
		public void run() {
			super.run();

			try {
				if (requestType == 6
						|| requestType == 17) {
					if (requestType == 6) {
						config.setLoading(true);
					}

					// Only the first page resolves the advertising id; for later pages the config
					// is assumed to be set up already.
					if (pageIndex == 1) {

						if (config.isInitialized()) {
							Logger.log(context, logTag, "AdPOPcornParameter already initialized", Log.DEBUG);
							// Re-initializes with the stored ad id so that the other config values
							// are rebuilt before each first-page request.
							config.initialize(context, config.getAdId());
							execute();

						} else {
							Logger.log(context, logTag, "AdPOPcornParameter creating...", Log.DEBUG);

							DeviceIDManger deviceIDManger = DeviceIDManger.getInstance(context);
							// The callback may fire on another thread, after run has returned.
							AdvertisingIdClient.AdInfo adInfo = deviceIDManger.getAndroidADID(context, new AdvertisingIdClient.ADIDCallbackListener() {
								@Override
								public void onResult(AdvertisingIdClient.AdInfo adInfo) {

									Logger.log(context, logTag, "onResult, adInfo : " + adInfo, Log.DEBUG);

									// A non-zero count means the timer already sent the request
									// with an empty ad id, so a late callback must not send a
									// second one. The lock keeps the timer from sending meanwhile.
									synchronized (PostRequestThread.this) {
										if (timeoutCount == 0) {
											waitingForAdInfo = false;

											if (adInfo != null) {
												config.initialize(context, adInfo.getId());
											} else {
												config.initialize(context, "");
											}
											execute();
										}
									}
								}
							});

							// The timer is scheduled only when the call returns no AdInfo;
							// otherwise sending relies on the callback alone.
							if (adInfo == null) {
								// fall back to an empty ad id if no callback arrives in time
								try {
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {

										@Override
										public void run() {
											synchronized (PostRequestThread.this) {
												// Example: if the callback arrives at 1 s, it clears
												// waitingForAdInfo and sends, so the timer at 3 s
												// does nothing. If the timer fires first, it sets
												// timeoutCount to 1, and a callback arriving at 5 s
												// skips sending.
												if (waitingForAdInfo) {
													waitingForAdInfo = false;
													timeoutCount++;
													Logger.log(context, logTag, "AdInfo timeout", Log.DEBUG);
													config.initialize(context, "");
													execute();
												}
											}
										}
									}, 3000L);

								} catch (Exception e) {

								}
							}
						}
					} else {
						Logger.log(context, logTag, "page index > 1 && already initialized", Log.DEBUG);
						execute();
					}

				} else {
					execute();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Clears the loading flag if setup fails, so a type 6 request does not stay marked
				// as loading.
				config.setLoading(false);
			}
		}
	}

	public ApiClient(Context context) {
		this.context = context;
	}

	/**
	 * Follows redirects manually with instance redirects turned off, so each hop can be checked
	 * for protocol and count.
	 */
	private InputStream openRedirectingStream(URLConnection c) {
		boolean redirect = false;
		int redirectCnt = 0;
		InputStream result = null;

		do {
			redirect = false;
			try {
				if (c instanceof HttpURLConnection)
					((HttpURLConnection) c).setInstanceFollowRedirects(false);
				result = c.getInputStream();

				if (c instanceof HttpURLConnection) {
					int status = ((HttpURLConnection) c).getResponseCode();
					Logger.log(context, logTag,
							"openConnectionCheckRedirects, status: " + status,
							Log.DEBUG);
					// Treats 300, 301, 302, 303, 305 and 307 as redirects; 304 and 306 are
					// excluded, and any other status returns the stream as is.
					if (status >= 300 && status <= 307 && status != 306
							&& status != HttpURLConnection.HTTP_NOT_MODIFIED) {
						URL base = ((HttpURLConnection) c).getURL();
						String loc = ((HttpURLConnection) c)
								.getHeaderField("Location");
						Logger.log(context, logTag,
								"openConnectionCheckRedirects, loc: " + loc, Log.DEBUG);
						URL target = null;
						if (loc != null) {
							target = new URL(base, loc);
						} else {
							target = null;
						}
						((HttpURLConnection) c).disconnect();
						// Redirect to the new location if valid!
						if (target != null
								&& (target.getProtocol().equals("http") || target
										.getProtocol().equals("https"))
								&& redirectCnt < 5) {
							// redirectCnt must be below 5, so at most five hops are followed; a
							// sixth redirect, a missing Location header or a non-HTTP(S) target
							// returns null.
							c = target.openConnection();
							redirect = true;
							redirectCnt++;
						} else
							return null;
					}

				}
			} catch (Exception e) {
				// An exception leaves redirect false, so the loop ends and returns whatever result
				// holds, which is null if getInputStream itself threw.
				e.printStackTrace();

			}
		} while (redirect);

		return result;
	}

	/**
	 * Same redirect rules as openRedirectingStream, but each new connection is set up as a JSON
	 * POST and the body is written again, because a fresh connection carries no request body.
	 */
	private InputStream openRedirectingJsonStream(URLConnection c,
			String jsonBody) {
		boolean redirect = false;
		int redirectCnt = 0;
		InputStream result = null;

		do {
			redirect = false;
			try {
				if (c instanceof HttpURLConnection)
					((HttpURLConnection) c).setInstanceFollowRedirects(false);
				result = c.getInputStream();

				if (c instanceof HttpURLConnection) {
					int status = ((HttpURLConnection) c).getResponseCode();
					Logger.log(context, logTag,
							"openConnectionCheckRedirectsJsonBody, status: "
									+ status, Log.DEBUG);
					if (status >= 300 && status <= 307 && status != 306
							&& status != HttpURLConnection.HTTP_NOT_MODIFIED) {
						URL base = ((HttpURLConnection) c).getURL();
						String loc = ((HttpURLConnection) c)
								.getHeaderField("Location");
						Logger.log(context, logTag,
								"openConnectionCheckRedirectsJsonBody, loc: "
										+ loc, Log.DEBUG);
						URL target = null;
						if (loc != null) {
							target = new URL(base, loc);
						} else {
							target = null;
						}
						((HttpURLConnection) c).disconnect();
						// Redirect to the new location if valid!
						if (target != null
								&& (target.getProtocol().equals("http") || target
										.getProtocol().equals("https"))
								&& redirectCnt < 5) {
							c = target.openConnection();
							((HttpURLConnection) c).setRequestMethod("POST");
							c.setDoInput(true);
							c.setDoOutput(true);
							c.setReadTimeout(3000);
							c.setConnectTimeout(3000);
							c.setRequestProperty("User-Agent",
									System.getProperty("http.agent"));
							c.setRequestProperty("Content-Type",
									"application/json");
							OutputStream os = c.getOutputStream();
							os.write(jsonBody.getBytes());
							os.flush();
							os.close();
							redirect = true;
							redirectCnt++;
						} else
							return null;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		} while (redirect);

		return result;
	}

	/**
	 * Keyed by boxed request type; insertion order drives eviction in registerListener.
	 */
	private LinkedHashMap listeners;

	/**
	 * Example: with 16 entries, the size check is true, the first-inserted key is removed to leave
	 * 15, and the put brings the count back to 16.
	 */
	private void registerListener(int requestType, RequestListener listener) {
		if (listeners == null) {
			listeners = new LinkedHashMap();
		}

		// listener queue size은 15로 제한
		if (listeners.size() > 15) {
			Collection keys = listeners.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				int key = (Integer) i.next();
				listeners.remove(key);
				break;
			}
		}

		// Re-registering the same listener instance changes nothing; a different listener replaces
		// the old one, which then gets no response for this type.
		if (listeners.get(requestType) == null
				|| listeners.get(requestType) != listener) {
			listeners.put(requestType, listener);
		}
	}

	/**
	 * Only types 3, 4 and 14 start work; any other type registers its listener and sends nothing.
	 */
	public void sendRequest(int requestType, String packageName,
			String queryParamer, RequestListener listener) {
		registerListener(requestType, listener);
		switch (requestType) {
		case 3:
			InstalledAppChecker packageCheck = new InstalledAppChecker(context,
					3, packageName);
			packageCheck.start();
			break;
		case 4:
			InstalledAppChecker eventCheck = new InstalledAppChecker(context,
					4, packageName);
			eventCheck.start();
			break;
		case 14:
			// For type 14, packageName serves as the URL prefix and queryParamer is appended
			// directly, with no separator added.
			GetRequestThread getThread = new GetRequestThread(
					14, packageName
							+ queryParamer);
			getThread.start();
			break;
		}
	}
	
	/**
	 * Only the listed types start a POST with a JSON body; other types leave a registered listener
	 * and send nothing.
	 */
	public void sendJsonRequest(int requestType, String url,
			JSONObject jsonObj, RequestListener listener) {

		registerListener(requestType, listener);
		switch (requestType) {
		case 0:
		case 1:
		case 2:
		case 5:
		case 7:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
		case 18:
		case 19:
			PostRequestThread thread = new PostRequestThread(requestType,
					url, jsonObj);
			thread.start();
			break;
		default:
				break;
		}
	}
	
	/**
	 * Only types 15 and 16 are sent this way; the extra value comes back on the response only for
	 * type 16.
	 */
	public void sendJsonRequestWithExtra(int requestType, String url,
			JSONObject jsonObj, String extraValue, RequestListener listener) {

		registerListener(requestType, listener);
		switch (requestType) {
		case 15:
		case 16:
			PostRequestThread thread = new PostRequestThread(requestType,
					url, jsonObj, extraValue);
			thread.start();
			break;
		default:
				break;
		}
	}

	// OfferWalll Request
	public void sendOfferwallRequest(boolean getList, Context context,
			int pageIndex, String gpsAdId, RequestListener listener) {
		// Always uses request type 6, so a new offerwall request replaces a different listener
		// registered for an earlier one.
		registerListener(6, listener);
		PostRequestThread thread = new PostRequestThread(
				6, getList, context,
				pageIndex, gpsAdId, listener);
		thread.start();
	}
	
	/**
	 * Types 17 and 20 send the string body as JSON content; any other type registers its listener
	 * without sending.
	 */
	public void sendAdRequest(int requestType, String url,
			String body, RequestListener listener) {
		registerListener(requestType, listener);
		switch (requestType) {
		case 17:
		case 20:
			PostRequestThread thread = new PostRequestThread(requestType,
					url, body, true);
			thread.start();
			break;
		}
		
	}
}
