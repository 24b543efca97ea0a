/*
 * Lets the user pick one other member of a group chat, and returns that member's name and id with
 * result code 9020. The group is looked up from the "cocoIdIndex" extra, through GroupHelper for
 * chat type 1 or GroupNearbyHelper for type 3. Any other type, a missing group or missing extras
 * finish the activity. Members are wrapped in UserItem rows on a background thread, and the
 * adapter is then built on the UI thread.
 */
package com.braranor.sollezo.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.List;
import java.util.Vector;

public final class UserPickerActivity extends BaseTitleActivity {

    private ListView listView;
    private List<ListItem> users;
    private CellListAdapter adapter;
    /**
     * Null until loadGroupFromIntent finds the group. UserLoadThread reads it and is started only
     * after that check has passed.
     */
    private GroupModel group = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chats_mention_selectmember);
        inflateContent(R.layout.picker_user);
        // The slide-up is applied on open, and finish applies the matching slide-down.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
        setupActionBar();
        if (loadGroupFromIntent()) {
            startLoadingUsers();
        }
    }

    private void startLoadingUsers() {
        listView = (ListView) findViewById(R.id.group_user_list);
        new UserLoadThread().start();
    }

    private boolean loadGroupFromIntent() {
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no group id or chat type to look up.
        if (bundle == null) {
            AZusLog.d("UserPickerActivity", "null userId");
            finish();
            return false;
        }

        long groupId = getIntent().getLongExtra("cocoIdIndex", -1);
        int chatType = getIntent().getIntExtra("CHAT_TYPE", -1);
        if (1 == chatType) {
            group = GroupHelper.getGroup(groupId);
        } else if (3 == chatType) {
            group = GroupNearbyHelper.getGroupNearby(groupId);
        }

        if (group == null) {
            AZusLog.d("UserPickerActivity", "m_userInfo null or not group");
            finish();
            return false;
        }
        return true;
    }

    private void setupActionBar() {
        setLeftButton(R.string.Cancel, true, false);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }

    private class UserLoadThread extends Thread {

        @Override
        public void run() {
            // Rows are built in a local Vector and published to the field in one assignment before
            // the UI thread reads it.
            Vector<ListItem> anItems = new Vector<ListItem>();
            List<UserModel> users = group.getOtherUserModels(); // not myself
            for (UserModel user : users) {
                // Null members are skipped, so the list can be shorter than the group's member
                // list.
                if (null != user) {
                    anItems.add(new UserItem(user));
                }
            }
            UserPickerActivity.this.users = anItems;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Created on the UI thread because it binds to listView.
                    adapter = new CellListAdapter(listView, new int[] {}, UserPickerActivity.this.users);
                    listView.setAdapter(adapter);
                }
            });
        }
    }

    private class UserItem extends BaseListItem {

        private UserModel user;

        UserItem(UserModel user) {
            this.user = user;
        }

        @Override
        public void onBind(Context context) {
            Intent intent = new Intent();
            intent.putExtra("username", user.getName());
            intent.putExtra("uid", user.getUserId());
            // Result 9020 carries the chosen member's "username" and "uid", and then the picker
            // closes.
            setResult(9020, intent);
            finish();
        }

        @Override
        public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
            // 绑定头像
            TextView userNameView = (TextView) holder.getView(R.id.contact_name);
            RoundedImageView avatarView = (RoundedImageView) holder.getView(R.id.contact_avatar);
            ImageView deleteView = (ImageView) holder.getView(R.id.contact_image_view);
            // The row's extra icon is hidden here, because a tap only selects.
            deleteView.setVisibility(View.GONE);
            avatarView.setTag(user.getAvatar());
            avatarView.loadImage(user.getAvatarPrevUrl(), getResources().getDrawable(R.drawable.default_avatar));
            // 绑定名字
            String displayName = nullToEmpty(user.getDisplayName());
            userNameView.setText(EmojiSpannableFactory.buildEmojiSpannable(displayName, userNameView));
        }

        @Override
        public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent) {
            View view = super.createView(context, viewHolder, position, parent);
            viewHolder.cacheView(view, R.id.contact_name);
            viewHolder.cacheView(view, R.id.contact_avatar);
            viewHolder.cacheView(view, R.id.contact_image_view);
            return view;
        }

        /**
         * Returns empty string if param is null or returns param unchanged otherwise.
         * 
         * @param str
         *            a string to check.
         * @return param or empty string.
         */
        private String nullToEmpty(String str) {
            return (str == null) ? "" : str;
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_item_select_group_contact;
        }

    }
}
