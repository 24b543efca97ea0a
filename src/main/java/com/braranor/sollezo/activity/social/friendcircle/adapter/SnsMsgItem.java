/*
 * Renders one row of the social-feed message list and handles taps and long presses on it.
 * createView caches the row's child views in the ViewHolder, and bindAdView then fills them from
 * the held SnsMsgModel: the sender's avatar and name, a like icon or comment text for comment
 * messages, a topic thumbnail, a relative time, and a background that marks unread rows. A tap
 * reports the message to the SnsMsgItemListener and marks it read. A long press opens a dialog
 * whose single Clear option ends in a local broadcast carrying the message's event id.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.social.friendcircle.SnsMsgActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.dao.model.sns.blobdata.MultiImagesBlob;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.TimeAgoFormatter;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * SnsMsgActivity
 *
 */
public class SnsMsgItem extends BaseListItem {
	    private static final String TAG = "i";

	    /**
	     * Created on first use by getPlaceholderDrawable and reused on every later bind of this
	     * item.
	     */
	    private Drawable placeholderDrawable;

	    /**
	     * The message this row shows; it stays null only when the no-argument constructor was
	     * used.
	     */
	    private SnsMsgModel msgModel;

	    /**
	     * Called on every tap with no null check in onBind, so a row that can be tapped needs the
	     * two-argument constructor.
	     */
	    private SnsMsgItemListener listener;

	    public SnsMsgItem() {
	    }

	    public SnsMsgItem(SnsMsgModel model, SnsMsgItemListener listener) {
	        this.msgModel = model;

	        this.listener = listener;
	    }

