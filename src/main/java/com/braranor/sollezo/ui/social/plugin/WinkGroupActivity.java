/*
 * Shows fetched user profiles one card at a time in a picture pager, with buttons to wink at the
 * current user or move to the next one. Profiles arrive from a LikeList RPC:
 * LikeListRequest.ajaxOut drops uids already held, appends the rest to winks and newWinks, then
 * posts a callback to the UI thread, and bindPager shows winks[currentIndex]. removeCurrentWink
 * drops the shown card, fetches more when few remain and flips the root layout. winks,
 * currentIndex and lastLikeTime are shared by the listeners, the RPC callbacks and onPause, which
 * writes the unseen profiles to a cache file.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sollezo.account.Report;
import com.sollezo.im.Like;
import com.sollezo.im.LikeList;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.storage.AppStorage;
import com.braranor.sollezo.component.storage.ImageUrls;
import com.braranor.sollezo.logic.contacts.ContactRules;
import com.braranor.sollezo.logic.contacts.ContactSender;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.uiwidget.FlipAnimation;
import com.braranor.sollezo.ui.social.plugin.wink.WinkPagerAdapter;
import com.braranor.sollezo.ui.social.plugin.wink.WinkProfile;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.LanguageUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class WinkGroupActivity extends BaseActivity
{

	/**
	 * Sent as the count of every LikeList request.
	 */
	private final int pageSize = 30;

	/**
	 * Compared by likeUser so a repeat like of this uid is dropped.
	 */
	private int lastLikedUid = -1;
	/**
	 * Position in winks of the card on screen; bindPager, currentPictureUrl, openProfile and
	 * saveWinks all index winks with it.
	 */
	int currentIndex = 0;

	/**
	 * Shared throttle clock: likeUser allows one like per 400 ms and openProfile one open per 500
	 * ms, and each call that passes resets it for the other.
	 */
	private long lastLikeTime = 0;

	private WinkPagerAdapter pagerAdapter = null;
	private ViewPager pager;
	private CirclePageIndicator indicator;
	Button winkButton;
	Button nextButton;
	View winkAnimPic;
	View winkAnimPicX;
	AnimationSet animationSet;

	ProgressBar winkButtonProgress;

	RelativeLayout rootLayout;

	ProgressBar imageProgress;

	/**
	 * Every profile fetched so far; LikeListRequest appends to it off the UI thread, which a
	 * Vector's synchronized methods tolerate.
	 */
	final Vector<WinkProfile> winks = new Vector<WinkProfile>();
	/**
	 * Only the profiles the latest successful response added; cleared at the start of each
	 * ajaxOut.
	 */
	final Vector<WinkProfile> newWinks = new Vector<WinkProfile>();
	/**
	 * File that saveWinks overwrites with the serialized unseen profiles.
	 */
	final String winkCachePath = AppStorage.getProfileCachePath(false) //
			+ "/" //
			+ "wink.dbac" //
	;

	/**
	 * One listener instance, re-attached to the indicator on every bindPager.
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The views must be bound before setupLayout and setupListeners use them, so this order
		// matters.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.wink_layout);
		bindViews();
		initData();

		setupLayout();
		setupListeners();

		startLoading();
		setupAnimations();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Until the profile is complete, every resume opens the setup screen again; its result
		// comes back under request code 1029.
		if (!UserInfoInitActivity.isProfileComplete())
		{
			Intent intent = new Intent();
			intent.setClass(this, UserInfoInitActivity.class);
			intent.putExtra("intent_title", getString(R.string.winks));
			startActivityForResult(intent, 1029);
		}
		else
		{
			contentFrame.setBackgroundDrawable(null);
			imageProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1029)
		{
			// Leaving setup with the profile still incomplete closes this screen too.
			if (!UserInfoInitActivity.isProfileComplete())
			{
				finish();
			}
		}
		else if (requestCode == 1030)
		{
			// result of the profile opened from a wink
			switch (resultCode)
			{
			case 16:
			{
				// On result 16 the queue is emptied and refetched with the loading indicator shown
				// and refresh set.
				winks.clear();
				requestWinks(false, true);
				break;
			}

			case 17:
			{
				finish();
				break;
			}
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	final String currentPictureUrl()
	{
		String pictureUrl = "";
		try
		{
			// Any failure, such as an index past the end of winks or a null pictures array, is
			// caught, and the empty default is returned.
			pictureUrl = winks.get(currentIndex).pictures[pager.getCurrentItem()];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return pictureUrl;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		String imgUrl;
		switch (msg.what)
		{
		case 1031: // image download progress
			imgUrl = ImageUrls.getDownloadKey(currentPictureUrl());
			// Progress messages for any picture other than the one on the current page are
			// ignored.
			if (imgUrl.equals((String) msg.obj))
			{
				imageProgress.setMax(msg.arg2);
				imageProgress.setProgress(msg.arg1);
				if (nextButton != null && nextButton.isEnabled())
				{
					// The bar appears only after bindPager has enabled the next button, so no
					// progress shows before a card is bound.
					imageProgress.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 1032: // image download finished
			imgUrl = ImageUrls.getDownloadKey(currentPictureUrl());
			if (imgUrl.equals((String) msg.obj))
			{
				// Shows a full bar briefly; message 1033 hides it 100 ms later.
				imageProgress.setMax(1);
				imageProgress.setProgress(1);
				imageProgress.setVisibility(View.VISIBLE);

				if (getHandler() != null)
				{
					getHandler().sendEmptyMessageDelayed(1033, 100);
				}
			}
			break;

		case 1033: // hide the image progress
			imageProgress.setVisibility(View.INVISIBLE);
			break;

		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The unseen part of the queue is saved each time the screen leaves the foreground.
		saveWinks();
	}

	private void bindViews()
	{
		pager = (ViewPager) findViewById(R.id.winkpager);
		indicator = (CirclePageIndicator) findViewById(R.id.indic);
		winkButton = (Button) findViewById(R.id.winkBtn);
		nextButton = (Button) findViewById(R.id.next);
		winkAnimPic = findViewById(R.id.wink_anim_pic);
		winkAnimPicX = findViewById(R.id.wink_anim_pic_x);
		rootLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		winkButtonProgress = (ProgressBar) findViewById(R.id.winkBtn_progressbar);
		imageProgress = (ProgressBar) findViewById(R.id.image_progressbar);
	}

	private void initData()
	{

	}

	private void setupLayout()
	{
		setTitle(R.string.winks);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.drawable.icon_set, false);
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth - DisplayUtil.dpToPx(10.0f)));
		layoutParam.setMargins(0, (int) DisplayUtil.dpToPx(10.0f), 0, 0);
		pager.setLayoutParams(layoutParam);
		winkButtonProgress.setVisibility(View.GONE);

		// Half of the height left below the pager, its 10dp top margin and 30dp, 120dp and 20dp
		// bands. If dpToPx scaled by 1.5 on a 480x800 screen: (800 - 480 + 15 - 45 - 180 - 30) / 2
		// = 40 px.
		int bottomMagin = (int) ((display.getHeight() - screenWidth + DisplayUtil.dpToPx(10.0f) //
		- DisplayUtil.dpToPx(30.0f) //
		- DisplayUtil.dpToPx(120.0f) //
		- DisplayUtil.dpToPx(20.0f)) / 2 //
		);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) DisplayUtil.dpToPx(80.0f),
				(int) DisplayUtil.dpToPx(80.0f));
		layoutParams.setMargins(0, 0, //
				(int) ((screenWidth - DisplayUtil.dpToPx(80.0f) * 2 - DisplayUtil.dpToPx(30.0f)) / 2), //
				bottomMagin);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		winkButton.setLayoutParams(layoutParams);
		// Shares the button's params so the progress bar sits exactly over the wink button.
		winkButtonProgress.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) DisplayUtil.dpToPx(80.0f),
				(int) DisplayUtil.dpToPx(80.0f));
		layoutParams2.gravity = Gravity.BOTTOM;
		layoutParams2.setMargins((int) ((screenWidth - DisplayUtil.dpToPx(80.0f) * 2 - DisplayUtil.dpToPx(30.0f)) / 2), //
				0, //
				0, //
				bottomMagin);
		nextButton.setLayoutParams(layoutParams2);

		FrameLayout.LayoutParams animLayoutParams = new FrameLayout.LayoutParams((int) DisplayUtil.dpToPx(80.0f),
				(int) DisplayUtil.dpToPx(80.0f));
		animLayoutParams.setMargins(0, 0, 0, bottomMagin);
		animLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		winkAnimPic.setLayoutParams(animLayoutParams);

		winkAnimPicX.setLayoutParams(animLayoutParams);

		imageProgress.setVisibility(View.INVISIBLE);
	}

	private void setupListeners()
	{
		getRightButton().setOnClickListener(new MoreClickListener(this));
		winkButton.setOnClickListener(new WinkClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
	}

	private void setupAnimations()
	{
		// false keeps each child's own interpolator instead of one shared by the set.
		animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setStartOffset(0);
		scaleAnimation.setDuration(500);
		scaleAnimation.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);

		TranslateAnimation translateAnimation = new TranslateAnimation(//
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0, //
				Animation.RELATIVE_TO_SELF, +0.5f, Animation.RELATIVE_TO_PARENT, -0.6f);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		translateAnimation.setStartOffset(0);
		animationSet.addAnimation(translateAnimation);

		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		// The fade starts 200 ms after the scale and move finish and ends at 1200 ms; the end
		// listener is on this fade, so it runs after the image has vanished.
		alphaAnimation.setStartOffset(700);
		alphaAnimation.setDuration(500);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new AnimationEndListener(this));
	}

	/**
	 * Static bridge that lets the nested request and callback classes call the private
	 * requestWinks.
	 */
	static void access$1400(WinkGroupActivity activity, boolean showLoading, boolean refresh)
	{
		activity.requestWinks(showLoading, refresh);
	}

	private void requestWinks(final boolean showLoading, final boolean refresh)
	{

		// The loading indicator is shown only when the flag is false; ajaxFail reports a failure
		// under the same condition, so passing true makes a silent background prefetch.
		if (!showLoading)
		{
			showLoading();
		}

		LikeList likeList = new LikeListRequest(this, showLoading, refresh);
		likeList.count = pageSize;
		likeList.type = 0;
		likeList.language = LanguageUtil.getLanguage();
		RpcClient.send(likeList);
	}

	private void startLoading()
	{
		new LoadThread(this).start();
	}

	/**
	 * Static bridge to the private bindPager for the nested callback classes.
	 */
	static void access$1500(WinkGroupActivity activity, boolean refresh)
	{
		activity.bindPager(refresh);
	}

	private void bindPager(final boolean refresh)
	{
		// Nothing to show when the queue is empty or the index has run past its end.
		if ((winks.size() == 0) || (currentIndex >= winks.size()))
		{
			return;
		}

		if (pager == null)
			pager = (ViewPager) findViewById(R.id.winkpager);

		if (pagerAdapter == null)
		{
			// The adapter is built once with the activity's handler, through which download
			// progress reaches handleMessage; later calls only swap its profile.
			pagerAdapter = new WinkPagerAdapter(this, winks.get(currentIndex), getHandler(), refresh);
		}
		else
		{
			pagerAdapter.setProfile(winks.get(currentIndex));
		}

		pager.setAdapter(pagerAdapter);
		// Each new profile starts on its first picture, and the indicator is re-bound so its dots
		// match the new picture count.
		pager.setCurrentItem(0);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(pageChangeListener);
		indicator.setCurrentItem(0);

		winkButton.setEnabled(true);
		nextButton.setEnabled(true);
	}

	public void showReportDialog(final int uid, final String reason)
	{
		new AlertDialogBuilder(this) //
				.setTitle(R.string.Report) //
				.setMessage(R.string.why_report_tip) //
				.setPositiveButton(R.string.Report, new ReportConfirmListener(this, uid)) //
				.setNegativeButton(R.string.Cancel, new ReportCancelListener(this)) //
				.show();

	}

	/**
	 * Static bridge to the private reportUser for the report confirm listener.
	 */
	static void access$1600(WinkGroupActivity activity, int uid, boolean fakeUser)
	{
		activity.reportUser(uid, fakeUser);
	}

	private void reportUser(final int uid, boolean fakeUser)
	{

		showLoading();
		Report report = new ReportRequest(this);
		report.uid = uid;
		if (fakeUser)
		{
			// fakeUser selects report type 0; any other report is sent as type 1.
			report.type = 0;
		}
		else
		{
			report.type = 1;
		}

		RpcClient.send(report);
	}

	final void removeCurrentWink()
	{
		if (winks.size() == 0)
		{
			return;
		}

		// Prefetches silently when ten or fewer cards remain past the current one, e.g. index 15
		// of 25: 15 + 10 >= 25.
		if (currentIndex + 10 >= winks.size())
		{
			requestWinks(true, false);
		}

		if (!winks.isEmpty())
		{
			winks.removeElementAt(currentIndex);
			// The removal makes the next profile occupy currentIndex; the flip turns the layout
			// from 0 to 90 degrees and SwapAnimationListener gets index 0.
			flipCard(0, 0, 90);
		}
	}

	private void flipCard(int index, float from, float to)
	{
		float centerX = rootLayout.getWidth() / 2.0f;
		float centerY = rootLayout.getHeight() / 2.0f;

		FlipAnimation flipAnimation = new FlipAnimation(from, to, centerX, centerY, 310.0f, true);
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(false);
		flipAnimation.setInterpolator(new AccelerateInterpolator());
		flipAnimation.setAnimationListener(new SwapAnimationListener(this, index));

		rootLayout.startAnimation(flipAnimation);
	}

	final void likeUser(final int userId)
	{

		if (userId == lastLikedUid)
		{
			return;
		}

		final long currentTime = System.currentTimeMillis();
		// Likes closer than 400 ms to the last like or profile open are dropped, e.g. 1300 - 1000
		// = 300 ms.
		if ((currentTime - lastLikeTime) < 400)
		{
			return;
		}
		lastLikeTime = currentTime;

		Like like = new Like();
		like.uid = userId;
		like.action = -1;
		RpcClient.send(like);
	}

	private void saveWinks()
	{

		List<WinkProfile> LastedWinks = new ArrayList<WinkProfile>();
		try
		{
			// Only profiles from currentIndex on are kept, e.g. 5 profiles at index 2 save 3.
			for (int i = currentIndex; i < winks.size(); i++)
			{
				LastedWinks.add(winks.get(i));
			}
			// With no unseen profiles nothing is written and any old cache file stays.
			if (LastedWinks != null && LastedWinks.size() > 0)
			{
				File file = new File(winkCachePath);
				// 如果文件已经存在 则删除
				if (file.exists())
				{
					file.delete();
				}
				FileOutputStream fileOutputStream = new java.io.FileOutputStream(file);
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
				WinkProfile[] winkprofiles = new WinkProfile[LastedWinks.size()];
				int i = 0;
				Iterator<WinkProfile> iterator = LastedWinks.iterator();
				while (iterator.hasNext())
				{
					WinkProfile winkProfile = iterator.next();
					winkprofiles[i] = winkProfile;
					i++;
				}
				objectOutputStream.writeObject(winkprofiles);
				objectOutputStream.close();
				fileOutputStream.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// File-not-found only prints its trace; other write errors also show a toast.
			showToast(R.string.uread_file);
			e.printStackTrace();
		}

	}

	final void openProfile(int chatType)
	{

		final long currentTime = System.currentTimeMillis();
		if ((currentTime - lastLikeTime) < 500)
		{
			return;
		}
		winkButtonProgress.setVisibility(View.VISIBLE);
		lastLikeTime = currentTime;
		final WinkProfile profile = winks.get(currentIndex);
		CachedUser user = UserManager.getUser(profile.uid);

		// Stays true when the user is not cached; only a cached user that is neither type 4 nor a
		// contact clears it.
		boolean hasRelation = true;
		if (user != null)
		{
			final int userType = user.getUserType();
			if (!ContactRules.isType(userType, 4)
					&& !ContactRules.isContact(user))
			{
				hasRelation = false;
			}
		}

		if (!hasRelation)
		{
			postToUi(new RemoveCallback(this));
		}
		else
		{
			// The 999000014 value and chatType go to ContactSender unchanged; ContactCallback
			// handles the reply.
			ContactSender.request(chatType, null, 999000014,
					new ContactCallback(this));
		}
	}

	static class LikeListRequest extends LikeList
	{

		LikeListRequest(WinkGroupActivity winkgroupactivity, boolean showLoading, boolean refresh)
		{
			super();
			activity = winkgroupactivity;
			this.showLoading = showLoading;
			this.refresh = refresh;
		}

		public void ajaxFail()
		{
			if (!showLoading)
			{
				// Same flag rule as requestWinks: only non-silent requests report a failure.
				activity.postToUi(new WinksLoadFailCallback(this));
			}
		}

		public void ajaxOut()
		{
			super.ajaxOut();
			if (returnCode == 0 && uids != null)
			{
				// Holds the uids already queued and gains each new one, so duplicates within this
				// response are skipped too.
				Set uidSet = new HashSet();
				for (Iterator iterator = activity.winks.iterator(); iterator.hasNext();)
				{
					WinkProfile known = (WinkProfile)iterator.next();
					uidSet.add(known.uid);
				}

				activity.newWinks.clear();
				// The response arrays are read in parallel by index, so they must all be as long
				// as uids.
				for (int i = 0; i < uids.length; i++)
				{
					if (uidSet.contains(uids[i]))
					{
						continue;
					}
					WinkProfile profile = new WinkProfile();
					profile.uid = uids[i];
					profile.gender = genders[i];
					profile.avatar = avatars[i];
					String pictures = profilePictures[i];
					if (pictures != null)
					{
						// Entries of one character or less are dropped, except an empty first
						// entry, which becomes the avatar: ";b.jpg" gives [avatar, b.jpg],
						// "a.jpg;;b.jpg" gives [a.jpg, b.jpg].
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

				// refresh is carried to the UI callback; a zero return code with no new uids still
				// posts it.
				activity.postToUi(new WinksLoadedCallback(this, refresh));
			} else
			{
				// A non-zero return code or missing uids is handled as a failed request.
				ajaxFail();
			}
		}

		private final boolean showLoading;
		private final boolean refresh;
		final WinkGroupActivity activity;
	}

	static class ReportRequest extends Report
	{

		ReportRequest(WinkGroupActivity owner)
		{
			super();
			activity = owner;
		}

		public void ajaxFail()
		{
			// Failure and result handling are both posted to the UI thread; the result callback
			// gets the reported uid.
			activity.postToUi(new ReportFailCallback(this));
			return;
		}

		public void ajaxOut()
		{
			super.ajaxOut();
			int uid = this.uid;
			activity.postToUi(new ReportOutCallback(this, uid));
		}

		final WinkGroupActivity activity;
	}
}
