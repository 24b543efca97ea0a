/*
 * Renders one social post (an SnsModel) as a list row: the sender's avatar and name, optional
 * text, address and time, an image block, a line of likers, reply rows, and delete, resend and
 * like/comment controls. The constructor splits the model's comments into likes and replies once.
 * createView caches the row's child views in the ViewHolder, and bindAdView fills them, calls
 * bindImages, bindLikes and bindComments, and then reads back their visibility to lay out the
 * shared like/comment area. Popup state lives in the static MomentsActivity.expandedMenuIds set,
 * which is shared by every row and locked around each access; toggleLike keeps at most one id in
 * it. User actions go back through a CocoActivityHolder chosen by source, as integer action codes,
 * or start other activities directly.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.chat.download.ChatDownloadHelper;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.map.MapActivity;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.activity.social.friendcircle.MomentsActivity;
import com.braranor.sollezo.activity.social.friendcircle.SelfMomentActivity;
import com.braranor.sollezo.activity.social.friendcircle.SnsUploadActivity;
import com.braranor.sollezo.activity.social.friendcircle.SnsUploadBrowseActivity;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.GeoChatMessage;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.dao.model.sns.blobdata.GeoBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.uiwidget.CocoActivityHolder;
import com.braranor.sollezo.uiwidget.ExpandPopupView;
import com.braranor.sollezo.uiwidget.ExpandableTextView;
import com.braranor.sollezo.uiwidget.LinkTouchMovementMethod;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.TextViewFixTouchConsume;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.TimeAgoFormatter;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * List item for a single SnsModel. menuPopup, moreFootline, singleImageView and multiImageLayout
 * are reassigned on every bind, so they refer to the views of the row bound most recently.
 * toggleLike, the popup listener and bindImages all depend on that.
 */
public class FriendCircleTopicItem extends BaseListItem {
    private static final String TAG = "c";
    private SnsModel snsModel;
    private SnsTopicModel topicModel;
    private ExpandPopupView menuPopup;
    private View moreFootline;
    private CocoActivityHolder callback;
    /**
     * These two fields are static, so every instance shares them. Each constructor call overwrites
     * both, and the last item built sets the grid cell size that all rows use. imageSizePx must
     * stay in step with imageSizeDp, as the constructor keeps it.
     */
    public static int imageSizeDp = 86;
    public static int imageSizePx = (int) AppUtils.dipToPx(imageSizeDp);
    /**
     * setNameText computes its span offsets from the lengths of replySeparator and colonSeparator.
     * buildLikeText instead places its spans a fixed one character past each name's end, not at
     * nameSeparator's length.
     */
    private static String replySeparator = " @ ";
    private static String colonSeparator = ":";
    private static String nameSeparator = ", ";
    public int typeIndex;
    /**
     * The constructor fills these two lists from the model's comments, putting type 0 in
     * likeComments and type 1 in replyComments. Both stay null when the model has no comments, and
     * every reader checks for null first. Neither list ever holds a null entry.
     */
    private List<SnsCommentModel> likeComments;
    private List<SnsCommentModel> replyComments;
    private CurrentUser currentUser;
    /**
     * Starts false for each new item. checkLiked sets it from the like list, and the popup's like
     * action flips it.
     */
    private boolean liked = false;
    private Drawable defaultPicBg;
    private Drawable defaultAvatar;
    private RoundedImageView singleImageView;
    private RelativeLayout multiImageLayout;
    private boolean showFootline = true;
    /**
     * Source 1 makes getCallback use MomentsActivity.currentInstance instead of the callback
     * passed in. Source 2 hides the resend bar for failed drafts (see updateResendLayout).
     */
    private int source = 1;

    /**
     * Defaults for the moments screen: the footline is shown, source is 1 and no callback is
     * given, since source 1 never reads the stored callback.
     */
    public FriendCircleTopicItem(SnsModel momentModel, int imageSizeDp) {
        this(momentModel, imageSizeDp, true, 1, null);
    }

    /**
     * snsModel must be non-null, because getTopicModel is called on it right away. The comments
     * are copied into new lists here, so later changes to the model's comment list are not seen
     * until a new item is built.
     */
    public FriendCircleTopicItem(SnsModel snsModel, int imageSizeDp, boolean showFootline, int source,
                                 CocoActivityHolder callback) {
        super();
        this.likeComments = null;
        this.replyComments = null;
        this.currentUser = null;
        this.typeIndex = 4;
        this.showFootline = true;
        this.callback = null;
        this.snsModel = snsModel;
        this.callback = callback;
        // Overwrites the shared size for every item. imageSizePx is recomputed at once so the two
        // fields never disagree.
        FriendCircleTopicItem.imageSizeDp = imageSizeDp;
        imageSizePx = (int) AppUtils.dipToPx(FriendCircleTopicItem.imageSizeDp);
        this.topicModel = this.snsModel.getTopicModel();
        this.showFootline = showFootline;
        this.source = source;
        List<SnsCommentModel> commentList = this.snsModel.getCommentList();
        // A null or empty comment list leaves both lists null. Example: comment types [1, 0, 1, 2]
        // give two replies and one like, and the type-2 comment is dropped.
        if (commentList != null && commentList.size() > 0) {
            this.likeComments = new ArrayList<SnsCommentModel>();
            this.replyComments = new ArrayList<SnsCommentModel>();
            for (SnsCommentModel comment : commentList) {
                if (comment == null) {
                    continue;
                }
                if (comment.getCommenttype() == 1) {
                    this.replyComments.add(comment);
                } else if (comment.getCommenttype() == 0) {
                    this.likeComments.add(comment);
                }
            }
        }
        // Read once per item, so items already built keep this value even if the signed-in user
        // changes later.
        this.currentUser = CurrentUserManager.getCurrentUser();
    }

