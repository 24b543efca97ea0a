/*
 * Stand-in for Java2Script's net.sf.j2s.ajax.SimplePipeRequest (not served by a registry).
 * request(...) is SimpleRPCRequest's call. pipe(runnable) runs ajaxIn and pipeCreating, posts the
 * runnable to getHttpURL() to set the pipe up (ajaxOut/ajaxFail as for a call), and while the pipe
 * stays alive reads getPipeURL()?k=<pipeKey>&m=<c|q>. The answer is a run of tok(text) frames
 * (tok = length ":" text): an empty frame is a keep-alive (pipeStatusOK), any other is a serialized
 * object handed to deal. Query mode asks again after a pause; continuum mode reads one long answer
 * and reconnects when it ends. A failed read while alive reports pipeLost; the end, pipeClosed.
 */
package net.sf.j2s.ajax;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SimplePipeRequest extends SimpleRPCRequest {

	private static volatile boolean continuum = true;

	/** Pause between two reads in query mode, in ms. */
	static final long QUERY_INTERVAL = 1000;

	public static void switchToContinuumMode() {
		continuum = true;
	}

	public static void switchToQueryMode() {
		continuum = false;
	}

	public static void pipe(final SimplePipeRunnable runnable) {
		runnable.ajaxIn();
		runnable.pipeCreating();
		ThreadUtils.runTask(new Runnable() {
			@Override
			public void run() {
				if (!call(runnable)) {
					runnable.pipeAlive = false;
					runnable.ajaxFail();
					return;
				}
				runnable.ajaxOut();
				if (runnable.pipeAlive) {
					read(runnable);
				}
			}
		});
	}

	private static void read(SimplePipeRunnable runnable) {
		while (runnable.pipeAlive) {
			boolean query = !continuum;
			try {
				readOnce(runnable, query);
			} catch (IOException e) {
				if (runnable.pipeAlive) {
					runnable.pipeAlive = false;
					runnable.pipeLost();
				}
				break;
			}
			if (query && runnable.pipeAlive) {
				try {
					Thread.sleep(QUERY_INTERVAL);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		runnable.pipeClosed();
	}

	private static void readOnce(SimplePipeRunnable runnable, boolean query) throws IOException {
		String url = runnable.getPipeURL() + (runnable.getPipeURL().indexOf('?') < 0 ? "?" : "&")
				+ "k=" + encode(runnable.pipeKey) + "&m=" + (query ? "q" : "c");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(query ? TIMEOUT : 0);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("pipe answered " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				String frame;
				while (runnable.pipeAlive && (frame = nextFrame(in)) != null) {
					runnable.updateStatus(true);
					if (frame.length() == 0) {
						runnable.pipeStatusOK();
						continue;
					}
					SimpleSerializable ss = SimpleSerializable.parseInstance(frame);
					if (ss != null && ss.deserialize(frame)) {
						runnable.deal(ss);
					}
				}
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** One tok(text) frame, or null at the end of the answer. */
	private static String nextFrame(InputStream in) throws IOException {
		int length = 0;
		int c = in.read();
		if (c == -1) {
			return null;
		}
		while (c != ':') {
			if (c < '0' || c > '9') {
				throw new IOException("bad pipe frame");
			}
			length = length * 10 + (c - '0');
			c = in.read();
			if (c == -1) {
				throw new IOException("truncated pipe frame");
			}
		}
		byte[] data = new byte[length];
		int off = 0;
		while (off < length) {
			int n = in.read(data, off, length - off);
			if (n == -1) {
				throw new IOException("truncated pipe frame");
			}
			off += n;
		}
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
