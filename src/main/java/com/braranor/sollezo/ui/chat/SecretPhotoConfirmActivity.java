/*
 * Shows a confirmation screen for a picked photo. The photo path comes from the
 * "intent_picture_path" extra, and the photo is decoded to screen size and set as the back view's
 * background. Send, cancel and time clicks each go to their own listener class, built with this
 * activity. onCreate must find the views before setBackground and setListeners use them, and must
 * load the extras before setBackground reads photoPath.
 */
package com.braranor.sollezo.ui.chat;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.display.ScreenUtil.ScreenSize;
import com.obrilia.android.image.ImageUtil;

public class SecretPhotoConfirmActivity extends BaseActivity {

	private final static String TAG = SecretPhotoConfirmActivity.class.getSimpleName();
	private RelativeLayout backView;
	private Button sendButton, cancelButton;
	TextView timeView;
	String photoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_photo_confirm);
		initViews();
		loadExtras();
		setBackground();
		setListeners();

	}

	private void initViews() {
		backView = (RelativeLayout) findViewById(R.id.back_view);
		sendButton = (Button) findViewById(R.id.secret_send);
		cancelButton = (Button) findViewById(R.id.secret_cancal);
		timeView = (TextView) findViewById(R.id.time);
	}

	private void loadExtras() {
		photoPath = getIntent().getStringExtra("intent_picture_path");
	}

	private void setBackground() {
		// The screen size bounds the decoded bitmap, so a large photo is not loaded at full
		// resolution just to fill the background.
		ScreenSize dm = ScreenUtil.getScreenSize(this);
		int height = dm.height;
		int width  = dm.width;
		BitmapDrawable bmp = new BitmapDrawable(ImageUtil.fileToBitmapThumb(photoPath, width, height));
		backView.setBackgroundDrawable(bmp);
	}

	private void setListeners() {
		// Each listener receives the activity, so it can read photoPath and timeView from it.
		sendButton.setOnClickListener(new SecretPhotoSendListener(this));

		cancelButton.setOnClickListener(new SecretPhotoCancelListener(this));

		timeView.setOnClickListener(new SecretPhotoTimeListener(this));
	}

}
