/*
 * Stand-in for Java2Script's net.sf.j2s.ajax.SimpleRPCRequest (not served by a registry): runs the
 * runnable's ajaxIn, then, on a background thread, posts runnable.serialize() (ISO-8859-1) to
 * runnable.getHttpURL(), reporting ajaxProgress as the request is written and the answer read; a 2xx
 * answer that deserializes into the runnable leads to ajaxOut, anything else to ajaxFail.
 */
package net.sf.j2s.ajax;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SimpleRPCRequest {

	static final int TIMEOUT = 30000;

	private static final int CHUNK = 8192;

	public static void request(final SimpleRPCRunnable runnable) {
		runnable.ajaxIn();
		ThreadUtils.runTask(new Runnable() {
			@Override
			public void run() {
				if (call(runnable)) {
					runnable.ajaxOut();
				} else {
					runnable.ajaxFail();
				}
			}
		});
	}

	/** Posts the runnable and reads the answer into it; false on any failure. */
	static boolean call(SimpleRPCRunnable runnable) {
		try {
			String answer = post(runnable, runnable.getHttpURL(), runnable.serialize());
			return answer != null && runnable.deserialize(answer);
		} catch (IOException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The answer's body as ISO-8859-1 text, or null for a non-2xx status. */
	static String post(SimpleRPCRunnable runnable, String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=ISO-8859-1");
			if (!runnable.supportsKeepAlive()) {
				conn.setRequestProperty("Connection", "close");
			}
			byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			for (int off = 0; off < bytes.length; off += CHUNK) {
				int n = Math.min(CHUNK, bytes.length - off);
				out.write(bytes, off, n);
				runnable.ajaxProgress(bytes.length, off + n);
			}
			out.close();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[CHUNK];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buf.write(chunk, 0, n);
					runnable.ajaxProgress(total, buf.size());
				}
				return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

}
