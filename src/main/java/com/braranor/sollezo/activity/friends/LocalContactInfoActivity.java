/*
 * Shows one device contact, given by the id passed in the intent, with its name, avatar and phone
 * numbers, and lets the user invite it by SMS. Each onResume asks LocalContactManager to load the
 * contact; the record comes back as a local broadcast and showContact fills the views from it on
 * the UI thread. The phone list, the invite menu's adapter and the row adapter all share one
 * phoneBeans list. The invite button sends straight away when there is one number and opens a
 * number picker when there are several.
 */
package com.braranor.sollezo.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.contact.LocalContactManager;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.data.ContactRecord;
import com.braranor.sollezo.activity.contacts.data.PhoneBean;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.uiwidget.ContactListMenu;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.dialog.ActionSheetDialog;
import com.braranor.sollezo.utils.image.loader.AvatarImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalContactInfoActivity extends BaseTitleActivity {

    private static final String TAG = "LocalContactInfoActivity";
	
	private RoundedImageView avatarView;

    private TextView nameView;
    
    /**
     * -1 means no id was passed, and onCreate then finishes the screen.
     */
    int contactId = -1;
    
    /**
     * This list object is shared with the menu and row adapters, so it is refilled in place and
     * never replaced.
     */
    List<PhoneBean> phoneBeans = new ArrayList<PhoneBean>();

	private BaseAdapter phoneAdapter;

	private ListView phoneListView;
	
	private Button inviteButton;
	
	private View menuView;
	private ActionSheetDialog contactMenuDialog;
	private ContactListMenu contactMenuAdapter;
	
	/**
	 * Closes the picker, then opens the SMS composer for the number the user picked.
	 */
	private ContactListMenu.OnContactSelectedListener menuItemListener = new ContactListMenu.OnContactSelectedListener() {
		
		@Override
		public void onContactSelected(PhoneBean phoneBean) {
		
			if(contactMenuDialog!=null) contactMenuDialog.dismiss();
			AZusLog.d(TAG, "number == " + phoneBean.getPhone());
			sendInviteSms(LocalContactInfoActivity.this, phoneBean.getPhone());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.contacts_info);
		setLeftButton(R.string.Back, true,true);
		inflateContent(R.layout.activity_localcontact_info);
        // Only posts message 10; the screen still goes on to load the contact.
        if (!AppUtils.isNetworkAvailable()){
            sendMessage(10);
        }
        contactId = getContactIdFromIntent();
        if (contactId == -1) {
            finish();
            return;
        }
        // Views must be bound first, because setupInviteButton and showContact use them.
        bindViews();
        setupInviteButton();
		initMenu();
	}

	private int getContactIdFromIntent() {
        if (getIntent() != null) {
            return getIntent().getIntExtra("extra_contact_id", -1);
        }
        return -1;
    }

	private void setupInviteButton(){
		avatarView.setImageResource(R.drawable.default_avatar);
		// Stays disabled until showContact finds at least one number.
		inviteButton.setEnabled(false);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(phoneBeans == null || phoneBeans.isEmpty()) return;
				// A single number skips the picker. Several numbers are pushed into the menu
				// adapter before the sheet is shown.
				if(phoneBeans.size()==1){
					sendInviteSms(LocalContactInfoActivity.this, phoneBeans.get(0).getPhone());
				}else{
					contactMenuAdapter.setContacts(phoneBeans);
					showMenu();
				}
			}

		});
	}
	
    private void bindViews(){
        avatarView = (RoundedImageView) findViewById(R.id.userinfo_avatar1);
        nameView = (TextView) findViewById(R.id.userinfo_name);
        phoneListView = (ListView) findViewById(R.id.phone_listview);
        inviteButton = (Button) findViewById(R.id.invite);
    }
    
    private void showMenu(){
	    contactMenuDialog.show();
	}


	/**
	 * Each part is built only if it is still null, so a repeat call reuses the existing view,
	 * adapter and dialog.
	 */
	private void initMenu(){
		if(menuView == null){
			menuView = getLayoutInflater().inflate(R.layout.contact_menu_container, null);
			menuView.findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(contactMenuDialog!=null) contactMenuDialog.dismiss();
				}
			});
		}

		if(contactMenuAdapter == null){
			ListView listview = (ListView)menuView.findViewById(R.id.contact_profile_listview);
			// The menu adapter gets the shared phoneBeans list, so it sees numbers added later.
			contactMenuAdapter = new ContactListMenu(listview, phoneBeans, menuItemListener);
		}

		if(contactMenuDialog == null){
			contactMenuDialog = new ActionSheetDialog(this, menuView);
			contactMenuDialog.setCancelable(true);
		}
		
    }

   

    @Override
	protected void wrapLocalBroadcastFilter(IntentFilter pFilter) {
		pFilter.addAction("action_loadbycontactid_end");
	}

	@Override
	protected void dealLocalBroadcast(Context pContext, Intent pIntent) {
		if ("action_loadbycontactid_end".equals(pIntent
				.getAction())) {
			final ContactRecord record = (ContactRecord) pIntent
					.getSerializableExtra("extra_androidcontactdb");
			// Posting hands showContact to the UI thread's queue instead of running it inside the
			// receiver.
			post(new Runnable() {

				@Override
				public void run() {
					showContact(record);
				}
			});
		}
	}

	protected void showContact(ContactRecord record) {
		// If no record is found, the screen closes.
		if(record == null) {
			finish();
			return;
		}
		nameView.setText(record.getDisplayName());
		// Clearing and refilling the list, instead of replacing it, keeps the menu adapter's
		// reference valid.
		phoneBeans.clear();
		phoneBeans.addAll(record.getPhones().values());
		inviteButton.setEnabled(!phoneBeans.isEmpty());
		//头像
		if(record.isAvatarAvailable()){
			// The avatar is looked up by the contact id turned into a string.
			AvatarImageLoader.getInstance().loadAvatar(record.getId()+"", avatarView);
		}else{
			avatarView.setImageResource(R.drawable.default_avatar);
		}

		AZusLog.e(TAG, "mPhoneBeanList.size--" + phoneBeans.size());
		// A new adapter is made on each load, so its lastIndex matches the current number of rows.
		phoneAdapter = new ContactPhoneAdapter(this, phoneBeans);
		phoneListView.setAdapter(phoneAdapter);
		fitListViewToContent(phoneListView);
		

		
	}

	@Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front, so edits made to the contact elsewhere show up.
        LocalContactManager.getInstance().loadContactById(contactId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the number picker and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
        	contactMenuDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCocoDestroy() {

        super.onCocoDestroy();
    }

    /**
     * Rows of phone type label and number; the last row's divider is drawn white so it does not
     * show.
     */
    class ContactPhoneAdapter extends BaseAdapter {


		class ViewHolder {
			TextView phoneLabel;
			TextView phoneNumber;
			View divider;
		}

		private int layoutRes;

		private int lastIndex; // 末尾特殊处理，这里存末尾位置
		
		private LayoutInflater inflater;

		List<PhoneBean> items = new ArrayList<PhoneBean>();

		public ContactPhoneAdapter(Context context, List<PhoneBean> items) {

			inflater = LayoutInflater.from(context);
			layoutRes = R.layout.listitem_localcontact_info_phones;
			// A null list is swapped for an empty one, so getCount and getView never see null.
			this.items = items == null ? new ArrayList<PhoneBean>() : items;
			lastIndex = this.items.size();
		}

		/**
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			if (null == items)
				return 0;
			return items.size();
		}

		/**
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// Always returns null; rows are read straight from items.
			return null;
		}

		/**
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(layoutRes, null);
				holder = new ViewHolder();
				holder.phoneLabel = (TextView) convertView
						.findViewById(R.id.user_phone_label);
				holder.phoneNumber = (TextView) convertView
						.findViewById(R.id.user_phone_number);
				holder.divider = convertView.findViewById(R.id.diver);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.phoneLabel.setText(ContactCache.getPhoneTypeLabel(items.get(position).getPhoneType()));
			holder.phoneNumber.setText(items.get(position).getPhone());
			// With 3 numbers, lastIndex is 3, so row 2 gets a white divider and rows 0 and 1 get
			// grey ones.
			holder.divider.setBackgroundColor( position == (lastIndex-1) ? Color.WHITE : Color.parseColor("#d9d9d9") );
			convertView.setTag(holder);
			return convertView;

		}
	}

    /**
     * Measures every row at its natural size and sizes the list to fit all rows, so it does not
     * scroll inside its parent. For example, 3 rows of 60 px with 1 px dividers give 60 * 3 + 1 *
     * 2 = 182 px.
     */
    public static void fitListViewToContent(ListView lv) {
		if (lv == null)
			return;
		ContactPhoneAdapter adapter = (ContactPhoneAdapter) lv.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int index = 0; index < adapter.getCount(); index++) {
			View listItem = adapter.getView(index, null, lv);
			listItem.measure(0, 0); // 0 即 UNSPECIFIED，按内容测量
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1));
		lv.setLayoutParams(params);
	}

	/**
	 * Does nothing when no user is signed in or the number is empty. The body is the invite text
	 * plus the user's first name, read through the application context.
	 */
	public static void sendInviteSms(Context context, String phone) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			return;
		}

		String sms_str = CocoApplication.getAppContext().getResources().getString(
				R.string.contacts_invite)
				+ " - " + currentUser.getFirstName();

		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.setData(Uri.parse("smsto:" + phone));
		smsIntent.putExtra("sms_body", sms_str);
		context.startActivity(smsIntent);
	}
    
    
}
