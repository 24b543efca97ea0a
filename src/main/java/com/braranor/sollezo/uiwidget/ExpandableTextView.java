/*
 * A collapsible text block for a feed post: a content TextView plus a "view all / collapse" toggle
 * TextView. After each setText, onMeasure makes one full measurement. If the text runs past
 * maxLines, it shows the toggle and records the full text height, the collapsed height and the
 * space taken by everything except the text. A tap flips the collapsed state and runs
 * ExpandAnimation, which moves the layout height between those values while capping the text's max
 * height and fading its alpha. bindText ties the state to a list position through a
 * SparseBooleanArray, so recycled rows keep each item's state. The child views must come from XML
 * inflation.
 */
package com.braranor.sollezo.uiwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.social.friendcircle.adapter.FriendCircleTopicItem;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

/**
 * 可展开的TextView,主要显示朋友圈topic的状态
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "ExpandableTextView";
	protected TextView contentText;
	protected TextView toggleText;
	private FriendCircleTopicItem.LongClickListener longClickCallback;
	/**
	 * True means limited to maxLines. The value is mirrored into expandStates at the current
	 * position.
	 */
	private boolean collapsed = true;
	private int maxLines; // 最大行数
	/**
	 * Full height of the content text, including compound padding, from measureTextHeight.
	 */
	private int extraHeight = 0;
	/**
	 * Layout height minus content text height, which is the room taken by the toggle and padding.
	 * The animation subtracts it to get the text's max height.
	 */
	private int offsetHeight = 0;
	private Drawable expandDrawable;
	private Drawable collapseDrawable;
	private int animDuration;
	private float alphaRatio; // 不透明度变化
	private boolean animating;
	/**
	 * Measured height of the whole layout with the text limited to maxLines.
	 */
	private int collapsedHeight;
    //标识TextView是否需要重新测量
	private boolean needsMeasure;
	/**
	 * Collapsed flag per list position, where true means collapsed; it belongs to the caller of
	 * bindText.
	 */
	private SparseBooleanArray expandStates;
	private int position;

	public ExpandableTextView(Context context) {
		super(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	@Override
	public void onClick(View v) {
		// Shared by the content text and the toggle. Taps do nothing when the toggle is hidden,
		// which happens when the text fits in maxLines.
		if (toggleText.getVisibility() != View.VISIBLE) {
			return;
		}
		//点击事件取反
		collapsed = !collapsed;
		toggleText.setText(collapsed ? R.string.coco_team_view_all : R.string.moments_collapse);
		
		//SparseBooleanArray与HashMap功能类似，只能存放int-->boolean, SparseBooleanArray效率更高
		if (expandStates != null) {
            expandStates.put(position, collapsed);
        }
		animating = true;
		ExpandAnimation anim = null;
		if (collapsed) {
            anim = new ExpandAnimation(ExpandableTextView.this, getHeight(), collapsedHeight);
        } else {
            // For example, with a layout of 200, visible text of 160 and a full text height of
            // 400, the expanded target is 200 + 400 − 160 = 440.
            anim = new ExpandAnimation(ExpandableTextView.this, getHeight(), getHeight() + extraHeight - contentText.getHeight());
        }
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Drops the text to alphaRatio at the start; applyTransformation brings it
						// back up to 1 by the end.
						applyAlphaAnimation(contentText, alphaRatio);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Clears the finished animation and unblocks touches that
						// onInterceptTouchEvent was holding back.
						ExpandableTextView.this.clearAnimation();
						animating = false;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
		clearAnimation();
		startAnimation(anim);
	}

	public void setOnLongClickCallBack(FriendCircleTopicItem.LongClickListener longClickCallback) {
		this.longClickCallback = longClickCallback;
	}

	@Override
	public boolean onLongClick(View v) {
		// longClickCallback must be set before a long press. Returning true consumes the long
		// click.
		longClickCallback.onContentLongClick();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// while animating, keep touch events from reaching the children
		return animating;
	}

	@Override
	protected void onFinishInflate() {
		findViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// while measuring TextView
		if (needsMeasure && this.getVisibility() != View.GONE) {
			// do not need measure any more
			needsMeasure = false;
			
			//测量前需要清空Toggle按钮，和设置contentText.setMaxLines(Integer.MAX_VALUE)，不然测量出来的文本高度可能不准
			// clear toggle gone
			this.toggleText.setVisibility(View.GONE);

			// enable max lines
			contentText.setMaxLines(Integer.MAX_VALUE);

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			//检测当前contentText行数是否超过maxLines，如果超过显示Toggle按钮，反之隐藏Toggle按钮
			// if line of content is less than max, return
			if (contentText.getLineCount() <= maxLines) {
                // Short text: the toggle stays GONE, the text has no line limit and no heights are
                // recorded.
                return;
            }
			// store display height
			extraHeight = measureTextHeight(contentText);

			if (collapsed) {
				// restore max lines
				contentText.setMaxLines(maxLines);
			}

			// show toggle text
			this.toggleText.setVisibility(View.VISIBLE);

			//display toggle and remeasure
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			if (collapsed) {
				// if is collapsed, get collapsedHeight
				contentText.post(new Runnable() {
					@Override
					public void run() {
						offsetHeight = getHeight() - contentText.getHeight();
					}
				});
				collapsedHeight = getMeasuredHeight();
			} else {
				// measure the collapsed layout once to get collapsedHeight, then remeasure expanded
				contentText.setMaxLines(maxLines);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				collapsedHeight = getMeasuredHeight();
				offsetHeight = collapsedHeight - contentText.getMeasuredHeight();
				contentText.setMaxLines(Integer.MAX_VALUE);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    /**
     * Interpolates the target's height. For example, from 200 to 440 at time 0.5 the height is
     * 320, and the text's max height is 320 − offsetHeight.
     */
    protected class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
			contentText.setMaxHeight(newHeight - offsetHeight);
			// The fade is skipped when alphaRatio is exactly 1.
			if (Float.compare(alphaRatio, 1.0f) != 0) {
                applyAlphaAnimation(contentText, alphaRatio + interpolatedTime * (1 - alphaRatio));
            }
			// Writing the height into the layout params and requesting layout on every frame is
			// what actually resizes the view.
			target.getLayoutParams().height = newHeight;
			target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

	private void readAttributes(AttributeSet attrs) {
		// The one-argument constructor skips this method, leaving maxLines, animDuration and
		// alphaRatio at 0.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		// Defaults: 8 lines, 300 ms, alpha 0.7. Indices: 0 animAlphaStart, 1 animDuration,
		// 2 collapseDrawable, 3 expandDrawable, 4 maxCollapsedLines.
		maxLines = a.getInt(4, 8);
		animDuration = a.getInt(1, 300);
		alphaRatio = a.getFloat(0, 0.7f);
		expandDrawable = a.getDrawable(3);
		collapseDrawable = a.getDrawable(2);
		// Recycling returns the TypedArray to the shared pool, so it must not be read after this.
		a.recycle();
	}

	private static boolean isPostHoneycomb() {
		return Build.VERSION.SDK_INT >= 11;
	}

	private void findViews() {
		contentText = (TextView) findViewById(R.id.expandable_text);
		contentText.setOnClickListener(this);
		contentText.setOnLongClickListener(this);
		toggleText = (TextView) findViewById(R.id.expand_collapse);
		toggleText.setText(collapsed ? R.string.coco_team_view_all : R.string.moments_collapse);
		toggleText.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void applyAlphaAnimation(View view, float alpha) {
		if (isPostHoneycomb()) {
			view.setAlpha(alpha);
		} else {
			AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			view.startAnimation(alphaAnimation);
		}
	}

	/**
	 * 设置文本
	 */
	public void setText(CharSequence text) {
		//文本改变时，要重新进行测量
		needsMeasure = true;
		EmojiSpannableFactory.setEmojiText(contentText, text);
		// Empty text sets the view to GONE, and onMeasure then skips its measurement. needsMeasure
		// stays set until a measurement happens while the view is visible.
		setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * A position with no stored state defaults to collapsed. The height is reset to WRAP_CONTENT
	 * because the animation wrote a fixed height into the layout params. The view needs layout
	 * params before this is called.
	 */
	public void bindText(CharSequence text, SparseBooleanArray collapseStates, int position) {
		this.expandStates = collapseStates;
        this.position = position;
        //如果没存当前position的状态，默认为true
		boolean isCollapse = collapseStates.get(position, true);
		clearAnimation();
		collapsed = isCollapse;
		toggleText.setText(collapsed ? R.string.coco_team_view_all : R.string.moments_collapse);
		setText(text);
        //需要重新设置LayoutParams的高度
		getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        //需要重新布局
        requestLayout();
	}

	public CharSequence getText() {
		// Returns an empty string until findViews has bound the content view.
		return contentText == null ? "" : contentText.getText();
	}

	/**
	 * 测量文本的高度 
	 * @param text 文本
	 */
	private static int measureTextHeight(TextView text) {
		// The top of the line after the last one gives the total height of the text lines. This
		// needs a layout from a previous measurement, or getLayout returns null.
		return text.getLayout().getLineTop(text.getLineCount()) + text.getCompoundPaddingTop() + text.getCompoundPaddingBottom();
	}
}
