/*
 * Stand-in for the Tapjoy SDK (com.tapjoy, not served by a registry): hears about a placement's content; no content ever arrives here.
 */
package com.tapjoy;

public interface TJPlacementListener {
}
