/*
 * Stand-in for the Vungle SDK (com.vungle.warren, not served by a registry): how an ad is played (the project passes none).
 */
package com.vungle.warren;

public class AdConfig {
}
