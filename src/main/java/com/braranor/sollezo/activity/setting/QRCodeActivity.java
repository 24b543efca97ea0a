/*
 * Shows the signed-in user's avatar and a QR code that encodes an address ending in that user's
 * id. A button opens the scanner screen. Views are inflated first so the avatar and QR image views
 * exist before onCreate fills them; with no current user, both stay unfilled.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.qrcode.ScanQRCodeActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.qrcode.encoder.QRCodeEncoder;

public class QRCodeActivity extends BaseTitleActivity {

	private final static String logTag = "QRCodeActivity";
	private QRCodeEncoder encoder;
	private ImageView qrImageView;
	private View scanButton;
	private String url;
	private Bitmap qrBitmap = null;
	private RoundedImageView avatarView; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		
        // The encoder instance only gates generateQrCode, because encodeAsBitmap is called
        // statically.
        encoder = new QRCodeEncoder();
        
        CurrentUser user = CurrentUserManager.getCurrentUser();
        if (user != null) {
            // The id is appended directly to a fixed address, so each user gets a distinct code.
            url = "http://app.example/user/" + user.getUserId();
			loadAvatar(avatarView, user);
			generateQrCode(null, url.trim());
		}
	}
	
	private void initViews() {
		setLeftButton(R.string.Back, true , true);
		setTitle(R.string.display_my_qr_code_title);
		inflateContent(R.layout.activity_qr_code);
		qrImageView = (ImageView) findViewById(R.id.qrcode_viewer);
		avatarView = (RoundedImageView) findViewById(R.id.contact_avatar);
		scanButton = findViewById(R.id.scan_qr_code);
		scanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openScanner();
			}
		});
	}
	private void openScanner(){
		Intent intent = new Intent();
		intent.setClass(this, ScanQRCodeActivity.class);
		startActivity(intent);
	}

	/**
	 * A null user gets the default avatar directly; otherwise the default serves as the
	 * placeholder while the image loads.
	 */
	public void loadAvatar(RoundedImageView avatarView, final UserModel user){
		if (null == user) {
			avatarView.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
			return;
		}
		avatarView.loadImage(user.getAvatar(), getResources().getDrawable(R.drawable.default_avatar));
		
	}
	
	private void generateQrCode(Bitmap bm, String url) {
		if (encoder != null) {
			try {
				// The code is sized to four fifths of the screen width, for example 864 pixels on
				// a 1080-pixel-wide screen; bm is passed in as null by onCreate.
				qrBitmap = QRCodeEncoder.encodeAsBitmap(bm, url, ScreenUtil.getInstance(this).screenWidth*4/5);
				// Posting to a Handler defers setting the bitmap until after the current
				// main-thread work, and the null checks keep a failed encode from clearing the
				// view.
				new Handler().post(new Runnable() {
					public void run() {
						if (qrImageView != null) {
							if (qrBitmap != null) {
								qrImageView.setImageBitmap(qrBitmap);
							}
						}
					}
				});
			} catch (WriterException e) {
			}
		}
	}
}
