/*
 * Runs the screen for adding friends. It draws a QR code of the current user's profile link and
 * offers three lookups: scanning a code, searching by id, username or email, and searching by
 * phone number. Each search shows a loading dialog that cannot be cancelled and starts a request.
 * Its outcome comes back as a local broadcast that dealLocalBroadcast routes by action and error
 * code, either acting at once or posting a numeric message that processMessage turns into a toast.
 * The typed phone number is kept in searchKeyword so that later handlers can prefill the contact
 * editor, the invite dialog or the SMS composer.
 */
package com.braranor.sollezo.activity.friends;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.qrcode.ScanQRCodeActivity;
import com.braranor.sollezo.bizlogicservice.impl.AccountUpdater;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.ui.login.account.PhoneKeyListener2;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.qrcode.encoder.QRCodeEncoder;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsActivity extends BaseTitleActivity {

	private static final String TAG = "FindFriendsActivity";
	private View rootView4;
	private ImageView qrCodeViewer;

	private QRCodeEncoder qrCodeEncoder;

	private EditText searchByPhoneEt;

	private RoundedImageView contactAvatar;
	
	private View scanQrButton;

	private Button searchByPhoneBtn;
	
	private ImageView addByUsernameSearch;
	
	private EditText addByUsernameEt;
	/**
	 * Text from the last phone search, stored untrimmed and possibly empty. The broadcast handlers
	 * read it after the request returns, so it must be set before fetchUserInfoByPhone is called.
	 */
	String searchKeyword;
	/**
	 * Profile link encoded into the QR code; built in onCreate from the current user's id.
	 */
	private String qrCodeContent;
	/**
	 * Lets onActivityResult recognise the return from the SMS composer started by inviteBySms.
	 */
	private final int REQUEST_CODE_INVITE = 1027;
	/**
	 * Written by generateQrCode and read by the runnable it posts, so the posted code sees the
	 * finished bitmap.
	 */
	private Bitmap qrCodeBitmap = null;

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter pFilter) {
		
		// One filter serves every lookup on this screen: adding a friend, the username lookup, the
		// phone lookup and the contact invite.
		pFilter.addAction("action_addfriend_end");
		pFilter.addAction("action_getsimple_end");
		pFilter.addAction("action_search_userinfo_by_phone");
		pFilter.addAction("action_invite_contactfriend_end");

        // Same category string that searchByUsername passes to UserManager2.updateUserField.
        pFilter.addCategory("catagory_getsimple_findfriend");
	}

	@Override
	protected void dealLocalBroadcast(Context pContext, Intent pIntent) {
		if ("action_addfriend_end".equals(pIntent.getAction())) {
			// A missing code reads as -1 and is ignored. Only 65 and 66 show a toast; any other
			// code is silent.
			int returncode = pIntent.getIntExtra("extra_errcode", -1);
			if (returncode != -1) {
				switch (returncode) {
				case 65:
					toast(R.string.add_friends);
					break;
				case 66:
					toast(R.string.network_error);
					break;
				}
			}
		} else if ("action_getsimple_end".equals(pIntent.getAction())) {
			
			int returncode = pIntent.getIntExtra("extra_errcode", -1);
			AZusLog.d(TAG, "code==" + returncode);
			// Results of the username lookup. Each branch either posts a message whose handler
			// hides the loading dialog, or hides it directly.
			switch (returncode) {
			case 4012:
				sendMessage(3);
				break;
			case 165:
				// A missing id arrives as -1 and is reported through message 2, the network-error
				// toast.
				long coidindex = pIntent.getLongExtra("cocoIdIndex", -1);
				if(coidindex == -1){
					sendMessage(2);
					break;
				}
				// Finding your own id shows the "that is you" toast instead of a profile.
				if(coidindex == CurrentUserManager.getCurrentUser().getUserId()){
		    		sendMessage(6);
		    		break;
				}
				// This branch hides the dialog itself because it navigates instead of posting a
				// message.
				hideLoadingDialog();
                Intent intent = new Intent();
				intent.putExtra("cocoIdIndex", coidindex);
				intent.putExtra("intent_fetch_user_info", true);
                intent.putExtra("intent_from_source", EPLUGINID.EPLUGINID_SEARCH_FRIEND.getValue());
                intent.setClass(this, FriendInfoActivity.class);
				startActivity(intent);
				break;
			case 166:
				sendMessage(2);
				break;
			default:
				hideLoadingDialog();
				break;
			}

		} else if ("action_search_userinfo_by_phone".equals(pIntent.getAction())) {
            int errorcode = pIntent.getIntExtra("extra_errcode", -1);
            // The dialog is hidden before the switch, so every code clears it, including codes
            // with no case.
            hideLoadingDialog();
            AZusLog.d(TAG, "code==" + errorcode);
            switch (errorcode) {
                case 165:
                    final UserModel user = (UserModel) pIntent.getSerializableExtra("extra_user_model");
                    if (user != null) {
                        AZusLog.d(TAG, "UserId = " + user.getUserId() + ", UserName = " + user.getDisplayName());
                        long coIDIndex = user.getUserId();
                        if (coIDIndex == -1) {
                            sendMessage(2);
                            return;
                        }
                        if (coIDIndex == CurrentUserManager.getCurrentUser().getUserId()) {
                            sendMessage(6);
                            return;
                        }
                        // A known friend opens the profile screen. Anyone else goes to the system
                        // contact editor, prefilled with the searched number and the returned
                        // display name.
                        if(FriendHelper.isFriend(coIDIndex)){
                        	openFriendInfo(coIDIndex);
                        }else{
                        	addToContacts(searchKeyword, user.getDisplayName());
                        }

                    } else {
                        sendMessage(4);
                    }
                    break;
                // Uses the stored searchKeyword, so the dialog shows the number exactly as it was
                // typed.
                case 180:
                    // show invite by sms dialog
                    showInviteDialog(searchKeyword);
                    AZusLog.d(TAG, "Search User does not exist");
                    break;
                case 166:
                    AZusLog.d(TAG, "Search User Failed");
                    sendMessage(4);
                    break;

            }
        } else if ("action_invite_contactfriend_end".equals(pIntent.getAction())) {
            // A missing code defaults to 66, so an absent result also falls through to the SMS
            // fallback.
            int errCode = pIntent.getIntExtra("extra_errcode", 66);
            hideLoadingDialog();
            switch (errCode) {
                case 65:
                    toast(R.string.sms_no_charge);
                    // Closes the screen after confirming that the invite was sent.
                    finish();
                    break;
                default:
                    inviteBySms(searchKeyword);
                    break;

            }
        }
    }

	/**
	 * Opens the friend profile and asks it to fetch user info, tagged with the search-friend
	 * source.
	 */
	private void openFriendInfo(long coIDIndex){
		// show user info
        Intent intent = new Intent();
		intent.putExtra("cocoIdIndex", coIDIndex);
        intent.putExtra("intent_fetch_user_info", true);

        intent.putExtra("intent_from_source", EPLUGINID.EPLUGINID_SEARCH_FRIEND);
        intent.setClass(this, FriendInfoActivity.class);
		startActivity(intent);
	}
	
	private void addToContacts(String phone, String name) {
		Intent addContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
		// Each setType call replaces the type set before it, so the intent is sent with
		// RawContacts.CONTENT_TYPE.
		addContactIntent.setType("vnd.android.cursor.dir/person");
		addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		addContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		// Empty values are left out. A null name from the invite dialog's negative button leaves
		// only the number filled in.
		if (!TextUtils.isEmpty(name)) {
			addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		}
		if (!TextUtils.isEmpty(phone)) {
			addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		}
		try {
			startActivity(addContactIntent);
		} catch (ActivityNotFoundException e) {
			AZusLog.e(TAG, e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated root is kept so that a touch anywhere on it can close the keyboard.
		rootView4 = inflateContent(R.layout.find_friends_layout);
		// Views must be bound before setListeners attaches handlers to them.
		bindViews();
		initTitleBar();
		setListeners();
		qrCodeEncoder = new QRCodeEncoder();
		qrCodeContent = "http://messenger.example/user/" + CurrentUserManager.getCurrentUser().getUserId();
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser != null) {
			loadAvatar(contactAvatar, currentUser);
		}
		// A null icon gives a plain code with no centre image.
		generateQrCode(null, qrCodeContent.trim());
	}

	private void bindViews() {
		scanQrButton = findViewById(R.id.scan_qr_code);
		qrCodeViewer = (ImageView) findViewById(R.id.qrcode_viewer);
		contactAvatar = (RoundedImageView) findViewById(R.id.contact_avatar);
		addByUsernameEt = (EditText) findViewById(R.id.add_by_username_et);
		searchByPhoneEt =(EditText) findViewById(R.id.search_by_phone_et);
		searchByPhoneEt.setKeyListener(new PhoneKeyListener2());
		addByUsernameSearch = (ImageView) findViewById(R.id.add_by_usename_search);
		searchByPhoneBtn = (Button) findViewById(R.id.search_by_phone_btn);
	}

	private void initTitleBar() {
		setLeftButton(R.string.Back, true, true);
		setTitle(R.string.contact_add);
	}
	
	private void setListeners() {
		if(scanQrButton!=null){
			scanQrButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A true result from the permission request stops here without opening the
					// scanner.
					if (PermissionHelper.requestContactAndStoragePermissions(FindFriendsActivity.this, null)) {
						return;
					}
					openScanner();
				}
			});
		}
		
		rootView4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BaseActivity.hideIME(addByUsernameEt, true);
				// Returning false lets the touch keep going after the keyboard is hidden.
				return false;
			}
		});
		
		addByUsernameSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchByUsername();
			}
		});
		addByUsernameEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP keeps one key press from starting two searches.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
					searchByUsername();
					return true;
				}
				return false;
			}
		});
		
		searchByPhoneEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
					// The key is consumed even when the field is empty, so Enter never falls
					// through to other handlers.
					searchKeyword = searchByPhoneEt.getText().toString();
					if (!TextUtils.isEmpty(searchKeyword))
                    {
                        showLoadingDialogCantCancel();
                        AccountUpdater.getInstance().fetchUserInfoByPhone(searchKeyword);
                    }
					return true;
				}
				return false;
			}
		});
		
		searchByPhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKeyword = searchByPhoneEt.getText().toString();
				if (!TextUtils.isEmpty(searchKeyword))
                {
                    showLoadingDialogCantCancel();
                    AccountUpdater.getInstance().fetchUserInfoByPhone(searchKeyword);
                }
			}
		});
	}
	
	private void openScanner() {
        Intent intent=new Intent();
        intent.setClass(this,ScanQRCodeActivity.class);
        startActivity(intent);
	}
	
	private void searchByUsername(){
		String sFriendName = addByUsernameEt.getText().toString().trim();
		// The name is checked after trimming, so a field of only spaces counts as empty and shows
		// the input prompt.
		if (sFriendName.length() < 1) {
    		sendMessage(5);
    		return;
		}
    	UserModel user = CurrentUserManager.getCurrentUser();
    	// Matches your own numeric id exactly, or your username ignoring case.
    	boolean isYou = sFriendName.equals(user.getUserId()+"") || sFriendName.equalsIgnoreCase(user.getDisplayUserName());
    	if(isYou){
    		toast(R.string.that_is_you);
    		return;
    	}

		String email = user.getEmail();
    	// A leading "@" is stripped from your own email before the case-insensitive compare, so
    	// "@name" also matches a search for "name".
    	if (email != null && email.length()>0 && sFriendName.equalsIgnoreCase(email.startsWith("@") ? email.substring(1) : email)) {
    		toast(R.string.that_is_you);
    		return;
		}

		showLoadingDialogCantCancel();
		// Sends the trimmed name with this screen's category; the reply comes back through the
		// action_getsimple_end branch.
		UserManager2.updateUserField(sFriendName.trim(), "catagory_getsimple_findfriend", 2);

	}
	
	/**
	 * A null user gets the default avatar. Otherwise the default drawable serves as the
	 * placeholder while the image loads.
	 */
	public void loadAvatar(RoundedImageView imageview, UserModel user) {
        if (user == null) {
            imageview.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
        } else {
            imageview.loadImage(user.getAvatar(), getResources().getDrawable(R.drawable.default_avatar));
        }
    }

	private void generateQrCode(final Bitmap icon, final String content) {
		if (qrCodeEncoder != null) {
			// A WriterException is caught and dropped, which leaves the viewer without an image.
			try {
				// The side is four fifths of the screen width; for example, 1080 px gives 1080 * 4
				// / 5 = 864 px.
				qrCodeBitmap = QRCodeEncoder.encodeAsBitmap(icon, content,
						ScreenUtil.getInstance(this).screenWidth * 4 / 5);
				// The Handler uses the calling thread's looper, which is the UI thread here, so
				// the image is set after onCreate returns.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						if (qrCodeViewer != null) {
							if(qrCodeBitmap != null){
								qrCodeViewer.setImageBitmap(qrCodeBitmap);
							}
						}
						
					}
				});
			}
			catch (com.google.zxing.WriterException e) {
			}
		}
	}
	
	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		// Maps the codes posted by the broadcast handlers and searchByUsername to toasts. Codes 2,
		// 3 and 6 also hide the loading dialog.
		switch (msg.what) {
		case 5:
			toastLong(R.string.please_input_coco_id);
			break;
		case 6:
			toastLong(R.string.that_is_you);
			hideLoadingDialog();
			break;
		case 3:
			toastLong(R.string.user_no_exist);
			hideLoadingDialog();
			break;
		case 2:
			toastLong(R.string.network_error);
			hideLoadingDialog();
			break;
		// Code 4 leaves the dialog alone; the phone-search branch already hid it before posting.
		case 4:
			toast(R.string.network_error);
			break;
		}
	}

    @Override
    protected void onCocoDestroy() {

        super.onCocoDestroy();
    }

    /**
     * Opens the SMS app addressed to one number, with an invite text signed with the user's shown
     * name.
     */
    private void inviteBySms(String phone) {

        CurrentUser currentUser = CurrentUserManager.getCurrentUser();

        if (currentUser == null) {
            return;
        }

        String sms_str = getResources().getString(R.string.contacts_invite) + " - " + currentUser.getShowName();

        StringBuilder sb = new StringBuilder();

        sb.append("smsto:");
        char c = AppUtils.getSmsSeparator();
        sb.append(phone);
        sb.append(c);

        // The separator was just appended, so this check always passes and strips it again; for
        // example, "12345" becomes "smsto:12345".
        if (sb.charAt(sb.length() - 1) == c) {
            sb.setLength(sb.length() - 1);
        }
        String smsToUriStr = sb.toString();
        // "smsto:" is 6 characters, so a shorter string means an empty phone, and no composer is
        // opened.
        if (smsToUriStr.length() < 7) {
            // something error
            return;
    	}
        Uri smsToUri = Uri.parse(smsToUriStr);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", sms_str);
        startActivityForResult(intent, REQUEST_CODE_INVITE);

    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The composer's result is swallowed here and not passed to the base class.
	    if (requestCode == REQUEST_CODE_INVITE) {
			return;
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons.
     */
    private void showInviteDialog(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setCancelable(false)
                .setTitle(getString(R.string.add_contact_invitenum, phone))
                .setMessage(getString(R.string.add_contact_invitemsg, phone))
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button still opens the contact editor, prefilled with the
                        // number only.
                        addToContacts(phone, null);
                    }
                }).setPositiveButton(R.string.invite_contact, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(phone)) {
                    List<String> phones = new ArrayList<String>();
                    phones.add(phone);
                    // The loading dialog stays up until the action_invite_contactfriend_end branch
                    // hides it.
                    showLoadingDialogCantCancel();
                    FriendHelper.inviteContacts(phones);
                }
            }
        }).show();
    }
}
