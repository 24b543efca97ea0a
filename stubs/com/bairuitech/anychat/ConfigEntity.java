/*
 * Stand-in for the AnyChat audio/video SDK (com.bairuitech.anychat, not served by a registry; the real one is a native engine): the engine settings the caller reads and sets.
 */
package com.bairuitech.anychat;

public class ConfigEntity {

	public String ip = "";
	public int port;
	public int useARMv6Lib;
	public int configMode;
	public int videoBitrate;
	public int videoQuality;
	public int videoFps;
	public int resolution_width;
	public int resolution_height;
	public int videoPreset;
	public int enableP2P;
	public int videoOverlay;
	public int enableAEC;
	public int useHWCodec;
	public int videorotatemode;
	public int videoCapDriver;
	public int fixcolordeviation;
	public int videoShowDriver;
	public int audioPlayDriver;
	public int audioRecordDriver;
	public int videoShowGPURender;
	public int videoAutoRotation;
}
