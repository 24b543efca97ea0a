package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.LikeList;
import com.braranor.sollezo.ui.social.plugin.wink.WinkProfile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Page request for profiles that appends only uids not already in the screen's list.
 */
class WinkGroupActivity$6 extends LikeList
{
	
	WinkGroupActivity$6(WinkGroupActivity winkgroupactivity, boolean showLoading, boolean refresh)
	{
		super();
		activity = winkgroupactivity;
		this.showLoading = showLoading;
		this.refresh = refresh;
	}
	
	public void ajaxFail()
	{
		// A failure is only shown for requests that displayed the loading indicator.
		if (!showLoading)
		{
			activity.postToUi(new WinksLoadFailCallback(this));
		}
	}
	
	public void ajaxOut()
	{
		super.ajaxOut();
		if (returnCode == 0 && uids != null)
		{
			// Uids already held, so a page that overlaps the loaded list adds no duplicates.
			Set uidSet = new HashSet();
			for (Iterator iterator = activity.winks.iterator(); iterator.hasNext();)
			{
				WinkProfile known = (WinkProfile)iterator.next();
				uidSet.add(known.uid);
			}
			
			// newWinks ends up holding only the profiles added by this response.
			activity.newWinks.clear();
			for (int i = 0; i < uids.length; i++)
			{
				// Skips uids already held and repeats within this same page, since each added uid
				// goes into the set.
				if (uidSet.contains(uids[i]))
				{
					continue;
				}
				WinkProfile profile = new WinkProfile();
				profile.uid = uids[i];
				profile.gender = genders[i];
				profile.avatar = avatars[i];
				// Pictures come ";"-separated. Example: "a;;b" gives a, b; an empty or 1-char
				// first entry becomes the avatar, and later ones are dropped.
				String pictures = profilePictures[i];
				if (pictures != null)
				{
					String pictureUrls[] = pictures.split(";");
					int length = pictureUrls.length;
					LinkedList linkedList = new LinkedList();
					for (int j = 0; j < length; j++)
					{
						String picture = pictureUrls[j];
						if (picture != null && picture.length() > 1)
						{
							linkedList.add(picture);
						}
						else if (j == 0)
						{
							// a missing first picture falls back to the avatar
							linkedList.add(profile.avatar);
						}
					}
					profile.pictures = (String[])linkedList.toArray(new String[linkedList.size()]);
				}
				else
				{
					// With no pictures field, the avatar is the only picture.
					profile.pictures = (new String[] {
						profile.avatar
					});
				}
				profile.name = names[i];
				profile.userName = userNames[i];
				profile.status = status[i];
				profile.birthYear = birthYears[i];
				profile.fbConnected = fbConnected[i];
				profile.phoneVerified = phoneVerified[i];
				activity.winks.add(profile);
				activity.newWinks.add(profile);
				uidSet.add(profile.uid);
			}
			
			activity.postToUi(new WinksLoadedCallback(this, refresh));
		} else
		{
			// A nonzero return code or null uids is treated as a failure.
			ajaxFail();
		}
	}
	
	private final boolean showLoading;
	private final boolean refresh;
	final WinkGroupActivity activity;
}
