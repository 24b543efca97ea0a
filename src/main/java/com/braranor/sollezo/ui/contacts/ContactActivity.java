/*
 * Shows the contacts screen and keeps its title and empty-state prompt in step with whether the
 * address book is enabled, asking a ContactPresenter to reload whenever contacts, sessions or
 * friends change. onResume chooses between a reload and a prompt to enable sync. The action button
 * either reloads or opens a sync dialog that is built once. Tapping a contact leads to an SMS
 * invite, a chat or a profile, depending on the cached user. The presenter is created with the
 * activity and released in onDestroyActivity.
 */
package com.braranor.sollezo.ui.contacts;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatSession;
import com.braranor.sollezo.component.db.ContactListener;
import com.braranor.sollezo.component.db.DbState;
import com.braranor.sollezo.logic.contacts.ContactRules;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.uiwidget.ListViewWithIndex;
import com.braranor.sollezo.ui.chat.ChatActivity;
import com.braranor.sollezo.ui.chat.ChatLocationUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {
	ListViewWithIndex contactList;
	IconGridAdapter contactAdapter;
	LinearLayout emptyView;
    TextView emptyText;

    ImageView unboundIcon;
    Button actionButton;
	
	List<ListItem> contactItems = new ArrayList<>();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentLayout(R.layout.contacts_main);
        initViews();
        initTitle();
        initListeners();
	}

    @SuppressLint("WrongViewCast")
    private void initViews() {
        contactList = (ListViewWithIndex) findViewById(R.id.contacts);
        emptyView = (LinearLayout) findViewById(R.id.contact_empty);
        emptyText = (TextView) findViewById(R.id.contact_text);
        unboundIcon = (ImageView) findViewById(R.id.contacts_unbound);
        actionButton = (Button) findViewById(R.id.button);
    }

    private void initTitle() {
        setTitle(R.string.Contacts);
        setRightButton(R.drawable.add_local_contacts_selector,  false);
        // presenter comes from its field initializer, which runs before onCreate, so the delay is
        // applied to the live instance here.
        if (presenter != null) {
            presenter.setDelay(3000);
        }
    }

    private void initListeners() {
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactActivity.this, SelectContactsActivity.class);
                startActivity(intent);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (ContactRules.isSyncEnabled()) {
                   refresh(true);
               }else {
                   showSyncDialog();
               }

            }
        });
    }

	@Override
	public void onResume() {
		super.onResume();
        // With the address book enabled, the action button is hidden and a silent reload runs.
        // Otherwise the empty view shows a prompt to enable it, and the title is reset without any
        // reload.
        if (DbState.isAddressBookEnabled()) {
            emptyText.setText(R.string.phone_contact_empty);
            actionButton.setVisibility(View.GONE);
            refresh(false);;
        }else {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.contactsync_enable_addressbook);
            actionButton.setVisibility(View.VISIBLE);
            showContacts();
        }

	}

	/**
	 * showLoading is true only when the action button calls this, so onResume reloads without the
	 * progress indicator. The title shows the loading state while contactAdapter is null and the
	 * normal title otherwise; the reload runs in both cases.
	 */
	private void refresh(boolean showLoading) {
        if (showLoading) {
            showLoadingProgress();
        }
        if (contactAdapter == null) {
            showLoading();
		} else {
			showContacts();
		}

        presenter.reload();
    }
	

    private void showLoading() {
        showTitleProgress();
        setTitle(R.string.Loading);
    }

    final void showContacts() {
        hideTitleProgress();
        setTitle(R.string.Contacts);
    }

    /**
     * Picks a destination from the cached user. Null means the number has no account, so an SMS
     * invite goes to rawContactsPhone. A friend opens the chat, and anyone else opens their
     * profile, tagged with the source marker passed under intent_from_activity.
     */
    private void openContact(CachedUser localUser, String rawContactsPhone) {
		if (localUser == null) {
			ChatLocationUtil.inviteBySms(this, rawContactsPhone,R.string.share_smscontent);
		} else if (ContactRules.isFriend(localUser)){
			Intent i = new Intent();
			i.setClass(getApplicationContext(), ChatActivity.class);
			i.putExtra("cocoIdIndex", localUser.getUid());
			startActivity(i);
		} else {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), FriendInfoActivity.class);
            i.putExtra("cocoIdIndex", localUser.getUid());
            i.putExtra("intent_from_activity", 999000005);
            startActivity(i);
        }
	}

	//***********************************************************************************************
	//
	//
	//                         AddressBook Sync
	//
	//***********************************************************************************************

	private CocoDialog syncDialog = null;

	/**
	 * The dialog is built on first use and kept in syncDialog. Later calls reuse it and return
	 * early if it is already on screen, so it is never shown twice at once.
	 */
	final void showSyncDialog() {
		if (syncDialog == null) {
			syncDialog = new AlertDialogBuilder(this)
					.setTitle(R.string.device_switch_contactsync)
					.setMessage(R.string.contactsync_desc)
					.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					})
					.setPositiveButton(R.string.Yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
                                    // Yes only turns the sync flag on and closes the dialog; the
                                    // list reloads on the next button tap or change callback.
                                    ContactRules.setSyncEnabled(true);
                                    arg0.dismiss();
								}
							}).create();
        }else if (syncDialog.isShowing()) {
            return;
        }
		syncDialog.show();
	}

    /**
     * Created when the activity is constructed; the four change callbacks below all funnel into
     * its reload.
     */
    private ContactPresenter presenter = new ContactPresenter(this);
    @Override
    public void onContactChanged(ContactListener action) {
        presenter.reload();
    }

    @Override
    public void onSessionChanged(ChatSession data) {
        presenter.reload();
    }

    @Override
    public void onContactsUpdated() {
        presenter.reload();
    }

    @Override
    public void onFriendsUpdated() {
        presenter.reload();
    }

	@Override
	protected void onDestroyActivity() {
		super.onDestroyActivity();
		// Releases the presenter and drops the reference, so the activity no longer holds it after
		// destruction.
		if (presenter != null) {
            presenter.release();
            presenter = null;
        }
	}


}
