/*
 * Static facade that forwards friend muting, the silent-list request, count reports and
 * geo-location requests to the MiscRPCRequestService singleton, with no local state.
 */
package com.braranor.sollezo.activity.helper;

import com.braranor.sollezo.bizlogicservice.impl.MiscRPCRequestService;

public class MessageHelper
{
	public static void setMuted(long friendId, boolean muted)
	{
		MiscRPCRequestService.getInstance().updateFriendSilent(friendId, muted);
	}
	
	public static void clearAll()
	{
		MiscRPCRequestService.getInstance().getFriendSilentList();
	}
	
	public static void setCount(long friendId, int count)
	{
		// setCount and updateCount send the same report, with 0 as the middle argument.
		MiscRPCRequestService.getInstance().reportWithoutBlock(friendId, 0, count);
	}
	
	public static void updateCount(long friendId, int count)
	{
		MiscRPCRequestService.getInstance().reportWithoutBlock(friendId, 0, count);
	}
	
	public static void requestGeoLocation(final String locationType)
	{
		MiscRPCRequestService.getInstance().requestGeoLocation(locationType);
	}
}
