/*
 * A popup bar for a feed item with a "like" button and a "comment" button, each made of an icon
 * and a label. It slides open and closed by scaling its width from the right edge, and sends taps
 * to a PopupClickListener. When either label wraps onto more than one line, both labels are
 * hidden. bindViews runs in onFinishInflate, so the view is expected to come from XML with the
 * child ids it looks up. The setters and onMeasure rely on those children being bound.
 */
package com.braranor.sollezo.uiwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.social.friendcircle.adapter.FriendCircleTopicItem;

/**
 * 朋友圈状态后面的弹出层View,包括赞,评论前面Icon
 * 
 */
public class ExpandPopupView extends LinearLayout {
	private static final String TAG = "ExpandPopupView";
	/**
	 * Length in milliseconds of both the show and the hide animation.
	 */
	private int animDuration = 300;
	private float scaleFactor = 1f;
	private LinearLayout likeLayout;
	private TextView likeText;
	private ImageView likeIcon;
	private LinearLayout commentLayout;
	private TextView commentText;
	// 点击左右键的回调
	private FriendCircleTopicItem.PopupClickListener clickCallback;
	private boolean intercepting;
	private int expandState = 0;

	public ExpandPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandPopupView(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpandPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Scales the X axis only, pivoting at the right edge (pivotX 1 relative to self) and the
	 * vertical center, so the bar grows or shrinks toward its right side.
	 */
	public void animateVisibility(boolean visible, View anchor) {
		if (visible) {
			ScaleAnimation scaleAnimation = new ScaleAnimation((float) 0.0,
					(float) 1.0, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, (float) 0.5);
			scaleAnimation.setDuration(animDuration);
			clearAnimation();
			startAnimation(scaleAnimation);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// The view becomes visible when the expansion starts, so it appears as
							// it grows from zero width.
							setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
		} else {
			// Shrinks width toward the right edge. setFillAfter keeps the final zero-width frame,
			// and the view is made INVISIBLE when the animation ends.
			ScaleAnimation scaleAnimation = new ScaleAnimation((float) 1.0,
					(float) 0.0, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, (float) 0.5);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setDuration(animDuration);
			clearAnimation();
			startAnimation(scaleAnimation);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							setVisibility(View.INVISIBLE);
						}
					});
		}
	}

	@Override
	protected void onFinishInflate() {
		// findViewById only finds the children once inflation has finished.
		bindViews();
	}

	private void bindViews() {
		likeLayout = (LinearLayout) findViewById(R.id.friend_circle_topic_like_layout);
		commentLayout = (LinearLayout) findViewById(R.id.friend_circle_topic_comment_layout);
		likeText = (TextView) findViewById(R.id.friend_circle_topic_like_text);
		commentText = (TextView) findViewById(R.id.friend_circle_topic_comment_text);
		likeIcon = (ImageView) findViewById(R.id.friend_circle_topic_like_img);

		commentText.setText(R.string.moments_comment);
		likeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are dropped until a callback has been set.
				if (clickCallback != null)
					clickCallback.onLikeClick();
			}
		});
		commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickCallback != null)
					clickCallback.onCommentClick();
			}
		});
	}

	/**
	 * 任一文字超过一行时隐藏两边的文字
	 */
	public void updateTextVisibility() {
		// Uses line counts from the last layout. For example, if the comment label wraps to two
		// lines, both labels are hidden and only the icons remain.
		if (likeText.getLineCount() > 1 || commentText.getLineCount() > 1) {
			likeText.setVisibility(View.GONE);
			commentText.setVisibility(View.GONE);
		} else {
            likeText.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Shows the "Cancel" label and the active icon when the item is already liked, otherwise the
	 * "like" label and the inactive icon. The comment label is reset on every call.
	 */
	public void setLikeText(boolean likeAlready) {
		if (likeAlready) {
			likeText.setText(R.string.Cancel);
			likeIcon.setBackgroundResource(R.drawable.moments_icon_like2_on);
		} else {
			likeText.setText(R.string.winks_like);
			likeIcon.setBackgroundResource(R.drawable.moments_icon_like_2_unlike);
		}
		commentText.setText(R.string.moments_comment);
	}

	/**
	 * 设置左右点击监听
	 */
	public void setOnPopupViewClickCallBack(FriendCircleTopicItem.PopupClickListener clickCallback) {
		this.clickCallback = clickCallback;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When intercepting is true, every touch goes to this view instead of its children.
		return intercepting ? true : false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Visibility is set before measuring so that labels set to GONE take no width. The line
		// counts come from the previous layout pass.
		updateTextVisibility();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
