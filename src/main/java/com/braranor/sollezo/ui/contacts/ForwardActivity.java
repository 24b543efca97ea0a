/*
 * Lets the user pick a recipient for a forwarded message, name card, web clip or sticker set,
 * across three swipeable tabs: recent chats, friends and groups. The friends tab is a separate
 * activity run inside this one through a LocalActivityManager, and its decor view becomes the
 * middle page. The other two tabs are plain views that call back into this activity. Tapping a tab
 * label or swiping moves the pager, and the page listener keeps currentTab and the label colors in
 * step. A picked user leads to a confirmation dialog, and both of its buttons close the screen.
 */
package com.braranor.sollezo.ui.contacts;

import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.sollezo.im.NameCard;
import com.sollezo.im.ShareSticker;
import com.sollezo.im.WebClip;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.StickerSetRecord;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.util.Logger;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public final class ForwardActivity extends BaseActivity implements GroupPickListener, UserPickListener {
	int forwardMsgId = -1;

	int currentTab;
	ViewPager viewPager;

	private ForwardPagerAdapter pagerAdapter;


	private TextView leftTab;
	private TextView centerTab;
	private TextView rightTab;
	NameCard nameCard;
	WebClip webClip;
    ShareSticker sticker;
	private LocalActivityManager localActivityManager;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// -1 marks no message; the screen expects at least one of the four payloads.
		forwardMsgId = getIntent().getIntExtra("forward_msg_id", -1);
		nameCard = (NameCard)getIntent().getSerializableExtra("share_namecard");
		webClip = (WebClip)getIntent().getSerializableExtra("KEY_WEB_CLIP");
        // A shared sticker set is reduced to a ShareSticker that carries only its set ID and
        // title.
        StickerSetRecord stickerSetRecord = (StickerSetRecord) getIntent().getSerializableExtra("share_stickerset");
        if(stickerSetRecord != null){
            this.sticker= new ShareSticker();
            sticker.setID = stickerSetRecord.getSetId();
            sticker.stickerTitle = stickerSetRecord.getTitle();
        }
		// finish() only schedules closing, so the setup below still runs before the activity goes
		// away.
		if (-1 == forwardMsgId && nameCard == null && webClip == null && sticker == null) {
			// Invalid Para.
			Logger.logDebug("ForwardActivity", "Invalid Para");
			this.finish();
		}

		// The embedded friends activity needs this manager created and dispatched before initPager
		// starts it.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		initContent();
	}


	private void initContent() {
		setContentLayout(R.layout.forward_page);

		// A name card takes the title over a sticker, and a plain forward is the fallback.
		if(nameCard != null){
			this.setTitle(R.string.forward_namecard_caption);
		}else if(sticker != null){
            this.setTitle(R.string.stickercenter_sticker_share);
        }else{
			this.setTitle(R.string.chat_forward);
		}
		setLeftButton(R.string.Cancel,
				true,  false);
		initTopBar();
		initPager();
	}

	private void initTopBar() {
		leftTab = (TextView)findViewById(R.id.topbar_left);
		centerTab = (TextView)findViewById(R.id.topbar_center);
		rightTab = (TextView)findViewById(R.id.topbar_right);

		// The three tab buttons select pages 0, 1 and 2, in the same order that initPager adds the
		// views to contentViews.
		findViewById(R.id.topbar_left_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});

		findViewById(R.id.topbar_center_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		findViewById(R.id.topbar_right_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});

        updateTabColors();
	}


	private void initPager() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);

		List<View> contentViews = new ArrayList<>();
		ForwardRecentView gsf = new ForwardRecentView(this);
		gsf.setRecentPickListener(this);
		contentViews.add(gsf);

		// The observer reaches the embedded activity through the intent, as a Serializable extra
		// under KEY_OBSERVER.
		Intent intent  = new Intent(this, ForwardCocoFriendActvity.class);
		intent.putExtra("KEY_OBSERVER", observer);
		contentViews.add(startTabActivity("B", intent));

		ForwardGroupView cf = new ForwardGroupView(this);
		cf.setGroupPickListener(this);
		contentViews.add(cf);

		this.pagerAdapter = new ForwardPagerAdapter(contentViews);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 keeps all three pages alive while swiping, including the embedded
		// activity's view.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);


		UnderlinePageIndicator indicator = (UnderlinePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setFades(false);
		// The indicator takes over the pager's page events, so the listener is registered on it
		// for onPageSelected to keep currentTab current.
		indicator.setOnPageChangeListener(pageChangeListener);
	}

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentTab = position;
			updateTabColors();
		}
	};

	private View startTabActivity(String id, Intent intent) {
		final Window window = localActivityManager.startActivity(id, intent);
		final View wrapped = window.getDecorView();
		return wrapped;
	}

	/**
	 * All labels are reset to the normal color first, then only the one at currentTab is
	 * highlighted; a value outside 0 to 2 leaves all three normal.
	 */
	final void updateTabColors() {
		leftTab.setTextColor(getResources().getColor(R.color.forward_title_normal));

		centerTab.setTextColor(getResources().getColor(R.color.forward_title_normal));
		rightTab.setTextColor(getResources().getColor(R.color.forward_title_normal));
		switch (currentTab) {
		case 0:
			leftTab.setTextColor(getResources().getColor(R.color.forward_title_select));
			break;
		case 1:
			centerTab.setTextColor(getResources().getColor(R.color.forward_title_select));
			break;
		case 2:
			rightTab.setTextColor(getResources().getColor(R.color.forward_title_select));
			break;
		}
    }



	@Override
	public void onGroupPicked(GroupInfo2 groupInfo) {
		confirmForward(groupInfo);
	}

	@Override
	public void onUserPicked(CachedUser user) {
		confirmForward(user);
	}

	private ForwardFriendObserver observer = new ForwardFriendObserver(){


		@Override
		public void onRemoveFwdFriend(long userId) {
		}

		@Override
		public void onFwdFriendInfoUpdated(CachedUser cu) {
		}

	};
	
	/**
	 * A null user shows nothing. The dialog cannot be dismissed with back, and both Cancel and OK
	 * close it and finish this screen.
	 */
	public void confirmForward(CachedUser cu){
		if (cu != null) {
            new AlertDialogBuilder(this).setMessage(EmojiManager.formatEmoji(
                    getString(R.string.forward_send_confirm, cu.getDisplayName())))
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            finish();
                        }
					}).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                    finish();
                                }
                            }).setCancelable(false).create().show();
		}
	
	}

    @Override
    protected void onDestroyActivity() {
        super.onDestroyActivity();
        // Passing true finishes the embedded friends activity along with this one.
        localActivityManager.dispatchDestroy(true);
    }



}
