/*
 * Shows the current user's profile and routes each row to its listener. refreshProfile reloads the
 * user from UserManager on every resume. It also runs when onUserUpdated reports the current uid
 * while the profile is active, and it repaints the avatar, name, email, username, gender and
 * phone. Gender changes go through GenderCheckedListener: SetGenderRequest either saves the new
 * value or reverts the local flag and posts GenderRevertRunnable. Photo actions come from an
 * ActionMenu built once. PhotoPicker receives activity results and calls onPhotoPicked, which
 * hands the file to PhotoHelper.
 */
package com.braranor.sollezo.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollezo.account.SetGender;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.PhotoHelper;
import com.braranor.sollezo.util.PhotoPicker;
import com.braranor.sollezo.util.PhotoPickerCallback;

import java.io.File;

public class EditProfileActivity extends BaseActivity implements PhotoPickerCallback {
	/**
	 * Replaced on each refreshProfile call and read by SetGenderRequest through the listener's
	 * owner, so it must be set before any gender request completes.
	 */
	CachedUser user;

	private ImageView avatarView;
	private TextView nameView;

	private TextView phoneView;
	private View phoneRow;
	private View phoneNextView;

	private TextView emailView;
	private TextView usernameView;

	private RadioGroup genderGroup;

	/**
	 * Created in onCreate; onActivityResult forwards results to it only while it is not null.
	 */
	PhotoPicker imageChooser = null;
	private final PhotoHelper photoPicker = new PhotoHelper();