	    @Override
	    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
	        View view = super.createView(context, holder, position, parent);
	        // bindAdView reads these same eight ids back through getView2.
	        holder.cacheView(view, R.id.list_item_sns_msg_layout);
	        holder.cacheView(view, R.id.list_item_sns_msg_send_user_avatar);
	        holder.cacheView(view, R.id.list_item_sns_msg_send_user_name);
	        holder.cacheView(view, R.id.list_item_sns_msg_send_likeimg);
	        holder.cacheView(view, R.id.list_item_sns_msg_send_content_text);
	        holder.cacheView(view, R.id.list_item_sns_msg_send_time);
	        holder.cacheView(view, R.id.list_item_sns_msg_topic_thumb_img);
	        holder.cacheView(view, R.id.list_item_sns_msg_topic_thumb_txt);
	        return view;
	    }

	    @Override
	    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {

	        // Rows built with the no-argument constructor have no model, so nothing is bound.
	        if (msgModel == null) {
	            return;
	        }

	        View layout = holder.getView2(R.id.list_item_sns_msg_layout);
	        RoundedImageView avatarImg = (RoundedImageView) holder.getView2(R.id.list_item_sns_msg_send_user_avatar);
	        TextView nameTxt = (TextView) holder.getView2(R.id.list_item_sns_msg_send_user_name);
	        TextView contentTxt = (TextView) holder.getView2(R.id.list_item_sns_msg_send_content_text);
	        TextView timeTxt = (TextView) holder.getView2(R.id.list_item_sns_msg_send_time);
	        ImageView likeImg = (ImageView) holder.getView2(R.id.list_item_sns_msg_send_likeimg);
	        TextView thumbTxt = (TextView) holder.getView2(R.id.list_item_sns_msg_topic_thumb_txt);
	        RoundedImageView thumbImg = (RoundedImageView) holder.getView2(R.id.list_item_sns_msg_topic_thumb_img);

	        bindSenderAvatar(nameTxt, avatarImg);

	        // Only comment messages touch the like icon and the content text; for other messages
	        // those two views keep whatever the layout or an earlier bind set.
	        if (msgModel.isCommentMsg()) {
	            bindCommentIcon(contentTxt, likeImg);
	        }

	        bindTopicThumb(thumbImg, thumbTxt);

	        timeTxt.setText(TimeAgoFormatter.formatTimeAgo(msgModel.getSrvtime(), CocoApplication.getAppContext()));

	        // onBind marks the message read, so the highlight clears on the first bind after a
	        // tap.
	        layout.setBackgroundResource(msgModel.isRead() ? R.drawable.list_item_background : R.drawable.list_item_background_highlight);

	    }

	    /**
	     * Picks the thumbnail by topic. A missing topic shows the placeholder image. A datatype 23
	     * topic holding a MultiImagesBlob shows a preview of its first image at
	     * FriendCircleTopicItem.imageSizePx on each side. Any other topic leaves both views
	     * untouched. The text view is only ever hidden here.
	     */
	    private void bindTopicThumb(RoundedImageView thumbImg, TextView thumbTxt) {
	        SnsTopicModel topic = msgModel.getTopic();
	        if (topic == null) {
	            thumbImg.setVisibility(View.VISIBLE);
	            thumbImg.setImageDrawable(getPlaceholderDrawable());
	            thumbTxt.setVisibility(View.GONE);
	        } else if (topic.datatype == 23 && topic.blob != null
	                && topic.blob instanceof MultiImagesBlob) {
	            MultiImagesBlob blob = (MultiImagesBlob) topic.blob;

	            // A null or empty image list throws here; the exception is logged and the
	            // visibility calls below are skipped, so the views keep their earlier state.
	            try {
	                thumbImg.loadImage(blob.getBlobs().get(0).prevUrl, null, null, FriendCircleTopicItem.imageSizePx,
	                        FriendCircleTopicItem.imageSizePx,getPlaceholderDrawable());

	                thumbImg.setVisibility(View.VISIBLE);
	                thumbTxt.setVisibility(View.GONE);
	            } catch (NullPointerException e) {
	                AZusLog.e(TAG, e);
	            } catch (IndexOutOfBoundsException e) {
	                AZusLog.e(TAG, e);
	            }
	        }
	    }

	    /**
	     * Does nothing unless the message carries a positive comment id and a loaded comment.
	     * Comment type 0 shows the filled like icon instead of text, type 1 shows the comment text
	     * with emoji spans, and any other type changes nothing.
	     */
	    private void bindCommentIcon(TextView contentTxt, ImageView likeImg) {
	        long commentid = msgModel.getCommentid();
	        SnsCommentModel comment = msgModel.getComment();
	        if (commentid <= 0 || comment == null) {
	            return;
	        }

	        switch (comment.getCommenttype()) {
	        case 0:
	            likeImg.setImageResource(R.drawable.moments_icon_like2_on);
	            likeImg.setVisibility(View.VISIBLE);
	            contentTxt.setVisibility(View.GONE);
	            break;
	        case 1:
	            likeImg.setVisibility(View.GONE);
	            contentTxt.setVisibility(View.VISIBLE);
	            
	            // Only datatype 2 can get a reply prefix; every other datatype shows the raw
	            // content.
	            if(comment.getDatatype() == 2){
	            	String commentStr = comment.getContent();
	            	long replyUserId = comment.getReplyto();
	            	
	            	// 回复的不是当前用户时，在内容前加上被回复者的名字
	            	if(replyUserId > 0) {
	            		CurrentUser curUser = CurrentUserManager.getCurrentUser();
	            		
	            		// With no logged-in user the content is shown without a prefix.
	            		if(curUser != null && replyUserId != curUser.getUserId()) {
	            			commentStr = buildReplyText(replyUserId, comment.getContent());
	            		}
	            	}
	            	
	            	EmojiSpannableFactory.setEmojiText(contentTxt, commentStr);
	            	
	            }else{
	            	EmojiSpannableFactory.setEmojiText(contentTxt, comment.getContent());
	            }
	          
	            break;
	        default:
	            break;
	        }
	    }
	    
	    /**
	     * Returns the content prefixed with "@ ", the replied-to user's display name and a colon;
	     * for example, display name "x" and content "hi" give "@ x:hi". When UserManager2 has no
	     * such user, the content comes back alone.
	     */
	    private String buildReplyText(long replyUserId, String content) {
	    	StringBuilder sb = new StringBuilder();
	    	
	    	UserModel replyUserModel = UserManager2.getUserById(replyUserId);
	    	if(replyUserModel != null){
	    		
	    		sb.append("@");
	    		sb.append(" ");
	    		sb.append(replyUserModel.getDisplayName());
	    		sb.append(":");
	    	}
	    	
	    	sb.append(content);
	    	
	    	return String.valueOf(sb);
	    }

	    /**
	     * When UserManager2 has no record of the sender, the name and avatar views are left as
	     * they were. A null avatar URL skips only the image load, with default_avatar as the
	     * placeholder otherwise.
	     */
	    private void bindSenderAvatar(TextView nameTxt, RoundedImageView avatarImg) {
	        UserModel userModel = UserManager2.getUserById(msgModel.getSenderuid());
	        if (userModel != null) {
	            if (userModel.getAvatarPrevUrl() != null) {
	                avatarImg.loadImage(userModel.getAvatarPrevUrl(), CocoApplication.getAppContext().getResources().getDrawable(R.drawable.default_avatar));
	            }

	            EmojiSpannableFactory.setEmojiText(nameTxt, userModel.getDisplayName());
	        }
	    }

	    @Override
	    public void onBind(Context context) {
	        // Reported on every tap, whether or not the message was already read.
	        listener.onMsgOpened(msgModel);

	        // Only messages that have a topic are marked read; SnsHelper does both the marking and
	        // the notifying.
	        if (msgModel.getTopic() != null) {
	            if (!msgModel.isRead()) {
	                SnsHelper.markMessageReadAndNotify(msgModel);
	            }
	        }
	    }

	    /**
	     * Acts as the long-press handler: it builds and shows an action dialog, titled with the
	     * sender's name when known, and returns true.
	     */
	    @Override
	    public boolean isSelectable(Context context) {
	        ActionDialog dialog = DialogFactory.createActionDialog(context);

	        UserModel userModel = UserManager2.getUserById(msgModel.getSenderuid());
	        if (userModel != null) {
	            dialog.setTitle(userModel.getDisplayName());
	        }

	        dialog.addItem(OPTION_DEL, R.string.Clear);

	        dialog.setItemClickListener(new ActionDialog.ItemClickListener() {
	            @Override
	            public void onItemClick(View view, int position) {
	                // OPTION_DEL is 0, the id of the only item added above.
	                if (position == OPTION_DEL) {
	                    // Once SnsHelper finishes with this event id, the callback broadcasts
	                    // SnsMsgActivity.clearMenuAction with a one-element long array holding the
	                    // event id under extra_intent_sns_msgevtids.
	                    SnsDao.Callback2 callback = new SnsDao.Callback2() {
	                        @Override
	                        public void onComplete() {
	                            Intent clearActionIntent = new Intent(SnsMsgActivity.clearMenuAction);
	                            long[] evts = new long[1];
	                            evts[0] = msgModel.getEvtid();
	                            clearActionIntent.putExtra("extra_intent_sns_msgevtids", evts);
	                            LocalBroadcastHelper.sendLocalBroadcast(clearActionIntent);
	                        }
	                    };
	                    Set<Long> set = new HashSet<Long>();
	                    set.add(msgModel.getEvtid());
	                    SnsHelper.loadCommentsByIds(set, callback, true);
	                }

	            }
	        });
	        dialog.show();
	        return true;

	    }

	    private static final int OPTION_DEL = 0;

	    /**
	     * Loaded through the application context rather than a view's context, then kept in the
	     * field for later binds.
	     */
	    private Drawable getPlaceholderDrawable() {
	        if (placeholderDrawable == null) {
	            placeholderDrawable = CocoApplication.getAppContext().getResources().getDrawable(R.drawable.shape_moments_pic_default_bg);
	        }

	        return placeholderDrawable;
	    }

	    @Override
	    public int getLayoutId() {
	        return R.layout.list_item_sns_msg;
	    }

	    /**
	     * Tap callback; see onBind for when it fires.
	     */
	    public interface SnsMsgItemListener {
	        void onMsgOpened(SnsMsgModel msgModel);
	    }

	    public SnsMsgModel getMsgModel() {
	        return msgModel;
	    }

}
