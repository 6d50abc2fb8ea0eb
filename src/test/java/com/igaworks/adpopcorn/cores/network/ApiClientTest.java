/*
 * Checks ApiClient's redirect handling against a loopback HttpServer. The adserver.port property,
 * which AdServerStandIn's URL routing reads on each connection, is pointed at that server, so
 * every https URL below reaches its handler with the path unchanged. get and post drive
 * sendRequest and sendJsonRequest, and the shared listener stores the reply in got. The handler
 * echoes method, path and body once a redirect chain ends, so the asserted string shows which
 * request arrived at the end.
 */
package com.igaworks.adpopcorn.cores.network;

import static org.junit.Assert.assertEquals;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApiClientTest extends SdkTestBase {

	private HistoryResponse got;
	private final ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
	private final ApiClient.RequestListener listener = new ApiClient.RequestListener() {
		public void onNetResponseListener(int type, HistoryResponse r) {
			got = r;
		}
	};

	private String get(String url) throws Exception {
		// got is cleared first so that the waitFor condition cannot be met by the previous reply;
		// request type 14 and the empty string are passed on as given.
		got = null;
		client.sendRequest(14, url, "", listener);
		waitFor(() -> got != null);
		return got.getResponse();
	}

	private String post(String url, JSONObject body) throws Exception {
		got = null;
		client.sendJsonRequest(7, url, body, listener);
		waitFor(() -> got != null);
		return got.getResponse();
	}

	private static void answer(HttpExchange ex, int code, String location, String body) throws java.io.IOException {
		if (location != null) {
			ex.getResponseHeaders().set("Location", location);
		}
		// The declared length is that of the encoded bytes, because sendResponseHeaders needs the
		// exact body size.
		byte[] out = body.getBytes("UTF-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** /hop/N redirects N times with 301, 302, 303, 307 (absolute https and relative Locations in turn). */
	@Test
	public void followsUpToFiveHttpRedirectsResendingJsonElseEmpty() throws Exception {
		File local = File.createTempFile("apiclient", ".txt");
		Files.write(local.toPath(), "local file".getBytes());
		HttpServer hops = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		hops.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			// The whole request body is drained so that the final echo can show the body of a
			// resent POST.
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
			if (path.startsWith("/hop/") && !path.equals("/hop/0")) {
				int n = Integer.parseInt(path.substring(5));
				// The status is picked from the table by n mod 4, and even n gets an absolute
				// Location on another host while odd n gets a relative one. For /hop/5 the chain
				// is 302 relative, 301 absolute, 307 relative, 303 absolute, 302 relative, and
				// then /hop/0 answers 200.
				answer(ex, new int[] { 301, 302, 303, 307 }[n % 4], n % 2 == 0 ? "https://other.example/hop/" + (n - 1) : "/hop/" + (n - 1), "moved");
			} else if (path.equals("/file")) {
				answer(ex, HttpURLConnection.HTTP_MOVED_TEMP, local.toURI().toString(), "moved");
			} else if (path.equals("/nolocation")) {
				answer(ex, HttpURLConnection.HTTP_MOVED_TEMP, null, "moved");
			} else {
				// With an empty body the echo ends in a space, as in "GET /hop/0 ".
				answer(ex, HttpURLConnection.HTTP_OK, null, ex.getRequestMethod() + " " + path + " " + body.toString("UTF-8"));
			}
		});
		hops.start();
		String standIn = System.getProperty("adserver.port");
		System.setProperty("adserver.port", "" + hops.getAddress().getPort());
		try {
			// /hop/5 needs five redirects and is followed to the end. /hop/6 needs six and yields
			// an empty reply, as do a file: Location and a redirect with no Location.
			assertEquals("GET /hop/0 ", get("https://api.example/hop/5"));
			assertEquals("", get("https://api.example/hop/6"));
			assertEquals("", get("https://api.example/file"));
			assertEquals("", get("https://api.example/nolocation"));
			// A POST passed through 301, 307, 303 and 302 still arrives at /hop/0 as a POST
			// carrying its JSON body.
			assertEquals("POST /hop/0 {\"q\":1}", post("https://api.example/hop/4", new JSONObject().put("q", 1)));
			assertEquals("", post("https://api.example/hop/6", new JSONObject().put("q", 1)));
			assertEquals("", post("https://api.example/file", new JSONObject()));
			// A null or empty URL gives an empty reply rather than an exception.
			assertEquals("", get(null));
			assertEquals("", post("", new JSONObject()));
		} finally {
			// Restores the port saved above so that later tests route to their own server again.
			System.setProperty("adserver.port", standIn);
			hops.stop(0);
			local.delete();
		}
	}
}
