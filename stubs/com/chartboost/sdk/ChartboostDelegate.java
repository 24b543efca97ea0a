/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk, not served by a registry): the SDK's callbacks; none is ever called here, as no ad loads.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
}
