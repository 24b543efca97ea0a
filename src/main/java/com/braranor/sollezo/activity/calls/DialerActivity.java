/*
 * Provides a dial pad screen. Each digit key plays a DTMF tone and appends a character to the
 * digits view. It also queues a lookup of the typed number on a background HandlerThread, and that
 * lookup posts its result back to show a contact name or an add button. The tone generator is
 * created in onResume and released in onPause, with toneLock guarding every access. dialAdd shows
 * a blocking dialog and starts a remote user search. dealLocalBroadcast handles the reply, turning
 * failures into messages for processMessage or opening FriendInfoActivity on success. dialCall
 * starts a VoIP call, an ACTION_VOIP_END broadcast closes the screen, and onCocoDestroy
 * unregisters that receiver and quits the lookup looper.
 */
package com.braranor.sollezo.activity.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

/**
 * 
 * This activity allows the user to dial a number/address.
 * 
 */
public class DialerActivity extends BaseActivity
{
    private static final String TAG = "DialerActivity";

    private TextView digitsView;
    private TextView contactNameView;
    private View addButton;
    private View deleteButton;
    private View closeButton;
    

    /**
     * Null before onResume, after onPause, or when creation threw; every read and write goes
     * through toneLock.
     */
    private ToneGenerator toneGenerator;
    private final Object toneLock = new Object();
    private AudioManager audioManager;

    /**
     * Settings.System key read in onResume; a missing value defaults to 1, which enables tones.
     */
    private static final String DTMF_TONE_TYPE_WHEN_DIALING = "dtmf_tone";

    /**
     * ToneGenerator volume on its 0 to 100 scale.
     */
    private static final int TONE_RELATIVE_VOLUME = 80;
    
