/*
 * Lists the matches from a shake, newest first, with an optional ad row on top, and opens a
 * profile for a chosen match. The caller hands over the records through the static matches field
 * before starting the activity. onCreate wraps each record in a ShakeItem, sorts them and builds
 * the CellListAdapter, and onCocoDestroy clears the field. The ad row sits at position 0 of items
 * and is replaced there when the ad broadcast arrives.
 */
package com.braranor.sollezo.activity.social;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.ad.AdListItemAdapter;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.activity.ad.AdManager;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.setting.EditProfileActivity;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ShakeListActivity extends BaseTitleActivity
{

    private ListView listView;

    private List<ListItem> items = new LinkedList<ListItem>();

    private CellListAdapter adapter = null;
    /**
     * Shared static input set by whoever starts this activity. It is read once in onCreate, then
     * cleared in place and dropped on destroy.
     */
    public static List<WinkRecord> matches;

    private AdLoader2 shakeAd;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLeftButton(R.string.Back, true, true);
        setTitle(R.string.shake_matches);
        inflateContent(R.layout.shake_list);

        listView = (ListView) findViewById(R.id.shake_list);
        // With no matches, no adapter is created and onResume skips its refresh.
        if (matches != null)
        {
            int count = matches.size();
            for (int i = 0; i < count; i++)
            {
                WinkRecord item = matches.get(i);
                items.add(new ShakeItem(item));
            }

            // Sorting happens before any ad row is inserted, because the comparator casts every
            // item to ShakeItem. The arguments go in reverse order, so with an ascending compare
            // the larger timestamps sort first.
            Collections.sort(items, new Comparator<ListItem>()
            {
                public int compare(ListItem object1, ListItem object2)
                {
                    ShakeItem _cs1 = (ShakeItem) object1;
                    ShakeItem _cs2 = (ShakeItem) object2;
                    long item1 = _cs1.getSortTime();
                    long item2 = _cs2.getSortTime();
                    return AppUtils.compare(item2, item1);
                }
            });

            // The array lists the ad, match and load-old row layouts that the adapter can inflate.
            adapter = new CellListAdapter(listView, new int[] {
                    R.layout.list_item_ads,
                    R.layout.list_item_friend_near,
                    R.layout.list_item_shake_load_old
            }, items);
        }

        shakeAd = AdManager.getInstance().acquireLoader("ads.shake.shake");
        // The ad row goes on top only when the loader is currently shown and show returns false.
        if (shakeAd != null && shakeAd.isCurrentShown())
        {
            if (!shakeAd.show())
            {
                items.add(0, new AdListItemAdapter(shakeAd));
            }
        }
    }

    /**
     * Removes the ad view and clears the static matches so the records are not kept after this
     * screen. Clearing in place also empties the list for any other holder of it.
     */
    @Override
    protected void onCocoDestroy()
    {
        super.onCocoDestroy();
        if (shakeAd != null)
        {
            shakeAd.removeView2();
        }
        if (matches != null)
        {
            matches.clear();
        }
        matches = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adapter != null)
        	adapter.notifyDataSetChanged();
    }

    /**
     * One row per match: bindAdView fills the friend row layout from the match's user, and onBind
     * opens that user's profile.
     */
    private class ShakeItem extends BaseListItem
    {
        private WinkRecord match;

        public ShakeItem(WinkRecord match)
        {
            this.match = match;
        }

        public long getSortTime()
        {
            return match.timestamp;
        }

        @Override
        public int getLayoutId()
        {
            return R.layout.list_item_friend_near;
        }

        @Override
        public void bindAdView(final ViewHolder holder, int type, final View convertView,
                ViewGroup parent)
        {
            UserModel user = match.user;
            // A match without a user leaves the row as it was last bound.
            if (user == null)
            {
                return;
            }
            holder.getView2(R.id.root_container).setBackgroundResource(
                    R.drawable.list_item_background);

            TextView name = (TextView) holder.getView2(R.id.contact_name);
            TextView distance = (TextView) holder.getView2(R.id.contact_distance);
            RoundedImageView image = (RoundedImageView) holder.getView2(R.id.contact_avatar);
            ImageView gender = (ImageView) holder.getView2(R.id.contact_gender);
            TextView note = (TextView) holder.getView2(R.id.contact_note);
            // Any user not reported as male gets the female icon. Distance and note are always
            // hidden in this list.
            if (user.isMale())
            {
                gender.setImageResource(R.drawable.male);
            }
            else
            {
                gender.setImageResource(R.drawable.female);
            }

            String iconUrl = user.getAvatarPrevUrl();
            loadAvatar(iconUrl, image);
            EmojiSpannableFactory.setEmojiText(name, user.getDisplayName());
            distance.setVisibility(View.GONE);
            note.setVisibility(View.GONE);

        }

        @Override
        public View createView(Context context, final ViewHolder holder, int type,
                ViewGroup parent)
        {
            // Caches the six child views on the holder so bindAdView can fetch them by id without
            // searching the tree again.
            View convertView = super.createView(context, holder, type, parent);
            holder.cacheView(convertView, R.id.contact_name);
            holder.cacheView(convertView, R.id.contact_distance);
            holder.cacheView(convertView, R.id.contact_avatar);
            holder.cacheView(convertView, R.id.contact_gender);
            holder.cacheView(convertView, R.id.contact_note);
            holder.cacheView(convertView, R.id.root_container);
            return convertView;
        }

        @Override
        public void onBind(Context context)
        {
            openProfile(match);
        }

    }

    /**
     * A match for the signed-in user opens the own-profile editor. Any other user opens the friend
     * screen with the source code, the user id and the distance divided by 1000.0, e.g. 2500
     * becomes 2.5.
     */
    private void openProfile(WinkRecord match)
    {
        if (match.user == null)
        {
            return;
        }
        Intent intent = new Intent();
        final long userId = match.user.getUserId();
        if (userId == AppUtils.getCurrentUserId())
        {
            // open my profile
            intent.setClass(this, EditProfileActivity.class);
        }
        else
        {
            // open friend's profile
            intent.putExtra("intent_from_source", 999000004);
            intent.putExtra("friend_distance", match.distance / 1000.0);

            intent.putExtra("cocoIdIndex", userId);
            intent.setClass(this, FriendInfoActivity.class);
        }
        startActivity(intent);
    }

    private void loadAvatar(String iconUrl, RoundedImageView image)
    {
        // Null URLs and those with fewer than two characters after trimming, such as "a", get the
        // default avatar directly. Others load with the default avatar as placeholder.
        if (iconUrl == null || iconUrl.trim().length() < 2)
        {
            image.setImageResource(R.drawable.default_avatar);
        }
        else
        {
            image.loadImage(iconUrl, getResources().getDrawable(R.drawable.default_avatar));
        }
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter)
    {
        // Adds the ad action, then lets the base class extend the filter.
        filter.addAction("ads.shake.shake");
        super.wrapLocalBroadcastFilter(filter);
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent)
    {
        // A finishing activity ignores broadcasts.
        if (isFinishing())
            return;

        String action = intent.getAction();
        if ("ads.shake.shake".equals(action))
        {
            if (shakeAd != null && shakeAd.isCurrentShown())
            {
                if (!shakeAd.show())
                {
                    // An existing ad row at position 0 is replaced, not stacked. With an empty
                    // list, no ad row is added here.
                    if (items != null && items.size() > 0)
                    {
                        ListItem item = items.get(0);
                        if (item instanceof AdListItemAdapter)
                        {
                            items.remove(0);
                        }
                        items.add(0, new AdListItemAdapter(shakeAd));
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
