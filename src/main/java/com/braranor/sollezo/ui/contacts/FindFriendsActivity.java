/*
 * Lets the user find another user by name or ID, and shows a QR code of their own share link. A
 * search is first checked locally for network, empty input and a match with the current user, and
 * only then is an RPC sent. Its callback stores the found uid in foundUid and posts a numbered
 * message. handleMessage maps each number to a profile screen, an error or a prompt, and closes
 * the loading dialog. The Enter key, the search button and taps elsewhere on the screen also
 * manage the soft keyboard.
 */
package com.braranor.sollezo.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.sollezo.im.GetUserInfo;
import com.google.zxing.WriterException;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.qrcode.ScanQRCodeActivity;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.ScreenUtil;
import com.braranor.sollezo.util.qrcode.encode.QrCodeEncoder;

public class FindFriendsActivity extends BaseActivity {

	EditText usernameInput;

	/**
	 * Set by the search callback before it posts message 1, and read by handleMessage to open that
	 * user's profile; it stays -1 until a search succeeds.
	 */
	int foundUid = -1;

	ImageView qrcodeView = null;
	private View rootView;
	private View inviteFriendView;
	private ImageView searchButton;
    private View scanButton = null;

    Bitmap qrBitmap = null;
    private String shareUrl = null;
	private QrCodeEncoder qrEncoder = null;
	private final String joinText = "Join the Coco.";
	private ImageView avatarView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = setContentLayout(R.layout.find_friends_layout);
		initViews();
        initTitle();
        bindListeners();
        qrEncoder = new QrCodeEncoder();
        // The share link ends with the current user's uid and is the text the QR code below
        // encodes.
        shareUrl = "http://messenger.example/user/" + UserManager.getCurrentUser().getUid();
        CachedUser curUser = UserManager.getUser(UserManager.getCurrentUser().getUid());
        if(curUser != null){
            loadAvatar(avatarView, curUser, 0);
        }
        // No overlay bitmap is passed, so the code holds only the trimmed link.
        generateQrCode(null, shareUrl.trim());


	}

	private void initViews() {
        inviteFriendView = findViewById(R.id.invitefriend);
        scanButton = findViewById(R.id.scan_qr_code);
        qrcodeView = (ImageView) findViewById(R.id.qrcode_viewer);
        avatarView = (ImageView) findViewById(R.id.contact_avatar);
        usernameInput = (EditText) findViewById(R.id.add_by_username_et);
        searchButton = (ImageView) findViewById(R.id.add_by_usename_search);
    }

    private void initTitle() {
        setLeftButton(R.string.Back,  true, true);
        setTitle(R.string.add_friends);
    }
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
    public void onBackClick() {
		if (usernameInput != null) {
			hideSoftInput(usernameInput);
		}
		finish();
	}

	@Override
	protected void onDestroyActivity() {
		super.onDestroyActivity();
	}

    final void openScanQrCode() {
        Intent i = new Intent();
        i.setClass(this, ScanQRCodeActivity.class);
        startActivity(i);
    }

    final void openSelectContacts() {
        Intent i = new Intent();
        i.setClass(this, SelectContactsActivity.class);
        startActivity(i);
    }

    private void bindListeners(){
		if (scanButton != null) {
			scanButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openScanQrCode();
				}
			});
		}

		inviteFriendView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                openSelectContacts();
			}
		});

		// Tapping anywhere on the root hides the keyboard; returning false lets the touch reach
		// other handlers.
		rootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (usernameInput != null) {
		    		hideSoftInput(usernameInput);
		    	}
				return false;
			}

		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchClick();
			}
		});

		usernameInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter hides the keyboard and starts a search, so one
				// press searches once; other keys fall through to the EditText.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					((InputMethodManager) FindFriendsActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FindFriendsActivity.this.usernameInput.getWindowToken(), 0);
					onSearchClick();
					return true;
				}
				return false;
			}
		});
	}


	private void generateQrCode(final Bitmap addBitmap, final String qrCodeText) {
		if (qrEncoder == null) {
			return;
		}
		try {
	        // The code is square and four fifths of the screen width: a 1080-pixel-wide screen
	        // gives 1080 * 4 / 5 = 864 pixels.
	        int wh = ScreenUtil.getScreenSize(this).width * 4 / 5;
	        qrBitmap = QrCodeEncoder.createQrCode(addBitmap, qrCodeText, wh);

            // The Handler is bound to the looper of the thread running onCreate, so the bitmap is
            // set on the UI thread once the current message finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    qrcodeView.setImageBitmap(qrBitmap);
                }
            });
		} catch (WriterException e) {
			Logger.logError("FindFriendsActivity", e);
		}
    }

	final void onSearchClick() {
		if (!RpcClient.isNetworkAvailable()) {
			sendHandlerMessage(4);
		} else {
			String userName = usernameInput.getText().toString().trim();
			if (userName.length() < 1) {
				sendHandlerMessage(5);
			} else {
				CachedUser cachedUser = UserManager.getCurrentUser();
				if (userName.equals("" + cachedUser.getUid())
						|| userName.equalsIgnoreCase(cachedUser.getUserName())) {
					showToast(R.string.that_is_you);
				} else {
					String cocoId = cachedUser.getUniqueName();
					if (cocoId != null && cocoId.length() > 0 && userName.equalsIgnoreCase(cocoId.startsWith("@") ? cocoId.substring(1) : cocoId)) {
						showToast(R.string.that_is_you);
					} else {
						showLoadingDialog();
						searchUser(userName.trim());
					}
				}
			}
		}
	}

	private void searchUser(String userName) {
		GetUserInfo getUserInfo = new GetUserInfo() {
			@Override
			public void ajaxFail() {
				sendHandlerMessage(2);
			}

			@Override
			public void ajaxOut() {
				super.ajaxOut();
				RpcClient.checkReturnCode(returnCode);
				// Return code 3 means no such user; other non-zero codes and a uid of -1 are
				// reported as network errors.
				if(returnCode == 3){
					// no user
					sendHandlerMessage(3);
				}else if(returnCode != 0){
					sendHandlerMessage(2);
				}else{
					if (uid == -1) {
						sendHandlerMessage(2);
					} else if (uid == DisplayUtil.getMyUid()) {
						sendHandlerMessage(6);
					} else {
						foundUid = uid;
                        Logger.logDebug("FindFriendsActivity", "uid=" + uid + ",returnCode=" + returnCode);
						if (name == null) {
							sendHandlerMessage(3);
						} else {
							// The result is cached before message 1 is posted, so the user is
							// already in the local store when the profile screen opens.
							CachedUser cachedUser = UserManager.saveUser(uid, name,
									avatar, email, phone, fbID, uniqueName, "!~no_)update(_value!~", status, countryCode,gender, false);
							cachedUser.setProfilePictures(profilePictures);
							cachedUser.setTotalFriends(totalFriends);
							cachedUser.save();
							sendHandlerMessage(1);
						}
					}
				}
			}
		};
		getUserInfo.userName = userName;
		RpcClient.send(getUserInfo);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 1, 2, 3 and 6 come from a sent request and close the loading dialog. Codes 4 and 5
		// are posted before any dialog is shown, so they leave it alone.
		switch (msg.what) {
		case 1: {
			Intent i = new Intent();
			i.putExtra("cocoIdIndex", foundUid);
			i.putExtra("intent_fetch_user_info", true);
			i.putExtra("intent_from_activity", 999000010);
			i.setClass(this, FriendInfoActivity.class);
			startActivity(i);
			dismissLoadingDialog();
			break;
		}
		case 2:
			showMessage(R.string.network_error);
			dismissLoadingDialog();
			break;
		case 3:
			showMessage(R.string.user_no_exist);
			dismissLoadingDialog();
			break;
		case 4:
			showToast(R.string.network_error);
			break;
		case 5:
			showMessage(R.string.please_input_coco_id);
			break;
		case 6:
			showMessage(R.string.that_is_you);
			dismissLoadingDialog();
			break;

		}
	}
}