	ActionMenu photoDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.EditProfile);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.edit_profile);

		avatarView = (ImageView) findViewById(R.id.profile_photo_avatar1);
		nameView = (TextView) findViewById(R.id.name);
		phoneView = (TextView)findViewById(R.id.phone);
		phoneNextView = findViewById(R.id.phone_next);
		emailView = (TextView) findViewById(R.id.email);
		usernameView = (TextView) findViewById(R.id.username);

		genderGroup = (RadioGroup) findViewById(R.id.profile_gender);

		findViewById(R.id.profilephotoRow).setOnTouchListener(new ProfilePhotoTouchListener(this));
		findViewById(R.id.statusRow).setOnClickListener(new StatusRowListener(this));
		findViewById(R.id.nameRow).setOnClickListener(new NameRowListener(this));

		phoneRow = findViewById(R.id.phoneRow);
		phoneRow.setOnClickListener(new PhoneRowListener(this));

		findViewById(R.id.emailRow).setOnClickListener(new EmailRowListener(this));
		findViewById(R.id.changePasswordRow).setOnClickListener(new ChangePasswordRowListener(this));
		findViewById(R.id.usernameRow).setOnClickListener(new UsernameRowListener(this));

		imageChooser = new PhotoPicker(this, this);
	}

	final void refreshProfile() {
		this.user = UserManager.getCurrentUser();
		displayAvatar(avatarView, user, 0);
		nameView.setText(EmojiManager.applyEmoji(user.getDisplayName(), nameView));

		if (user.isEmailVerified()) {
			emailView.setTextColor(getResources().getColor(R.color.gray_808080));
			emailView.setText(user.getEmail());
		} else {
			// An unverified email is shown as a label in opaque red instead of the address.
			emailView.setTextColor(0xFFFF0000);
			emailView.setText(R.string.unverified);
		}

		usernameView.setText(user.getUsername());
		// The listener is detached while check() applies the stored gender and is rebound at the
		// end, so a repaint is not taken as a user change that would send a request.
		genderGroup.setOnCheckedChangeListener(null);
		if (user.isFemale())
			genderGroup.check(R.id.button_female);
		else
			genderGroup.check(R.id.button_male);

		// A verified phone row is not clickable and loses its next arrow; an unverified one stays
		// tappable and shows the arrow.
		if (user.isPhoneVerified()) {
			phoneView.setText(user.getPhone());
			phoneView.setTextColor(getResources().getColor(R.color.gray_808080));
			phoneRow.setClickable(false);
			phoneNextView.setVisibility(View.GONE);
		} else {
			phoneView.setText(R.string.unverified);
			phoneView.setTextColor(getResources().getColor(R.color.red));
			phoneRow.setClickable(true);
			phoneNextView.setVisibility(View.VISIBLE);
		}
		bindGenderListener();
	}

	private void bindGenderListener() {
		genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshProfile();
	}

	@Override
	public void onUserUpdated(CachedUser entity) {
		super.onUserUpdated(entity);
		// Updates for other users, or while the profile is not active, are ignored. The refresh is
		// posted to the UI rather than run inside this callback.
		if (entity != null && entity.getUid() == DisplayUtil.getCurrentUid() && isProfileActive()) {
			postToUi(new ProfileRefreshRunnable(this));
		}
	}

	// Lets the listener classes of this package open the photo dialog.
	static void access$500(EditProfileActivity activity, boolean showPreview) {
		activity.showPhotoDialog(showPreview);
	}

	private void showPhotoDialog(boolean showPreview) {

		// The menu is built only on the first call, using that call's showPreview. Later calls
		// show the same menu whatever flag they pass.
		if (photoDialog == null) {
			Logger.debug(TAG, "create new iphone dialog!");
			photoDialog = new ActionMenu(this);
			photoDialog.setTitle(R.string.replace_this_photo);

			photoDialog.addItem(0, this.getString(R.string.take_photo), new TakePhotoListener(this));
			photoDialog.addItem(1, this.getString(R.string.choose_photo), new ChoosePhotoListener(this));

			// The Preview entry is added only when showPreview is false.
			if(!showPreview){
				photoDialog.addItem(2, this.getString(R.string.Preview), new PreviewPhotoListener(this));
			}
			photoDialog.addItem(3, this.getString(R.string.Cancel), 2, 1, new CancelPhotoListener(this));

		}
		photoDialog.show();

	}

	@Override
	public void onPhotoPicked(File photoFile, boolean useDefault) {
		// A default choice returns without any processing; any other file goes to PhotoHelper
		// together with this activity as callback.
		if (useDefault) {
			return;
		}
		photoPicker.processPhoto(photoFile, this, 0);
		return;
	}

	@Override
	public void onPhotoPicked(File file, boolean useDefault, int which) {
		onPhotoPicked(file, useDefault);
	}

	@Override
	public boolean isCropEnabled() {
		return false;
	}

	@Override
	public void onPhotoDone(File photoFile, String cropPhotoFile, boolean bShouldAdd) {
	}

	@Override
	public Integer[] getImageSize(File file) {
		// Every picked file is requested at 480 by 480.
		return new Integer[] { 480, 480, };
	}
	
	public void openAvatarPreview(){
		Intent intent = new Intent();
		intent.setClass(EditProfileActivity.this, PreviewPicturesActivity.class);
		// Opens the preview at index 0 for the current uid.
		intent.putExtra("intent_index", 0);
		intent.putExtra("intent_uid",DisplayUtil.getCurrentUid());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (imageChooser != null) {
			imageChooser.handleActivityResult(requestCode, resultCode, data);
		}
	}

	static class SetGenderRequest
			extends SetGender
	{

		SetGenderRequest(GenderCheckedListener genderCheckedListener, boolean female)
		{
			super();
			activity = genderCheckedListener;
			gender = female;
		}

		@Override
		public void ajaxFail()
		{
			// On failure the local flag is set to the opposite of the requested value before
			// GenderRevertRunnable is posted. A non-zero return code also comes through here, by
			// way of ajaxOut.
			activity.owner.user.setFemale(!gender);
			activity.owner.postToUi(new GenderRevertRunnable(this));
		}

		@Override
		public void ajaxOut()
		{
			super.ajaxOut();
			RpcClient.checkReturnCode(returnCode);
			if(returnCode != 0)
			{
				ajaxFail();
			} else
			{
				// Only a zero return code stores the chosen gender, saves the user and hides
				// progress.
				activity.owner.user.setFemale(gender);
				activity.owner.user.save();
				activity.owner.hideProgress();
			}
		}

		final GenderCheckedListener activity;
		private final boolean gender;
	}
}