    /**
     * Inflates the row through the base class and registers every child id that bindAdView and
     * bindImages later read with holder.getView2, including all nine grid cells. Any new view
     * looked up at bind time needs a matching cacheView call here.
     */
    @Override
    public View createView(Context context, final ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.friend_circle_topic_headview);
        holder.cacheView(view, R.id.friend_circle_topic_name);
        holder.cacheView(view, R.id.friend_circle_topic_address);
        holder.cacheView(view, R.id.friend_circle_topic_time);
        holder.cacheView(view, R.id.expand_text_view);
        holder.cacheView(view, R.id.friend_circle_topic_content_text_layout);
        holder.cacheView(view, R.id.friend_circle_topic_pic_layout);
        holder.cacheView(view, R.id.friend_circle_topic_likeList_layout);
        holder.cacheView(view, R.id.friend_circle_menu);
        holder.cacheView(view, R.id.friend_circle_topic_comment_line);
        holder.cacheView(view, R.id.friend_circle_topic_like_nameText);
        holder.cacheView(view, R.id.friend_circle_topic_commentList_layout);
        holder.cacheView(view, R.id.friend_circle_topic_delete);
        holder.cacheView(view, R.id.friend_circle_topic_more_footline);
        holder.cacheView(view, R.id.friend_circle_topic_resend_layout);
        holder.cacheView(view, R.id.friend_circle_topic_resend_text);
        holder.cacheView(view, R.id.friend_circle_topic_resendtip_text);
        holder.cacheView(view, R.id.friend_circle_topic_singleImageView);
        holder.cacheView(view, R.id.friend_circle_topic_multiImageViewLayout);
        holder.cacheView(view, R.id.friend_circle_topic_daymatic_layout);
        holder.cacheView(view, R.id.sns_coment_menu_popup);
        holder.cacheView(view, R.id.friend_circle_topic_like_layout);
        holder.cacheView(view, R.id.friend_circle_topic_comment_layout);
        holder.cacheView(view, R.id.friend_circle_topic_like_text);
        holder.cacheView(view, R.id.imageView0);
        holder.cacheView(view, R.id.imageView1);
        holder.cacheView(view, R.id.imageView2);
        holder.cacheView(view, R.id.imageView3);
        holder.cacheView(view, R.id.imageView4);
        holder.cacheView(view, R.id.imageView5);
        holder.cacheView(view, R.id.imageView6);
        holder.cacheView(view, R.id.imageView7);
        holder.cacheView(view, R.id.imageView8);

