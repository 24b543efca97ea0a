package com.obrilia.j2s;

/**
 * What a request tells the connection about its routing: whether it goes over the Zus protocol
 * and through which proxy server name.
 */
public interface ZusPipeCallback {
	/**
	 * Decides whether the connection routes this request over the Zus protocol.
	 */
	boolean supportsZusProtocol();

	/**
	 * The proxy server name the request is routed through.
	 */
	String getZusProxyServerName();
}
