/*
 * Base for sticker requests. It holds sticker constants, builds the endpoint from the
 * CocoStickerURL setting or a built-in default host, and names stickerproxy as the proxy server.
 * Subclasses swap in their own alias lists.
 */
package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

public class StickerBase extends SessionRPCRunnable {
	
	public static final int GIF_TYPE = 1;
	public static final int NOP_TYPE = 0;
	
	/**
	 * Separate single bits, so the two can be combined with bitwise OR.
	 */
	public static final int IOS_ONLY = 0x01;
	public static final int ANDROID_ONLY = 0x02;
	
    public static final int PAYPAL	 = 0x01;
    
    public static final int PAYUNIT_USD = 256;

    /**
     * Consecutive codes from 101 to 107. A new file type needs a value not used here.
     */
    public static final int FILE_TYPE_COVER = 101;
    public static final int FILE_TYPE_AD    = 102;
    public static final int FILE_TYPE_SC    = 103;
    public static final int FILE_TYPE_ANDROID_ZIP = 104;
    public static final int FILE_TYPE_GIF         = 105;
    public static final int FILE_TYPE_TAB         = 106;
    public static final int FILE_TYPE_IOS_ZIP     = 107;

	
	public static final int TIME_INFINITY = -1;				//time limit infinity

	public static final int ALL = 0x100;
	
	public static final String STICKER_URL_DEFAULT = "http://sticker.messenger.example";
	static private String[] mappings = new String[] {
		"returnCode", "r",
		"sessionKey", "z",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	@Override
	public String getHttpURL() {
		String hostURL = get("CocoStickerURL");
		// A blank setting falls back to STICKER_URL_DEFAULT, not to the parent's URL as SocialBase
		// and PluginBase do. Both branches append "/u/r".
		if (hostURL != null && hostURL.length() > 0) {
			return hostURL + "/u/r";
		} else {
			return STICKER_URL_DEFAULT + "/u/r";
		}
	}

	@Override
	protected Map<String, String> fieldNameMapping() {
		return nameMappings;
	}

	@Override
	protected Map<String, String> fieldAliasMapping() {
		return aliasMappings;
	}

	@Override
	public void ajaxRun() {

	}

	@Override
	public String getZusProxyServerName() {
		return "stickerproxy";
	}

}
