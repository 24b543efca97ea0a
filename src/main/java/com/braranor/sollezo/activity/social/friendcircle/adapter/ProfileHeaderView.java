/*
 * Builds the moments list header for the signed-in user: cover, avatar, display name and a list of
 * notification rows. init inflates the layout and fills it from CurrentUserManager, while
 * refreshProfile and updateCover reread the current user so the header can be refreshed after it
 * changes. setNotification rebuilds the notification rows from draft records, making a status-3
 * draft a send-failure row and any other an unread-message row. Clicking the avatar opens
 * SelfMomentActivity with the user's id.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.friendcircle.SelfMomentActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.ImageThumbnails;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.List;

public class ProfileHeaderView extends LinearLayout{

    private RoundedImageView coverView;
    private RoundedImageView avatarView;
    private TextView nameView;
    private LinearLayout notificationLayout;
    private final static String TAG = "d";

    private CurrentUser currentUser;

    public View headerView;

    boolean dirty = false;

    public ProfileHeaderView(Context context) {
        super(context);
        init();

    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_layout, null);
        addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        coverView = (RoundedImageView) headerView.findViewById(R.id.moments_cover);
        avatarView = (RoundedImageView) headerView.findViewById(R.id.moments_head);
        nameView = (TextView) headerView.findViewById(R.id.moments_name);
        notificationLayout = (LinearLayout) headerView.findViewById(R.id.header_notification_layout);

        // With no current user the avatar, name and cover stay empty and the avatar click does
        // nothing.
        currentUser = CurrentUserManager.getCurrentUser();
        if(currentUser!=null) {
            avatarView.loadImage(currentUser.getAvatarPrevUrl(), getResources().getDrawable(R.drawable.default_avatar));
            EmojiSpannableFactory.setEmojiText(nameView, currentUser.getDisplayName());
            updateCover();
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUser != null)
                    openMoments(currentUser.getUserId());
            }
        });

    }

    private void openMoments(long userId){

        Intent intent = new Intent(getContext(), SelfMomentActivity.class);
        intent.putExtra("cocoIdIndex", userId);
        getContext().startActivity(intent);
    }
    public void updateCover(){

        if(coverView == null)
            return;

        // Rereads the current user on each call, which also updates the field the avatar click
        // uses.
        currentUser = CurrentUserManager.getCurrentUser();
        if(currentUser==null)
            return;

        String url = currentUser.getSnsCoverUrl();
        ScreenUtil.ScreenSize size = ScreenUtil.getScreenSize(CocoApplication.getAppContext());
        // When the screen size is known the cover is requested as a square of size.size by
        // size.size pixels; otherwise the raw cover URL is used.
        if(size!=null)
            url = ImageThumbnails.buildSizedUrlPx(currentUser.getSnsCoverUrl(), size.size, size.size);
        AZusLog.d(TAG, "self moment load cover new url = " + url);
        coverView.loadImage(url, getResources().getDrawable(R.drawable.shape_self_moment_cover_bg));

    }

    public void setNotification(List<SnsDraftModel> list){

        // An empty list clears and hides the area; a null list is not checked.
        if(list.size() == 0) {
            notificationLayout.removeAllViews();
            notificationLayout.setVisibility(View.GONE);
            return;
        }

        notificationLayout.setVisibility(View.VISIBLE);
        notificationLayout.removeAllViews();

        for(int i=0; i < list.size(); i++)
        {
            SnsDraftModel draft = list.get(i);

            if(draft == null)
                continue;
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Margins go by list index: the first row gets 21 dp above, later rows 14 dp, and only
            // index size-1 gets 18 dp below, so when that last entry is null or skipped no row
            // gets a bottom margin.
            if(i == 0)
                lp.topMargin = (int)AppUtils.dpToPx(21);
            else
                lp.topMargin = (int)AppUtils.dpToPx(14);

            if(i == list.size()-1)
                lp.bottomMargin = (int)AppUtils.dpToPx(18);
            else
                lp.bottomMargin = 0;

            // Status 3 gives a send-failure row that opens the draft's detail by rowid with -1L as
            // the second id; it shows no count.
            if(draft.getDrafstatus() == 3 ) {

                View view = LayoutInflater.from(getContext()).inflate(R.layout.friend_circle_sendfail_item, notificationLayout, false);
                notificationLayout.addView(view, lp);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnsHelper.openMomentDetail(getContext(), draft.rowid, -1L);
                    }
                });
            }else
            {
                int count = 0 ;
                try {
                    // The content holds the unread count as text. A count of 0 or less skips the
                    // row, but text that does not parse leaves count at 0 and the row is still
                    // shown.
                    count = Integer.parseInt(draft.getContent()) ;

                    if(count<=0)
                        continue;
                }catch(Exception e)
                {

                }

                View view = LayoutInflater.from(getContext()).inflate(R.layout.friend_circle_unread_msg_item, notificationLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.friend_circle_notification_msg);

                RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.friend_circle_notification_imageview);

                notificationLayout.addView(view, lp);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnsHelper.openMsgActivity(getContext());
                    }
                });

                try {

                    // A count above 1 picks the plural string, otherwise the singular, so a failed
                    // parse shows the singular text with 0.
                    tv.setText(getContext().getString(count > 1 ? R.string.moments_new_messages : R.string.moments_new_message, count));
                }catch(Exception e)
                {

                }

                // The sender's avatar is loaded only when the user is found.
                UserModel user = UserManager2.getUserById(draft.getSenderuid());
                if(user !=null) {
                    imageView.loadImage(user.getAvatarPrevUrl(), getResources().getDrawable(R.drawable.default_avatar));
                }

            }

        }
        // A 1 px light grey divider is appended after the rows, even when every entry was skipped.
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.light_grey));
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        notificationLayout.addView(view, lp2);


    }
    public View getCoverView()
    {
        // When the field is null the cover is looked up again in headerView.
        if(coverView!=null)
            return coverView;
        else
        {
            coverView = (RoundedImageView) headerView.findViewById(R.id.moments_cover);
            return coverView;
        }
    }

    /**
     * Removes the bitmaps only; refreshProfile or updateCover load them again.
     */
    public void clearImages(){

        if(coverView!=null)
            coverView.setImageBitmap(null);
        if(avatarView!=null)
            avatarView.setImageBitmap(null);
    }

    public void refreshProfile(){

        currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser!=null) {
            avatarView.loadImage(currentUser.getAvatarPrevUrl(), getResources().getDrawable(R.drawable.default_avatar));
            EmojiSpannableFactory.setEmojiText(nameView, currentUser.getDisplayName());
            updateCover();
        }

    }
}
