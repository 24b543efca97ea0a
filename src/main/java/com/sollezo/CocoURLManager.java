/*
 * Static holder for a single ICocoURL. Both getters return null until one is registered, and
 * registering again replaces the previous one.
 */
package com.sollezo;

public class CocoURLManager {
	private static ICocoURL urlTask = null;
	
	public static String getActiveHttpURL(){
		String activeUrl = null;
		if(null != urlTask ){
			activeUrl = urlTask.getActiveHttpURL();
		}
		return activeUrl; 
	}
	
	public static String getDefaultGateHttpURL(){
		String defaultUrl = null;
		if(null != urlTask){
			defaultUrl = urlTask.getDefaultGateHttpURL();
		}
		return defaultUrl;
	}
	
	public static void registerCocoURL(ICocoURL coco){
		urlTask = coco;
	}
}