    private boolean dtmfToneEnabled;
    

    
/**
 * Runs on its own HandlerThread; it handles only what == 1 messages, whose obj is the Long from
 * parseCocoId.
 */
private android.os.Handler nameLookupHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_main);
        // Paired with the pop_up_out exit animation set in finish.
        overridePendingTransition(R.anim.pop_up_in, 0);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        contactNameView = (TextView) findViewById(R.id.dial_contact_name);

        closeButton = findViewById(R.id.dial_close);
        closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }});
        
        addButton = findViewById(R.id.dial_add);
        digitsView = (TextView) findViewById(R.id.digits);
        deleteButton = findViewById(R.id.dial_delete);
        
        // A long press clears all input; once setText(null) runs the text is empty, so the checks
        // below always clear the name and hide both buttons.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {

                digitsView.setText(null);
                contactNameView.setText(digitsView.getText().length() > 0 ? "  " :null);
                addButton.setVisibility(digitsView.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                deleteButton.setVisibility(digitsView.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                return true;
            }
        });
        // Gives lookups their own thread so findUser never runs on the UI thread; the thread lives
        // until onCocoDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("GetCocoNameThread");
        handlerThread.start();
        
        // looks up the typed coco number off the main thread
        nameLookupHandler = new android.os.Handler(handlerThread.getLooper()){

            @Override
            public void handleMessage(Message msg) {

                if(msg.what == 1)
                {
                    // Holds -1 when the text did not parse, so findUser is then called with "-1".
                    Long cocoId = (Long)msg.obj;
                
                    	// Runs on the lookup thread; the result is handed to getHandler() before
                    	// any view is touched.
                    	final UserModel user = UserManager2.findUser(cocoId + "");
                        getHandler().post(new Runnable(){

                            @Override
                            public void run() {

                                // Compares the found user's number with the text shown now, so a
                                // result for an older input, for example "12" after the user has
                                // typed "123", is not applied.
                                if(user != null  && user.getCocoNumber().equals(digitsView.getText()))
                                {
                                    if (user.isExistInDB()) 
                                    {
                                        // A friend shows their display name and hides the add
                                        // button; a non-friend shows a two-space placeholder and
                                        // the add button.
                                        contactNameView.setText(FriendHelper.isFriend(user.getUserId()) ? user.getDisplayName() : "  ");
                                        addButton.setVisibility(FriendHelper.isFriend(user.getUserId()) ?  View.INVISIBLE : View.VISIBLE);
                                    } else {
                                        // A user not stored in the DB gets the same placeholder
                                        // and add button as long as some digits are present.
                                        contactNameView.setText(digitsView.getText().length() > 0 ? "  " : null);
                                        addButton.setVisibility(digitsView.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                                    }
                                }
                                
                            }});
                }
            }
        };


        // Registered here once and unregistered in onCocoDestroy.
        registerVoipReceiver();
    }

    
    @Override
    protected void onResume() {
        super.onResume();

        // retrieve the DTMF tone play back setting.
        dtmfToneEnabled = Settings.System.getInt(this.getContentResolver(),
                DTMF_TONE_TYPE_WHEN_DIALING, 1) == 1;

        // if the tone generator creation fails, just continue without it.
        synchronized (toneLock) {
            // Created lazily on each resume; if creation throws, it stays null and playTone and
            // stopTone only log and return.
            if (toneGenerator == null) {
                try {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_RELATIVE_VOLUME);
                } catch (RuntimeException e) {
                    AZusLog.w(TAG, "Exception caught while creating local tone generator: " + e);
                    toneGenerator = null;
                }
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Make sure we don't leave this activity with a tone still playing.
        stopTone();
        // Released on every pause so the audio resource is not held while the screen is hidden;
        // onResume creates a new one.
        synchronized (toneLock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
    }
    
    

    @Override
    public void finish() {
        super.finish();
        // Exit animation matching the pop_up_in entry animation from onCreate.
        overridePendingTransition(0, R.anim.pop_up_out);
    }
    
    public void dialAdd(View v)
    {
        if (TextUtils.isEmpty(digitsView.getText()) == false) {
            
            // The dialog stays up until dealLocalBroadcast or processMessage calls
            // hideLoadingDialog.
            showLoadingDialogCantCancel();
            
            // The category string passed here is the one wrapLocalBroadcastFilter adds, alongside
            // action_getsimple_end.
            UserManager2.updateUserField(digitsView.getText() + "", "catagory_getsimple_findfriend", 2);
        }
    }
    /**
     * Removes the last character, e.g. "1234" becomes "123", then replaces any queued lookup with
     * one for the shortened text.
     */
    public void dialDelete(View v)
    {
        final CharSequence digits = digitsView.getText();
        if(TextUtils.isEmpty(digits) == false)
        {
            digitsView.setText(digits.subSequence(0, digits.length() - 1));
            
            // Drops a lookup that is queued but not yet running; one already running still posts,
            // and the equality check in handleMessage discards it.
            nameLookupHandler.removeMessages(1);
            
            if(digitsView.getText().length() > 0)
            {
                Message message = nameLookupHandler.obtainMessage(1);
                message.obj = parseCocoId(digitsView.getText() + "");
                nameLookupHandler.sendMessage(message);
            }
            addButton.setVisibility(digitsView.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            deleteButton.setVisibility(digitsView.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // Checked even when nothing was deleted, so the name is cleared whenever the field ends up
        // empty.
        if(TextUtils.isEmpty(digitsView.getText()))
        {
        	 contactNameView.setText(null);
        }
       
    }
    
    /**
     * Returns -1 for empty text, text with * or #, or a number too large for a long, e.g. "12*"
     * gives -1 and "4021" gives 4021.
     */
    private long parseCocoId(String str)
    {
        if(!TextUtils.isEmpty(str))
        {
            try {
                return Long.parseLong(str);
            }catch (NumberFormatException e) {
            }
        }
        return -1L;
    }
    
    public void dialCall(View v)
    {
        // When the helper returns true the call is abandoned here and must be started again by the
        // user.
        if (PermissionHelper.requestCallPermissions(this, true, null)) {
            return;
        }
        final UserModel user = CurrentUserManager.getCurrentUser();
        if(user != null && !TextUtils.isEmpty(digitsView.getText()))
        {
            long cocoId = parseCocoId(digitsView.getText() + "");
            // The own-number check runs before the parse check, so dialing one's own number always
            // shows that_is_you.
            if(user.getCocoNumber().equals(digitsView.getText().toString()))
            {
                toast(R.string.that_is_you);
                return;
            }
            
            // Catches text that does not parse, for example anything containing * or #.
            if (cocoId == -1) 
            {
                toast(R.string.login_invalidnum);
                return;
            }
            
            // Passes the parsed value, not the raw text, so leading zeros are dropped: "007" is
            // sent as "7".
            VoipManager.onVoipMessageReceived(this, cocoId + "", 0);
        }
    }
    
    /**
     * Maps each key id to a character and a DTMF tone; * uses TONE_DTMF_S and # uses TONE_DTMF_P.
     */
    public void digitClick(View v)
    {
        final CharSequence digits = digitsView.getText();
        String str = null;
        int dial_num = -1;
        switch (v.getId()) {
            case R.id.dial_num_0:
                str = "0";
                dial_num = ToneGenerator.TONE_DTMF_0;
                break;
            case R.id.dial_num_1:
                str = "1";
                dial_num = ToneGenerator.TONE_DTMF_1;
                break;
            case R.id.dial_num_2:
                dial_num = ToneGenerator.TONE_DTMF_2;
                str = "2";
                break;
            case R.id.dial_num_3:
                dial_num = ToneGenerator.TONE_DTMF_3;
                str = "3";
                break;
            case R.id.dial_num_4:
                str = "4";
                dial_num = ToneGenerator.TONE_DTMF_4;
                break;
            case R.id.dial_num_5:
                dial_num = ToneGenerator.TONE_DTMF_5;
                str = "5";
                break;
            case R.id.dial_num_6:
                dial_num = ToneGenerator.TONE_DTMF_6;
                str = "6";
                break;
            case R.id.dial_num_7:
                dial_num = ToneGenerator.TONE_DTMF_7;
                str = "7";
                break;
            case R.id.dial_num_8:
                dial_num = ToneGenerator.TONE_DTMF_8;
                str = "8";
                break;
            case R.id.dial_num_9:
                dial_num = ToneGenerator.TONE_DTMF_9;
                str = "9";
                break;
            case R.id.dial_num_x:
                dial_num = ToneGenerator.TONE_DTMF_S;
                str = "*";
                break;
            case R.id.dial_num_j:
                dial_num = ToneGenerator.TONE_DTMF_P;
                str = "#";
                break;

            default:
                break;
        }
        // An unknown view id leaves dial_num at -1 and str null, so no tone plays and no text
        // changes, but the button visibility below is still refreshed.
        if(dial_num >= 0)
        {
            // Plays a 150 ms tone; startTone stops any tone already playing.
            playTone(dial_num, 150);
        }
        if(!TextUtils.isEmpty(str))
        {
            // digits was read before the switch, so this appends, e.g. "12" plus "3" gives "123".
            digitsView.setText(digits + str);
            
            // Keeps at most one lookup queued: the newest text replaces any pending request.
            nameLookupHandler.removeMessages(1);
            Message message = nameLookupHandler.obtainMessage(1);
            message.obj = parseCocoId(digitsView.getText() + "");
            nameLookupHandler.sendMessage(message);
        }
        addButton.setVisibility(digitsView.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        deleteButton.setVisibility(digitsView.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {

        // Receives the reply to the search started in dialAdd.
        filter.addAction("action_getsimple_end");
        filter.addCategory("catagory_getsimple_findfriend");
    }


    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {

        String action = intent.getAction();
        if("action_getsimple_end".equals(action))
        {
            // A reply without extra_errcode gets -1 and reaches the default branch, which only
            // hides the dialog.
            int errcode = intent.getIntExtra("extra_errcode", -1);
            AZusLog.d(TAG, "code ==" + errcode);
            switch (errcode) {
                
                // 166 becomes message 2, which shows network_error; 4012 becomes message 3, which
                // shows user_no_exist. processMessage hides the dialog in both cases.
                case 166:
                    sendMessage(2);
                    break;
                    
                case 4012:
                    sendMessage(3);
                    break;
                    
                case 165:
                    
                    hideLoadingDialog();
                    // A 165 reply without cocoIdIndex is treated like code 166 and shows the
                    // network error.
                    long cocoIdIndex = intent.getLongExtra("cocoIdIndex", -1);
                    if(cocoIdIndex == -1)
                    {
                        sendMessage(2);
                        return;
                    }
                    
                    // A search that returns one's own number shows that_is_you instead of opening
                    // a profile.
                    String myCocoId = CurrentUserManager.getCurrentUser().getCocoNumber();
                    if (myCocoId.equals(cocoIdIndex + ""))
                    {
                        sendMessage(4);
                        return;
                    }
                    
                    // Queues the name lookup again so the name and add button reflect any stored
                    // data for the searched user.
                    nameLookupHandler.removeMessages(1);
                    if(digitsView.getText().length() > 0)
                    {
                        Message message = nameLookupHandler.obtainMessage(1);
                        message.obj = parseCocoId(digitsView.getText() + "");
                        nameLookupHandler.sendMessage(message);
                    }
                    
                    // Opens the profile for the found id, asks it to fetch user info, and tags the
                    // source as friend search.
                    Intent intent1 = new Intent();
                    intent1.putExtra("cocoIdIndex", cocoIdIndex);
                    intent1.putExtra("intent_fetch_user_info", true);
                    intent1.putExtra("intent_from_source", EPLUGINID.EPLUGINID_SEARCH_FRIEND.getValue());
                    intent1.setClass(this, FriendInfoActivity.class);
                    startActivity(intent1);
                    break;
                default:
                    
                    hideLoadingDialog();
                    break;
            }
        }
       
    }

    @Override
    public void processMessage(Message msg) {

        super.processMessage(msg);
        switch (msg.what) {

            case 2:
                
                toastLong(R.string.network_error);
                hideLoadingDialog();
                break;
                
            case 3:

                toastLong(R.string.user_no_exist);
                hideLoadingDialog();
                break;
                
            case 4:

                toastLong(R.string.that_is_you);
                hideLoadingDialog();
                break;
                
            default:
            break;
        }
    }

    
    /**
     * Play a tone for the given keyCode.
     * 
     * @param tone a tone code from {@link ToneGenerator}
     */
    private void playTone(int tone, int durationMs) {
        
        
        // Do nothing if tones are disabled or the phone is in silent or vibrate mode.
        int ringerMode = audioManager.getRingerMode();
        if (!dtmfToneEnabled
                || ringerMode == AudioManager.RINGER_MODE_SILENT
                || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }

        // Holding toneLock keeps the null check and startTone together, so they cannot interleave
        // with the release in onPause.
        synchronized (toneLock) {
            if (toneGenerator == null) {
                AZusLog.w(TAG, "playTone: mToneGenerator == null, tone: "
                        + tone);
                return;
            }

            // Start the new tone (will stop any playing tone)
            toneGenerator.startTone(tone, durationMs);
        }
    }

    
    /**
     * Stop the tone if it is played.
     */
    private void stopTone() {
        // if local tone playback is disabled, just return.
        if (!dtmfToneEnabled) {
            return;
        }
        // Same lock as playTone and onPause, so stopTone never acts on a generator that is being
        // released.
        synchronized (toneLock) {
            if (toneGenerator == null) {
                AZusLog.w(TAG, "stopTone: mToneGenerator == null");
                return;
            }
            toneGenerator.stopTone();
        }
    }
    @Override
    protected void onCocoDestroy() {

        // Unregisters the VoIP receiver and quits the lookup looper, which ends its thread;
        // lookups still queued are dropped.
        super.onCocoDestroy();
        LocalBroadcastHelper.unregisterReceiver(voipEndReceiver);
        if (nameLookupHandler != null) {
            nameLookupHandler.getLooper().quit();
        }
    }


    /**
     * Closes the dial pad when a VoIP call ends, so the user does not return to it after a call.
     */
    private final BroadcastReceiver voipEndReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("ACTION_VOIP_END".equals(action))
            {
                finish();
            }
        }
    };


    /**
     * Uses the local broadcast helper, so only in-app ACTION_VOIP_END broadcasts reach
     * voipEndReceiver.
     */
    private void registerVoipReceiver()
    {
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("ACTION_VOIP_END");
        LocalBroadcastHelper.registerReceiver(voipEndReceiver, refreshFilter);

        AZusLog.e(TAG, "注册广播 ");
    }
}
