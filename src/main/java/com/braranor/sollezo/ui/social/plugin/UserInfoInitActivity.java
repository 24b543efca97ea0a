/*
 * Asks the current user for an avatar and a birthday, then sends the birthday to the server.
 * Birthday wheels give zero-based indices. These are turned into year, month and day values only
 * when Next is pressed. Avatar photos come from PhotoPicker and are uploaded by PhotoHelper
 * without cropping. A handler message then redraws the avatar. The activity finishes once the
 * birthday update succeeds.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sollezo.account.UpdateBirthday;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.util.PhotoHelper;
import com.braranor.sollezo.util.PhotoPicker;
import com.braranor.sollezo.util.PhotoPickerCallback;
import com.makeramen.rounded.RoundedImageView;

import java.io.File;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

public class UserInfoInitActivity extends BaseActivity implements PhotoPickerCallback
{
	PhotoPicker photoPicker;

	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	
	private RoundedImageView avatarImage = null;

	ActionMenu photoDialog = null;
	private final PhotoHelper photoHelper = new PhotoHelper();
	
	CachedUser profile = null;
	
	/**
	 * The profile counts as complete only when an avatar URL is set and the birthday age is at
	 * least 5.
	 */
	public static final boolean isProfileComplete()
	{
		CachedUser user = UserManager.getCurrentUser();
		return !TextUtils.isEmpty(user.getAvatarUrl()) && user.getBirthdayAge() >= 5;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		profile = UserManager.getCurrentUser();
		
		// An "intent_title" extra overrides the default title.
		String intentTitle = getIntent().getStringExtra("intent_title");
		if(intentTitle == null)
		{
			setTitle(R.string.userinfo_init_title);
		}else
		{
			setTitle(intentTitle);
		}
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.Next, true);
		
		setContentLayout(R.layout.userinfo_init);
		
		avatarImage = (RoundedImageView)findViewById(R.id.userinit_set_avatar);
		monthWheel = (WheelView)findViewById(R.id.month);
		yearWheel = (WheelView)findViewById(R.id.year);
		dayWheel = (WheelView)findViewById(R.id.day);
		
		initWheels();
		
		photoPicker = new PhotoPicker(this, this);
		
		getRightButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				submitBirthday();
			}});
		
		avatarImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}});
		
		loadAvatar(avatarImage, profile, R.drawable.selector_signup_take_pic);
	}
	
	final void showPhotoDialog()
	{
		// The menu is built on first use and reused afterwards.
		if(photoDialog == null)
		{
			photoDialog = new ActionMenu(this);
			photoDialog.addItem(2,getString(R.string.take_photo), new TakePhotoClickListener(this));
			
			photoDialog.addItem(1, getString(R.string.choose_photo), new ChoosePhotoClickListener(this));
			photoDialog.addButton(3, getString(R.string.Cancel), 2, 1, new CancelPhotoClickListener(this));
		}
		photoDialog.show();
	}
	

	/**
	 * Initializes wheel items
	 */
	private void initWheels()
	{	
		DateWheelListener listener = new DateWheelListener(this);

		String months[] = new String[] {"January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December"};
		monthWheel.setViewAdapter(new MonthArrayAdapter(this, this, months, 5));
		// Month index 5 is June.
		monthWheel.setCurrentItem(5);
		monthWheel.addChangingListener(listener);

		// year
		yearWheel.setViewAdapter(new NumberRangeAdapter(this, this, 1900, 2008, 0));
		// The year wheel starts at 1900, so index 88 is 1988.
		yearWheel.setCurrentItem(88);
		yearWheel.addChangingListener(listener);

		// day
		updateDayWheel(yearWheel, monthWheel, dayWheel);
		dayWheel.setCurrentItem(15);
		
		// Once a birthday age above 5 is recorded, the wheels are disabled and the birthday can no
		// longer be edited here.
		if(UserManager.getCurrentUser().getBirthdayAge() > 5)
		{
			yearWheel.setEnabled(false);
			monthWheel.setEnabled(false);
			dayWheel.setEnabled(false);
		}
	}
	
	private void updateDayWheel(WheelView yearWheel,WheelView monthWheel,WheelView dayWheel)
	{
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		// Day 1 is set before the year and month change, so that a date like the 31st cannot roll
		// into the next month. For example, moving to February from the 31st would otherwise land
		// in March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, 1900 + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());

		// Length of the chosen month. For example, index 100 (2000) with index 1 (February) gives
		// 29.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setViewAdapter(new NumberRangeAdapter(this, this, 1, maxDays, Math.min(today, maxDays) - 1));
		// Keeps the selected day within the month. A 31st moved to that February becomes day 29,
		// index 28.
		int curDay = Math.min(maxDays, dayWheel.getCurrentItem() + 1);
		dayWheel.setCurrentItem(curDay - 1, true);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// If an upload is still running when the activity resumes, the progress dialog is shown
		// again.
		if(photoHelper.isUploading())
		{
			showProgressDialog();//显示上传进度对话框
		}
	}

	final void submitBirthday()
	{
		// An avatar must be uploaded before the birthday can be submitted.
		if(TextUtils.isEmpty(UserManager.getCurrentUser().getAvatarUrl()))
		{
			showToast(R.string.userinfo_init_set_pic);
		}else
		{
			int year = yearWheel.getCurrentItem() + 1900;
			if(year >= 1900 && year <= 2009)
			{
				showProgressDialog();
				
				UpdateBirthday task = new UpdateBirthday()
				{
					@Override
					public void ajaxFail()
					{
						postToUi(new Runnable()
						{
							public void run()
							{
								hideProgressDialog();
								postToast(R.string.network_error);
							}
						});
					}

					@Override
					public void ajaxOut()
					{
						super.ajaxOut();
						
						// handleReturnCode sees the code before the failure check, so it runs on
						// both success and error replies.
						RpcClient.handleReturnCode(returnCode);
						
						if(returnCode != 0)
						{
							ajaxFail();
							return;
						}
						
						// Only the year is recorded in the cached user; month and day go only to
						// the server.
						UserManager.getCurrentUser().setProperty("birthYear", year);
						postToUi(new Runnable(){
							public void run()
							{
								hideProgressDialog();
								UserInfoInitActivity.this.finish();
							}
						});
					}
				};
				
				task.year = year;
				// Wheel indices are zero-based, so one is added to get calendar month and day
				// numbers.
				task.month = monthWheel.getCurrentItem() + 1;
				task.day = dayWheel.getCurrentItem() + 1;
				
				RpcClient.execute(task);
			}else
			{
				showToast(R.string.userinfo_init_set_birth);
			}
		}
	}
	@Override
	protected void releaseResources()
	{
		super.releaseResources();
		if(photoPicker != null)
		{
			// Once this is null, onActivityResult stops forwarding results.
			photoPicker = null;
		}
	}

	// 处理拍照和相片之后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(photoPicker != null)
		{
			photoPicker.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onPhotoPicked(File f, boolean cropped)
	{
		// Only uncropped pictures are uploaded; shouldCrop returns false, so picked photos arrive
		// uncropped.
		if(!cropped)
		{
			photoHelper.uploadAvatar(f, this, 0);
		}
	}

	@Override
	public void onPhotoPickedWithCaption(File f, String caption, boolean cropped) {
		
		
		
	}

	@Override
	public boolean shouldCrop()
	{
		return false;
	}

	@Override
	public Integer[] getPhotoSize(File f)
	{
		// Photos are requested at 480×480.
		return new Integer[]{480, 480};
	}

	@Override
	public void onPhotoRotated(File f, boolean cropped, int angle)
	{
		// A rotated photo is handled the same way as a newly picked one.
		onPhotoPicked(f, cropped);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// Message 1 hides the progress dialog and redraws the avatar from the profile cached in
		// onCreate.
		case 1:
			hideProgressDialog();
			if(profile != null)
			{
				loadAvatar(avatarImage, profile, R.drawable.selector_signup_take_pic);
			}
			break;
		}
	}

}
