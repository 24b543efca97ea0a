/*
 * The top-level settings screen: it opens the notification, privacy, general, about and
 * social-link screens from rows, and handles signing out. Sign-out sends a SignOut request with
 * checkPwd set. A return code of 10 opens SetPasswordActivity instead of signing out. Any other
 * outcome of ajaxOut saves the last-login token under memory keys, logs the session out, blanks
 * the token keys, clears local stores and finishes. A failed request posts a handler message that
 * handleMessage turns into a network-error toast. onResume and sign-state changes choose between
 * two refresh tasks posted to the handler, depending on FeedbackDb.hasFeedback().
 */
package com.braranor.sollezo.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sollezo.account.SignOut;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.ContactDao;
import com.braranor.sollezo.component.db.DatabaseCleaner;
import com.braranor.sollezo.component.db.FeedbackDb;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.logic.contacts.ContactsManager;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.util.PreferenceStore;
import com.synccontacts.sync.ContactSync;

public class GeneralSettingsActivity extends BaseActivity {

    /**
     * Fixed at 0, the same value that handleMessage's case 0 handles; it is used as the first
     * argument of the failure message sent from ajaxFail.
     */
    final private int stateFlag = 0;
    
    ActionMenu menu;

    ImageView badgeView;
    
    private Button signOutButton = null;

    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Closes the signing-out progress dialog opened in checkPassworkAndSignOut and tells
            // the user the request failed.
            case 0:
                hideProgress();
                showToast(R.string.network_error);
            default:
                break;
        }
    }
    
    /**
     * Builds the sign-out menu only on the first call and reuses it afterwards; its single item,
     * with id 1, is handled by OnSignOutMenuListener.
     */
    final void createMenu(){
        if (menu == null) {
            menu = new ActionMenu(this);
            menu.setHeader(R.string.logout_pwencrypt_desc);
            menu.setStyle(2);
            menu.addItem(1, getString(R.string.more_log_out), 1, 0, new OnSignOutMenuListener(this));        
        }
    }

    
    /**
     * Check if the user has set the password and sign out
     */
    public void checkPassworkAndSignOut(View view) {
        
        // The progress dialog opened here is closed on every path: the set-password branch, the
        // sign-out branch, or the failure message in handleMessage.
        showProgress(getString(R.string.settingview_signingout), -1, false, false);

        SignOut request = new SignOut() {
            
            @Override
            public void ajaxOut() {
                // 10: a password has to be set before signing out
                if(10 == returnCode){
                    hideProgress();
                    Intent intent = new Intent();
                    intent.setClass(GeneralSettingsActivity.this, SetPasswordActivity.class);
                    startActivity(intent);
                }else{
                    // The token and salt are copied to the memory keys before the logout, and
                    // before the original keys are blanked below; reversing that order would copy
                    // empty strings.
                    if(RpcClient.getSession() != null){
                        PreferenceStore preferenceStore = CocoApplication.getPrefs();    
                        if(preferenceStore!=null){
                            String preferenceToken = preferenceStore.getString("prefence_last_login_user_token", "");
                            String preferenceTokenSalt = preferenceStore.getString("prefence_last_login_user_token_salt", "");                   
                            preferenceStore.putString("prefence_last_login_user_token_momory", preferenceToken);
                            preferenceStore.putString("prefence_last_login_user_token_salt_momory", preferenceTokenSalt);                   
                        }                    
                        RpcClient.getSession().logout(true,false);                    
                    }
                    // The token keys are blanked even when there is no session, so a later start
                    // cannot find the last user's token under these keys.
                    PreferenceStore preferenceStore = CocoApplication.getPrefs();                
                    if(preferenceStore!=null){
                        preferenceStore.putString("prefence_last_login_user_token", "");
                        preferenceStore.putString("prefence_last_login_user_token_salt", "");     
                    }
                    // Clears the event bus, the databases, the contacts and the contact-sync state
                    // before finishing, so no data from the signed-out account remains in memory
                    // or storage.
                    EventBus.getDefault().clear();
                    DatabaseCleaner.clearAll();
                    ContactDao.clearAll();
                    ContactSync.reset();
                    ContactsManager.reset();
                    hideProgress();   
                    GeneralSettingsActivity.this.finish();

                }
                
            }
            
            @Override
            public void ajaxFail() {
                // Runs instead of ajaxOut when the request fails; the message is handled by
                // handleMessage on the handler's thread rather than here.
                sendHandlerMessage(stateFlag,null,stateFlag+10);
            }
        };
        request.timeout = false;
        request.checkPwd = true;
        RpcClient.send(request);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Settings);
        setContentLayout(R.layout.general_setting_activity);
        setLeftButton(R.string.Back, true, true);
        
        this.signOutButton = (Button)findViewById(R.id.sign_out_btn);
        this.signOutButton.setOnClickListener(new OnSignOutClickListener(this));
        findViewById(R.id.row_notifications).setOnClickListener(new OnNotificationsRowClickListener(this));
        findViewById(R.id.row_privacy).setOnClickListener(new OnPrivacyRowClickListener(this));
        findViewById(R.id.row_general).setOnClickListener(new OnGeneralRowClickListener(this));
        findViewById(R.id.row_about).setOnClickListener(new OnAboutRowClickListener(this));        
        findViewById(R.id.row_linkFacebook).setOnClickListener(new OnFacebookRowClickListener(this));      
        findViewById(R.id.row_followTwitter).setOnClickListener(new OnTwitterRowClickListener(this));   

        this.badgeView = (ImageView)findViewById(R.id.item_badge);
    }
    

    @Override
    public void onResume(){
        super.onResume();
        this.refreshSignState();
    }

    @Override
    public void onSignStateChanged() {
        this.refreshSignState();
    }

    /**
     * The task is posted to the handler instead of run inline, so the view update runs on the
     * handler's thread after the current callback returns.
     */
    private void refreshSignState() {
        if(FeedbackDb.hasFeedback()) {
            getHandler().post(new OnSignedInRefreshTask(this));
        }else {
            getHandler().post(new OnSignedOutRefreshTask(this));
        }
    }



    /**
     * Detaches and drops the sign-out button's listener so the released activity is no longer held
     * by it; the null check keeps a second call harmless.
     */
    @Override
    protected void releaseViews() {
        super.releaseViews();
        if(this.signOutButton != null) {
            this.signOutButton.setOnClickListener(null);
            this.signOutButton = null;
        }
    }
}
