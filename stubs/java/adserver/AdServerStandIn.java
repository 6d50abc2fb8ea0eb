/*
 * Stand-in for the ad servers behind the SDK's fixed https URLs (videolist, joinvideocampaign,
 * behaviorservice.svc/action, clientpendingreward, clientcompletereward, campaignhistory, offerwall,
 * cscampaign, addcs) and the image and report URLs their answers carry. Those servers are an ad
 * service that cannot be had here. This plain server on the JDK's HTTP server listens on a loopback
 * port and answers by the last path segment, in the JSON shapes the SDK's parsers read, from state
 * kept in memory and seeded from stubs/adserver/seed.json. Paths ending in .png get a placeholder
 * PNG; every path is counted (impression and click reports among them).
 * start() is the one call a host makes: it starts the server (once per class loader) and, once per
 * JVM, sends every http and https URL to http://127.0.0.1:<port> with the same path and query.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServerStandIn implements HttpHandler {

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mPYQCJgGNUwqmH4agAAsmgQHxNmo0IAAAAASUVORK5CYII=");
	private static AdServerStandIn instance;

	private HttpServer server;
	private JSONObject state;
	private Map<String, Integer> hits = new HashMap<String, Integer>();
	public JSONArray actions;
	public JSONArray inquiries;
	private String failNext;

	public static synchronized AdServerStandIn start() throws Exception {
		if (instance == null) {
			instance = new AdServerStandIn();
			instance.reset();
			instance.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			instance.server.createContext("/", instance);
			instance.server.start();
		}
		System.setProperty("adserver.port", "" + instance.server.getAddress().getPort());
		if (System.getProperty("adserver.routed") == null) {
			// Made before the factory is set, so it keeps the JDK's own http handler.
			final URL direct = new URL("http://127.0.0.1/");
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					if (!protocol.equals("http") && !protocol.equals("https")) {
						return null;
					}
					return new URLStreamHandler() {
						protected URLConnection openConnection(URL u) throws IOException {
							return new URL(direct, "//127.0.0.1:" + System.getProperty("adserver.port") + u.getFile()).openConnection();
						}
					};
				}
			});
			System.setProperty("adserver.routed", "true");
		}
		return instance;
	}

	/** Seeds the state again from the data file and forgets counts, actions and inquiries. */
	public synchronized void reset() throws Exception {
		state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/seed.json")), "UTF-8"));
		hits.clear();
		actions = new JSONArray();
		inquiries = new JSONArray();
		failNext = null;
	}

	/** The next POST whose last path segment is name answers Result false (9999), once. */
	public synchronized void failNext(String name) {
		failNext = name;
	}

	public synchronized int hits(String path) {
		Integer n = hits.get(path);
		return n == null ? 0 : n;
	}

	public synchronized JSONArray pending(String usn) throws Exception {
		return perUsn("PendingRewards", usn);
	}

	public synchronized JSONArray history(String usn) throws Exception {
		return perUsn("History", usn);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		hits.put(path, hits(path) + 1);
		byte[] out = "{}".getBytes();
		int code = HttpURLConnection.HTTP_OK;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			String text = body.toString("UTF-8").trim();
			String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
			if (name.endsWith(".png")) {
				out = PNG;
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else if (ex.getRequestMethod().equals("POST")) {
				JSONObject res = answer(name, text.startsWith("{") ? new JSONObject(text) : new JSONObject());
				if (res == null) {
					code = HttpURLConnection.HTTP_NOT_FOUND;
				} else {
					out = res.toString().getBytes("UTF-8");
					ex.getResponseHeaders().set("Content-Type", "application/json");
				}
			}
		} catch (Exception e) {
			code = HttpURLConnection.HTTP_INTERNAL_ERROR;
		}
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JSONObject answer(String name, JSONObject req) throws Exception {
		JSONObject res = new JSONObject().put("Result", true).put("ResultCode", 1).put("ResultMsg", "").put("IsTest", false);
		String usn = req.optString("usn");
		if (req.has("app_key") && !req.getString("app_key").equals(state.getString("AppKey"))) {
			return fail(res, 1000, "Invalid app key");
		}
		if (name.equals(failNext)) {
			failNext = null;
			return fail(res, 9999, "Server error");
		}
		if (name.equals("videolist")) {
			res.put("Videos", state.getJSONArray("Videos"));
		} else if (name.equals("joinvideocampaign")) {
			JSONObject v = find(state.getJSONArray("Videos"), "Auth", req.optString("auth"));
			if (v == null) {
				return fail(res, 999, "Invalid campaign");
			} else if (v.optBoolean("Completed")) {
				return fail(res, 2000, "Already completed campaign");
			}
			res.put("Auth", v.get("Auth")).put("RedirectURL", v.optString("RedirectURL"));
			res.put("VideoImpressionURL", v.optString("VideoImpressionURL")).put("MoreClickReportURL", v.optString("MoreClickReportURL"));
		} else if (name.equals("action")) {
			Object sent = req.opt("action");
			JSONArray list = sent instanceof JSONArray ? (JSONArray) sent : new JSONArray(String.valueOf(sent));
			for (int i = 0; i < list.length(); i++) {
				actions.put(list.get(i));
			}
		} else if (name.equals("clientpendingreward")) {
			if (!req.optString("sign").equals(sign(req.optString("app_key") + usn + req.optString("adid")))) {
				return fail(res, 1001, "Invalid sign");
			}
			res.put("DatabaseName", "reward_db").put("Version", "1").put("AttributionType", "1");
			res.put("RewardItems", perUsn("PendingRewards", usn));
		} else if (name.equals("clientcompletereward")) {
			// The key names the item; it is looked for only among the request usn's pending rewards.
			JSONArray items = perUsn("PendingRewards", usn);
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.getString("RewardKey").equals(req.optString("item_key"))) {
					items.remove(i);
					perUsn("History", usn).put(new JSONObject().put("Title", item.optString("CampaignTitle"))
							.put("Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("Reward", item.getInt("Quantity") + ""));
					return res.put("Quantity", item.getInt("Quantity"));
				}
			}
			return fail(res, 3000, "No such pending reward");
		} else if (name.equals("campaignhistory")) {
			res.put("CompletedCampaigns", perUsn("History", usn));
		} else if (name.equals("offerwall")) {
			res.put("TotalPageIdx", 1).put("FilteredKey", state.getString("FilteredKey")).put("ResetSgn", false);
			res.put("ScheduledCampaigns", state.getJSONArray("ScheduledCampaigns")).put("Campaigns", state.getJSONArray("Campaigns"));
		} else if (name.equals("cscampaign")) {
			res.put("CSCampaigns", state.getJSONArray("CSCampaigns"));
		} else if (name.equals("addcs")) {
			if (find(state.getJSONArray("CSCampaigns"), "Auth", req.optString("auth")) == null) {
				return fail(res, 999, "Invalid campaign");
			}
			inquiries.put(req);
		} else {
			return null;
		}
		return res;
	}

	/** The hex HMAC-MD5 of text keyed with the seed's hash key, as the SDK signs the pending-reward request. */
	private String sign(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(state.getString("HashKey").getBytes("UTF-8"), "HmacMD5"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private JSONObject fail(JSONObject res, int code, String message) throws Exception {
		return res.put("Result", false).put("ResultCode", code).put("ResultMsg", message);
	}

	private JSONObject find(JSONArray list, String key, String value) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONArray perUsn(String table, String usn) throws Exception {
		JSONObject byUsn = state.getJSONObject(table);
		if (!byUsn.has(usn)) {
			byUsn.put(usn, new JSONArray());
		}
		return byUsn.getJSONArray(usn);
	}
}