        return view;
    }

    /**
     * Kept per item and handed, together with the list position, to ExpandableTextView.bindText
     * for the content text.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();

    /**
     * Fills a row that may be reused from another item, so most views get a visibility set in both
     * branches. Order matters here. The view fields must be assigned before bindImages, toggleLike
     * or the popup listener use them. bindImages, bindLikes and bindComments must also run before
     * likeList and commentList are read back to choose the shared area and the divider.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void bindAdView(final ViewHolder holder, final int position, View v, ViewGroup parent) {
        RoundedImageView headView = (RoundedImageView) holder.getView2(R.id.friend_circle_topic_headview);
        TextView nameView = (TextView) holder.getView2(R.id.friend_circle_topic_name);
        TextView addressView = (TextView) holder.getView2(R.id.friend_circle_topic_address);
        TextView timeView = (TextView) holder.getView2(R.id.friend_circle_topic_time);
        ExpandableTextView contentView = (ExpandableTextView) holder.getView2(R.id.expand_text_view);
        LinearLayout contentTextLayout = (LinearLayout) holder.getView2(R.id.friend_circle_topic_content_text_layout);
        RelativeLayout picLayout = (RelativeLayout) holder.getView2(R.id.friend_circle_topic_pic_layout);
        LinearLayout likeList = (LinearLayout) holder.getView2(R.id.friend_circle_topic_likeList_layout);
        ImageView menuIv = (ImageView) holder.getView2(R.id.friend_circle_menu);
        View commentLine = holder.getView2(R.id.friend_circle_topic_comment_line);
        LinearLayout commentList = (LinearLayout) holder.getView2(R.id.friend_circle_topic_commentList_layout);
        TextView deleteView = (TextView) holder.getView2(R.id.friend_circle_topic_delete);
        final LinearLayout resendLayout = (LinearLayout) holder.getView2(R.id.friend_circle_topic_resend_layout);
        TextView resendText = (TextView) holder.getView2(R.id.friend_circle_topic_resend_text);
        TextView reSendTipTextView = (TextView) holder.getView2(R.id.friend_circle_topic_resendtip_text);
        singleImageView = (RoundedImageView) holder.getView2(R.id.friend_circle_topic_singleImageView);
        multiImageLayout = (RelativeLayout) holder.getView2(R.id.friend_circle_topic_multiImageViewLayout);
        final TextView likeNameText = (TextView) holder.getView2(R.id.friend_circle_topic_like_nameText);
        LinearLayout daymaticLayout = (LinearLayout) holder.getView2(R.id.friend_circle_topic_daymatic_layout);
        menuPopup = (ExpandPopupView) holder.getView2(R.id.sns_coment_menu_popup);
        LinearLayout likeLayout = (LinearLayout) holder.getView2(R.id.friend_circle_topic_like_layout);
        LinearLayout commentLayout = (LinearLayout) holder.getView2(R.id.friend_circle_topic_comment_layout);
        TextView likeText = (TextView) holder.getView2(R.id.friend_circle_topic_like_text);
        moreFootline = holder.getView2(R.id.friend_circle_topic_more_footline);

        long senderuid = topicModel.getSenderuid();
        UserModel user = UserManager2.getUserById(senderuid);
        if (user != null) {
            headView.loadImage(user.getAvatarPrevUrl(), getAvatarDefaultDrawable());
            setContentText(nameView, user.getDisplayName(), senderuid);
        }

        // The text block appears only when the content is non-empty; null or empty content hides
        // the whole block.
        if (!TextUtils.isEmpty(topicModel.getContent())) {
            contentTextLayout.setVisibility(View.VISIBLE);
            contentView.bindText(topicModel.getContent(), expandedStates, position);
        } else {
            contentTextLayout.setVisibility(View.GONE);
        }

        timeView.setText(TimeAgoFormatter.formatTimeAgo(topicModel.getSrvtime(), getContext()));

        // 地址
        String address = snsModel.getAddress();
        if (!TextUtils.isEmpty(address)) {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(address);
        } else {
            addressView.setVisibility(View.GONE);
        }

        // Delete is offered only on the current user's own topics. A null current user hides it.
        if (currentUser != null && currentUser.getUserId() == senderuid) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }

        addressView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // openMap returns without doing anything when the model has no geo blob.
                openMap(snsModel.getGeoBlob());
            }
        });

        // The resend bar shows only for failed drafts; see updateResendLayout.
        updateResendLayout(resendLayout);
        // Only drafts get a resend handler. It passes the draft to the draft service and then
        // recomputes the bar from the draft's current status.
        if (topicModel instanceof SnsDraftModel) {
            resendText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ServiceRegistry.getSnsDraftService().saveDraft((SnsDraftModel) topicModel);
                    updateResendLayout(resendLayout);
                }
            });
        }

        // The topic's srvtime is the key in the shared expanded set. INVISIBLE, rather than GONE,
        // keeps the popup's space in the layout when it is closed.
        if (isLiked(topicModel.getSrvtime())) {
            menuPopup.setVisibility(View.VISIBLE);
        } else {
            menuPopup.setVisibility(View.INVISIBLE);
        }

        // 图片
        bindImages(picLayout, holder);

        // 赞
        bindLikes(likeNameText, likeList);

        // comment
        bindComments(commentList);

        // The shared area shows when either part has content. Example: two likes and no replies
        // shows the area without the divider, while likes plus replies shows both.
        if (likeList.getVisibility() == View.VISIBLE || commentList.getVisibility() == View.VISIBLE) {
            daymaticLayout.setVisibility(View.VISIBLE);
        } else {
            daymaticLayout.setVisibility(View.GONE);
        }

        if (likeList.getVisibility() == View.VISIBLE && commentList.getVisibility() == View.VISIBLE) {
            commentLine.setVisibility(View.VISIBLE);
        } else {
            commentLine.setVisibility(View.GONE);
        }

        // list item事件
        headView.setOnClickListener(new OnClickListener() {

            // Tapping the avatar opens the sender's profile through openProfile.
            @Override
            public void onClick(View v) {
                openProfile(topicModel.getSenderuid());
            }
        });

        // A long press on the text asks the callback for a context menu with code 0 and the raw
        // content.
        contentView.setOnLongClickCallBack(new LongClickListener() {
            @Override
            public void onContentLongClick() {
                getCallback().onShowContextMenu(0, topicModel.getContent());
            }
        });

        // The menu icon opens or closes this row's popup through toggleLike.
        menuIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleLike(topicModel.getSrvtime());
            }
        });

        // Both actions first clear the shared set and hide the popup. This closes the menu even
        // when the early return that follows skips the action itself.
        menuPopup.setOnPopupViewClickCallBack(new PopupClickListener() {

            @Override
            public void onLikeClick() {
                clearLikesAndHide(menuPopup);
                // The action goes ahead only when SnsHelper.isNotPendingDraft accepts the topic.
                if (!SnsHelper.isNotPendingDraft(topicModel)) return;
                //赞
                if (liked) {//取消赞
                    // The liked flag flips before the service call. The current user's like is
                    // looked up to get its comment id and row id; if no like matches, 0 and -1 are
                    // sent to updateDraftTimestamp.
                    liked = false;
                    long commentId = 0L;
                    long rowid = -1;
                    if (likeComments != null && likeComments.size() > 0) {
                        for (SnsCommentModel comment : likeComments) {
                            if (comment != null && comment.getSenderuid() == currentUser.getUserId()) {
                                commentId = comment.getCommentid();
                                rowid = comment.getRowid();
                                break;
                            }
                        }
                    }
                    ServiceRegistry.getSnsDraftService().updateDraftTimestamp(snsModel.getTopicId(), commentId, rowid);
                } else {
                    liked = true;
                    ServiceRegistry.getSnsDraftService().deleteDraft(snsModel.getTopicId());
                }
            }

            @Override
            public void onCommentClick() {
                //评论
                clearLikesAndHide(menuPopup);
                if (!SnsHelper.isNotPendingDraft(topicModel)) return;
                // Reports action 4 with sender -1, passing the footline's on-screen y as the
                // position argument.
                int[] location = new int[2];
                moreFootline.getLocationOnScreen(location);
                getCallback().onItemAction(-1, topicModel.getTopicid(), 4, location[1], topicModel.getRowid());
            }

        });

        // Delete reports action 6 for the sender and topic, with a position of 0.
        deleteView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getCallback().onItemAction(topicModel.getSenderuid(), topicModel.getTopicid(), 6, 0,
                        topicModel.getRowid());
            }
        });

        // The footline sits 18dp below the row content when the like/comment area shows, and 9dp
        // below otherwise. The cast requires the footline's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) moreFootline.getLayoutParams();
        if (daymaticLayout.getVisibility() == View.VISIBLE) {
            params.topMargin = (int) (AppUtils.dipToPx(18));
        } else {
            params.topMargin = (int) (AppUtils.dipToPx(9));
        }
        moreFootline.setLayoutParams(params);
        // When hidden the footline is made INVISIBLE, not GONE. It still takes up space and still
        // reports a screen position for the comment action.
        int visibility = showFootline ? View.VISIBLE : View.INVISIBLE;
        moreFootline.setVisibility(visibility);
    }

    /**
     * Returns true only when id is in MomentsActivity.expandedMenuIds, that is, when this topic's
     * popup is recorded as open.
     */
    private boolean isLiked(long id) {
        synchronized (MomentsActivity.expandedMenuIds) {
            if (MomentsActivity.expandedMenuIds.isEmpty()) {
                return false;
            } else if (MomentsActivity.expandedMenuIds.contains(id)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Example with topics A and B. With the set empty, tapping A adds A and opens its popup, and
     * tapping A again removes it and closes the popup. Tapping B while A is open clears the set,
     * adds B and refreshes the adapter, so A's row, once bound again, finds its id gone and hides
     * its popup. The like label is refreshed from checkLiked only on the two opening paths.
     */
    private void toggleLike(long id) {
        synchronized (MomentsActivity.expandedMenuIds) {
            boolean show = false;
            if (MomentsActivity.expandedMenuIds.isEmpty()) {
                show = true;
                MomentsActivity.expandedMenuIds.add(id);
                menuPopup.setLikeText(checkLiked());
            } else if (MomentsActivity.expandedMenuIds.contains(id)) {
                show = false;
                MomentsActivity.expandedMenuIds.remove(id);
            } else {
                show = true;
                MomentsActivity.expandedMenuIds.clear();
                MomentsActivity.expandedMenuIds.add(id);
                notifyAdapter();
                menuPopup.setLikeText(checkLiked());
            }
            menuPopup.animateVisibility(show, menuPopup);
        }
    }

    /**
     * Empties the whole shared set, not just this topic's id, then hides the given layout as
     * INVISIBLE so it keeps its space.
     */
    private void clearLikesAndHide(LinearLayout layout) {
        synchronized (MomentsActivity.expandedMenuIds) {
            MomentsActivity.expandedMenuIds.clear();
            layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes the list through the callback's adapter. Does nothing when either the callback or
     * the adapter is null.
     */
    private void notifyAdapter() {
        CocoActivityHolder callback = getCallback();
        if (callback != null) {
            CellListAdapter adapter = callback.getCommentAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks for a like sent by the current user and stores the answer in liked. toggleLike uses
     * the result as the popup's like label.
     */
    private boolean checkLiked() {
        if (likeComments != null && likeComments.size() > 0) {
            for (SnsCommentModel comment : likeComments) {
                if (comment.getSenderuid() == currentUser.getUserId()) {
                    AZusLog.e(TAG, "check == true" + comment.toString());
                    liked = true;
                    break;
                }
            }
        } else {
            liked = false;
        }
        return liked;
    }

    /**
     * A failed draft shows the bar unless source is 2. A failed draft with source 2, or anything
     * that is not a failed draft, hides it.
     */
    protected void updateResendLayout(LinearLayout resendLayout) {
        if (topicModel instanceof SnsDraftModel && ((SnsDraftModel) topicModel).isFailStatus()) {
            if (source != 2) {
                showLayout(resendLayout);
            } else {
                hideLayout(resendLayout, false);
            }
        } else {
            hideLayout(resendLayout, true);
        }
    }

    private void showLayout(LinearLayout resendLayout) {
        resendLayout.setVisibility(View.VISIBLE);
    }

    private void hideLayout(LinearLayout resendLayout, boolean isSetZero) {
        resendLayout.setVisibility(View.GONE);
    }

    /**
     * Builds "Sender @ Target:text" when the reply has a known target, or "Sender:text" when touid
     * is 0 or less or the target is unknown. Names become clickable UserNameSpans, and the
     * separators and text get a foreground colour. Example: sender "Ann", target "Bo" and text
     * "hi" give "Ann @ Bo:hi", where Ann spans 0–3, " @ " 3–6, Bo 6–8, ":" 8–9 and the text 9–11.
     */
    private void setNameText(TextView textview, long senderuid, long touid, String text) {
        StringBuffer buffer = new StringBuffer();
        int firstNameLength = -1;
        int secondNameLengh = -1;
        UserModel user = UserManager2.getUserById(senderuid);
        if (user != null) {
            buffer.append(user.getDisplayName());
            firstNameLength = user.getDisplayName().length();
        }

        // Only a positive touid whose user is found adds the reply separator and the second name;
        // otherwise secondNameLengh stays -1.
        if (touid > 0) {
            user = UserManager2.getUserById(touid);
            if (user != null) {
                buffer.append(replySeparator);
                buffer.append(user.getDisplayName());
                secondNameLengh = user.getDisplayName().length();
            }
        }

        buffer.append(colonSeparator).append(text);

        SpannableString span = new SpannableString(buffer.toString());
        // Stays 0 here. It is loaded from resources only on the path where the sender's name is
        // non-empty, and it is used only there.
        int nameForegroundColor = 0;

        // If the sender is unknown or has an empty name, the row's text is cleared and the method
        // returns without setting any spans.
        if (firstNameLength > 0) {

            int rootStart = 0;
            int rootEnd = firstNameLength;

            nameForegroundColor = getContext().getResources().getColor(R.color.black_333333);

            span.setSpan(new UserNameSpan(senderuid, false), rootStart, rootEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (secondNameLengh <= 0) {
                span.setSpan(new ForegroundColorSpan(nameForegroundColor), rootEnd, rootEnd + colonSeparator.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // The colon was appended unconditionally, so contentStart is never past the end.
                // With empty text it equals the length, and an empty span is set.
                int contentStart = rootEnd + colonSeparator.length();
                int contentEnd = span.length();
                if (contentStart <= contentEnd) {
                    span.setSpan(new ForegroundColorSpan(nameForegroundColor), contentStart, contentEnd,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            } else {
                span.setSpan(new ForegroundColorSpan(nameForegroundColor), rootEnd, rootEnd + replySeparator.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                int replyStart = rootEnd + replySeparator.length();
                int replyEnd = replyStart + secondNameLengh;

                span.setSpan(new UserNameSpan(touid, false), replyStart, replyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                span.setSpan(new ForegroundColorSpan(nameForegroundColor), replyEnd, replyEnd + colonSeparator.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                int contentStart = replyEnd + colonSeparator.length();
                int contentEnd = span.length();
                if (contentStart <= contentEnd) {
                    span.setSpan(new ForegroundColorSpan(nameForegroundColor), contentStart, contentEnd,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }

        } else {
            textview.setText("");
            return;
        }

        // Emoji conversion runs over the finished span. The movement method from
        // TextViewFixTouchConsume handles taps on the name spans.
        EmojiSpannableFactory.setEmojiText(textview, span, BufferType.SPANNABLE);
        textview.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        textview.setLinkTextColor(getContext().getResources().getColor(R.color.blue_125688));

    }

    /**
     * Shows the sender's name as one clickable span over the whole name; see buildContentSpan.
     */
    private void setContentText(TextView textview, String userNickName, long userId) {
        EmojiSpannableFactory.setEmojiText(textview, buildContentSpan(getContext(), userNickName, userId),
                BufferType.SPANNABLE);
        textview.setMovementMethod(new LinkTouchMovementMethod());
        textview.setLinkTextColor(getContext().getResources().getColor(R.color.blue_125688));
    }

    /**
     * Images show only when the topic's datatype is 23; otherwise the picture block is hidden. One
     * image uses the single view. Any other count, including zero, uses the nine-cell grid and
     * hides the cells it does not need. Rows are reused, so whichever branch runs clears the
     * bitmaps of the other branch's views. getImages must return an ArrayList, because the list is
     * cast for the intent extras.
     */
    private void bindImages(RelativeLayout layout, ViewHolder holder) {
        if (23 == topicModel.getDatatype()) {
            layout.setVisibility(View.VISIBLE);
            final List<ImageBlob> images = snsModel.getImages();
            final int length = images.size();
            if (length == 1) {
                singleImageView.setVisibility(View.VISIBLE);
                multiImageLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) singleImageView.getLayoutParams();
                final ImageBlob image = images.get(0);
                // The blob's preview width and height are used directly as the view's pixel size,
                // with no dp conversion.
                params.width = image.preWidth;
                params.height = image.preHeight;
                singleImageView.loadImage(image.prevUrl, null, null, image.preWidth, image.preHeight,
                        getPicDefaultDrawable());
                singleImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CocoActivityHolder callback = getCallback();
                        if (callback != null) {
                            // The browser opens at index 0 with the full image list.
                            // EXTRA_BROWSE_FROM is 2 on both image paths.
                            Intent intent = new Intent(callback.getViewRootActivity(), SnsUploadBrowseActivity.class);
                            intent.putExtra(SnsUploadActivity.EXTRA_BROWSE_INDEX, 0);
                            intent.putExtra(SnsUploadActivity.EXTRA_BROWSE_FROM, 2);
                            intent.putParcelableArrayListExtra(SnsUploadActivity.EXTRA_BROWSE_PATHS,
                                    (ArrayList<? extends Parcelable>) images);
                            callback.getViewRootActivity().startActivity(intent);
                        }
                    }
                });
                // 清除其他view的bitmap,复用view的时候required
                for (int i = 0; i < 9; i++) {
                    RoundedImageView view = (RoundedImageView) holder.getView2(imageIds[i]);
                    view.setImageBitmap(null);
                }
            } else {
                singleImageView.setImageBitmap(null);
                singleImageView.setVisibility(View.GONE);
                multiImageLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 9; i++) {
                    RoundedImageView view;
                    // With four images, the reordered table places them in imageView0, 1, 3 and 4.
                    // In every layout, cells past the image count are cleared and hidden, and
                    // images past the ninth are not shown.
                    if (length == 4) {
                        view = (RoundedImageView) holder.getView2(imageIdsFourLayout[i]);
                    } else {
                        view = (RoundedImageView) holder.getView2(imageIds[i]);
                    }
                    if (i < length) {
                        ImageBlob image = images.get(i);
                        view.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // The cell size comes from the static imageSizeDp, so every row uses the
                        // size set by the item built last.
                        params.width = (int) AppUtils.dipToPx(imageSizeDp);
                        params.height = (int) AppUtils.dipToPx(imageSizeDp);
                        view.loadImage(image.prevUrl, null, null, imageSizePx, imageSizePx, getPicDefaultDrawable());
                        final int imagesSize = length;
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CocoActivityHolder callback = getCallback();
                                if (callback != null) {
                                    Intent intent = new Intent(callback.getViewRootActivity(), SnsUploadBrowseActivity.class);
                                    intent.putExtra(SnsUploadActivity.EXTRA_BROWSE_INDEX,
                                            indexOfImageView(v.getId(), imagesSize));
                                    intent.putExtra(SnsUploadActivity.EXTRA_BROWSE_FROM, 2);
                                    intent.putParcelableArrayListExtra(SnsUploadActivity.EXTRA_BROWSE_PATHS,
                                            (ArrayList<? extends Parcelable>) images);
                                    callback.getViewRootActivity().startActivity(intent);
                                    // After the browser starts, each image's full-size imgUrl is
                                    // passed to ChatDownloadHelper.prefetchUrl.
                                    if (images != null) {
                                        for (ImageBlob image : images) {
                                            ChatDownloadHelper.prefetchUrl(image.imgUrl);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        view.setImageBitmap(null);
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a tapped view id back to its image index, using the same table that placed the image.
     * Example: with four images, imageView3 sits in slot 2 of imageIdsFourLayout, so the result is
     * 2. An id found in neither table gives 0.
     */
    private int indexOfImageView(int id, int imagesSize) {
        if (imagesSize == 4) {
            for (int i = 0; i < imageIdsFourLayout.length; i++) {
                if (id == imageIdsFourLayout[i]) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < imageIds.length; i++) {
                if (id == imageIds[i]) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Grid cell ids in fill order; their count of nine caps how many images show.
     * imageIdsFourLayout holds the same nine ids with slots 0–3 set to cells 0, 1, 3 and 4 and
     * cell 2 moved to slot 4. Both tables must list all nine ids so that every cell is reset on
     * each bind.
     */
    private int[] imageIds = {R.id.imageView0, R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
            R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8};
    // 4张图片样式不规范
    private int[] imageIdsFourLayout = {R.id.imageView0, R.id.imageView1, R.id.imageView3, R.id.imageView4,
            R.id.imageView2, R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8};

    /**
     * Makes the container's child count equal the reply count, then binds each row in order.
     * Missing rows come from ViewRecycler, and surplus rows are removed from the front and handed
     * back to it. Example: 5 children and 3 replies removes children 0 and 1, then binds the
     * remaining three. Each row must contain a TextViewFixTouchConsume with id
     * friend_circle_comment_item_name.
     */
    private void bindComments(LinearLayout commentLayout) {
        if (replyComments == null || replyComments.size() == 0) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);

            int oldSize = commentLayout.getChildCount();
            int comments = replyComments.size();
            if (oldSize != comments) {
                if (oldSize < comments) {
                    int commentDiff = comments - oldSize;
                    for (int i = 0; i < commentDiff; i++) {
                        View v = ViewRecycler.obtain();
                        commentLayout.addView(v);
                    }
                } else {
                    int commentDiff = oldSize - comments;
                    // Surplus views are collected first and removed afterwards, because removing
                    // them inside this loop would shift the indexes it reads.
                    List<View> remove = new ArrayList<View>();
                    for (int i = 0; i < commentDiff; i++) {
                        View v = commentLayout.getChildAt(i);
                        if (v != null) {
                            remove.add(v);
                        }
                    }

                    for (final View v : remove) {
                        commentLayout.removeView(v);
                        ViewRecycler.recycle(v);
                    }
                }

            }
            for (int i = 0; i < comments; i++) {
                final View commentRow = commentLayout.getChildAt(i);
                TextViewFixTouchConsume commentNameText = (TextViewFixTouchConsume) commentRow
                        .findViewById(R.id.friend_circle_comment_item_name);
                final SnsCommentModel comment = replyComments.get(i);
                setNameText(commentNameText, comment.getSenderuid(), comment.replyto, comment.getContent());
                // On the current user's own comment, a tap opens the comment menu with code 2. On
                // anyone else's, it reports action 2 with the y of the row's bottom edge on
                // screen.
                commentRow.setOnClickListener(new OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        if (comment.getSenderuid() == currentUser.getUserId()) {
                            getCallback().showCommentMenu(2, comment.getContent(), comment.getTopicid(),
                                    comment.getCommentid(), comment.getSenderuid(), comment.getRowid());
                        } else {
                            getCallback().onItemAction(comment.getSenderuid(), comment.getTopicid(), 2,
                                    location[1] + v.getHeight(), comment.getRowid());
                        }
                    }
                });
                // A long press opens the same comment menu for any sender and returns false, so
                // the event is not marked as consumed.
                commentRow.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        getCallback().showCommentMenu(2, comment.getContent(), comment.getTopicid(),
                                comment.getCommentid(), comment.getSenderuid(), comment.getRowid());
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Hides the like line when there are no likes; otherwise fills it with clickable names from
     * buildLikeText.
     */
    private void bindLikes(TextView likeNameText, LinearLayout likeList) {
        if (likeComments == null || likeComments.size() == 0) {
            likeList.setVisibility(View.GONE);
        } else {
            likeList.setVisibility(View.VISIBLE);
            EmojiSpannableFactory.setEmojiText(likeNameText, buildLikeText(getContext()), BufferType.SPANNABLE);
            likeNameText.setMovementMethod(new LinkTouchMovementMethod());
            likeNameText.setLinkTextColor(getContext().getResources().getColor(R.color.blue_125688));
        }
    }

    /**
     * Joins liker names with nameSeparator and records each name's end offset. Each name then
     * becomes a UserNameSpan, and the one character after it is coloured. Example: likers "Ann"
     * and "Bo" give "Ann, Bo" with ends [3, 7]. Ann spans 0–3, the second span runs 4–7 and the
     * character at 3 is coloured; the last name has nothing after it, so nothing is coloured
     * there. A liker missing from the user store adds no text and keeps an end offset of 0. No
     * likes gives an empty span.
     */
    public SpannableString buildLikeText(final Context context) {
        StringBuffer likeBuffer = new StringBuffer();
        if (likeComments != null && likeComments.size() > 0) {
            final int length = likeComments.size();
            int[] separatorIndex = new int[length];
            for (int i = 0; i < length; i++) {
                SnsCommentModel model = likeComments.get(i);
                if (model != null) {
                    UserModel user = UserManager2.getUserById(model.getSenderuid());
                    if (user != null) {
                        likeBuffer.append(user.getDisplayName());
                        separatorIndex[i] = likeBuffer.length();
                        if (i != length - 1) {// 最后一个人名后面不需要添加分隔符
                            likeBuffer.append(nameSeparator);
                        }
                    }
                }
            }
            AZusLog.e(TAG, "like的名字 == " + likeBuffer.toString());

            SpannableString span = new SpannableString(likeBuffer.toString());

            for (int i = 0; i < length; i++) {
                SnsCommentModel model = likeComments.get(i);
                if (model != null) {
                    long userId = model.getSenderuid();
                    if (i == 0) {
                        span.setSpan(new UserNameSpan(userId, false), 0, separatorIndex[i],
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // This check skips a span whose start would pass its end. That happens
                        // when the current liker is missing and its end offset stayed 0.
                        if (separatorIndex[i - 1] + 1 <= separatorIndex[i]) {
                            span.setSpan(new UserNameSpan(userId, false), separatorIndex[i - 1] + 1, separatorIndex[i],
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                    }
                    if (separatorIndex[i] + 1 <= span.length()) {
                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_125688)),
                                separatorIndex[i], separatorIndex[i] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }

            }

            return span;
        } else {
            SpannableString span = new SpannableString("");
            return span;
        }
    }

    /**
     * The whole nickname becomes one clickable UserNameSpan. userNickName must be non-null, since
     * its length is read.
     */
    public SpannableString buildContentSpan(final Context context, String userNickName, long userId) {
        SpannableString span = new SpannableString(userNickName);
        span.setSpan(new UserNameSpan(userId, false), 0, userNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Clickable span for a user name. A tap opens SelfMomentActivity for userId through the
     * enclosing item's callback. Drawing applies the underline flag and a light grey background
     * when highlight is set, or a transparent one otherwise.
     */
    public class UserNameSpan extends ClickableSpan {
        long userId;
        boolean underline = false;
        boolean highlight = false;

        public UserNameSpan(long userId, boolean underline) {
            super();
            this.userId = userId;
            this.underline = underline;
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getCallback().getViewRootActivity(), SelfMomentActivity.class);
            intent.putExtra("cocoIdIndex", this.userId);
            getCallback().getViewRootActivity().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // ClickableSpan's own updateDrawState sets the link colour and underline first. The
            // underline is then replaced by the flag, so names draw without an underline when it
            // is false.
            super.updateDrawState(ds);
            ds.setUnderlineText(underline);
            ds.bgColor = highlight ? getContext().getResources().getColor(R.color.light_grey) : getContext()
                    .getResources().getColor(R.color.transparent);
        }
    }

    /**
     * Same target as UserNameSpan.onClick: SelfMomentActivity with the user id stored under
     * cocoIdIndex.
     */
    private void openProfile(long userid) {
        Intent intent = new Intent(getCallback().getViewRootActivity(), SelfMomentActivity.class);
        intent.putExtra("cocoIdIndex", userid);
        getCallback().getViewRootActivity().startActivity(intent);

    }

    /**
     * Application context, not an activity. Here it is used for resources and for
     * TimeAgoFormatter.
     */
    private static Context getContext() {
        return CocoApplication.getAppContext();
    }

    /**
     * Loaded lazily and cached in an instance field, so each item loads this placeholder at most
     * once. getAvatarDefaultDrawable follows the same pattern.
     */
    @SuppressWarnings("deprecation")
    private Drawable getPicDefaultDrawable() {
        if (defaultPicBg == null) {
            defaultPicBg = getContext().getResources().getDrawable(R.drawable.shape_moments_pic_default_bg);
        }
        return defaultPicBg;
    }

    @SuppressWarnings("deprecation")
    private Drawable getAvatarDefaultDrawable() {
        if (defaultAvatar == null) {
            defaultAvatar = getContext().getResources().getDrawable(R.drawable.default_avatar);
        }
        return defaultAvatar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.friend_circle_topic_item;
    }

    public interface PopupClickListener {
        void onLikeClick();

        void onCommentClick();
    }

    public interface LongClickListener {
        void onContentLongClick();
    }

    /**
     * Returns the model this item was built from.
     */
    @Override
    public SnsModel getSnsModel() {
        return this.snsModel;
    }

    /**
     * MapActivity receives the location twice: as a UserLocation under intent_location and as an
     * encoded GeoChatMessage under intent_location_msg. A null poiname stays null in the
     * UserLocation but becomes an empty string in the message.
     */
    private void openMap(GeoBlob geoBlob) {
        if (geoBlob == null) {
            return;
        }
        Intent intent = new Intent();
        UserLocation loc = new UserLocation();
        loc.latitude = geoBlob.lat;
        loc.longitude = geoBlob.lngt;
        loc.description = geoBlob.poiname;

        intent.putExtra("intent_location", loc);

        GeoChatMessage msg = new GeoChatMessage();
        msg.setLat(geoBlob.lat);
        msg.setLngt(geoBlob.lngt);
        msg.setAddrName(geoBlob.poiname == null ? "" : geoBlob.poiname);
        msg.encodeBlob();
        intent.putExtra("intent_location_msg", msg);
        intent.setClass(getCallback().getViewRootActivity(), MapActivity.class);
        getCallback().getViewRootActivity().startActivity(intent);
    }

    // source 1 takes the callback from the moments screen, any other source uses the one passed in
    private CocoActivityHolder getCallback() {
        if (1 == source) {
            return MomentsActivity.currentInstance;
        } else {
            return callback;
        }
    }

}
