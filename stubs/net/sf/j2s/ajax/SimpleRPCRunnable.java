/*
 * Stand-in for Java2Script's net.sf.j2s.ajax.SimpleRPCRunnable (not served by a registry): a
 * serializable remote call. SimpleRPCRequest.request runs ajaxIn here, posts the serialized object
 * to getHttpURL() (reporting ajaxProgress while the request is written and the answer read), reads
 * the answer back into its fields and calls ajaxOut, or ajaxFail when the call fails. ajaxRun is
 * the server's half and does nothing on this side.
 */
package net.sf.j2s.ajax;

public class SimpleRPCRunnable extends SimpleSerializable {

	/** Where calls go when a runnable names no URL of its own; a setting, loopback by default. */
	public static final String DEFAULT_URL_PROPERTY = "j2s.rpc.url";

	public String getHttpURL() {
		return System.getProperty(DEFAULT_URL_PROPERTY, "http://127.0.0.1:8080/simplerpc");
	}

	public boolean supportsKeepAlive() {
		return true;
	}

	/** Before the call, on the caller's thread. */
	public void ajaxIn() {
	}

	/** The server's half of the call. */
	public void ajaxRun() {
	}

	/** Transfer progress: current bytes of total (the request while it is sent, then the answer). */
	public void ajaxProgress(long total, long current) {
	}

	/** After the answer has been read into this object's fields. */
	public void ajaxOut() {
	}

	/** When the call could not be made or its answer not read. */
	public void ajaxFail() {
	}
}
