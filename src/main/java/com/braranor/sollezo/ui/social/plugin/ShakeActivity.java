/*
 * Runs a shake-to-meet screen: accelerometer samples are turned into shake detections, and a
 * detected shake leads to an RPC that returns nearby users, which are cached, saved and listed in
 * a sliding drawer. onSensorChanged counts fast motions and calls onShakeDetected, which hands off
 * to the UI thread only when the network is up and no help is shown. startShake sends a Shake
 * request carrying the latest latitude and longitude. Its callbacks compare shakeRequestTime with
 * their own start time, so only the newest request is handled; stopShake sets that field to 0,
 * which makes every pending response stale. The sensor and location listeners are registered in
 * onResume and removed in onPause.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.FloatMath;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.sollezo.im.Shake;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.ui.contacts.FriendInfoActivity;
import com.braranor.sollezo.ui.setting.EditProfileActivity;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.NetworkUtil;
import com.braranor.sollezo.util.SoundPlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is its own accelerometer and location listener; the field state decides what a
 * shake and the back key do.
 */
public class ShakeActivity extends BaseActivity implements SensorEventListener, LocationListener {
    private static final String CLASSNAME = "ShakeActivity";
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;

    /**
     * upPart and downPart are the two halves that stopShake slides out to the left and right, and
     * that leftInAnim and rightInAnim bring back.
     */
    RelativeLayout upPart;
    RelativeLayout downPart;
    SlidingDrawer slidingDrawer;
    ImageView drawerIcon;
    private Animation upOutAnim;

    private Animation downOutAnim;
    Animation leftInAnim;
    Animation rightInAnim;
    Animation downSlideAnim;
    private Animation upShowAnim;
    private Animation upInAnim;
    Animation helpInAnim;
    private Animation helpOutAnim;
    // durations
    private final int animDurationLong = 300;
    private final int animDurationShort = 150;
    private final int animDurationMedium = 150;
    private final float fullScale = 1f;
    /**
     * The descriptors are opened in onCreate, but playSound only compares them by identity to pick
     * a SoundPlayer method and never reads them.
     */
    private AssetFileDescriptor shakeOpenSound = null;
    AssetFileDescriptor shakeCloseSound = null;
    AssetFileDescriptor noResultSound = null;
    AssetFileDescriptor yesResultSound = null;

    View contactInfoView;
    ImageView contactIcon;
    ImageView contactGender;
    TextView contactName;
    TextView contactDistance;

    ImageView helpIcon;
    LinearLayout searchingLayout;

    LinearLayout helpContainer;

    int screenWidth;
    int screenHeight;

    // handler messages
    private static final int MSG_HIDE_NORESULT = 0;
    /**
     * Codes sent with a delay to handler (a ShakeHandler) from the shake response callbacks.
     */
    private static final int MSG_CLOSE_SEARCHCONTENT = 1;

    // 0: main view, 1: drawer open, 2: help shown
    int state = 0;

    // sensor data
    private int shakeCount = 0;
    /**
     * The starting value of -1 on each axis and the zero lastSensorTime mean the first sample is
     * measured over the whole time since the epoch, so its speed is near zero and it never counts
     * as a motion.
     */
    private float lastAccelX = -1;
    private float lastAccelY = -1;
    private float lastAccelZ = -1;
    /**
     * lastMotionTime is when the last fast sample came; more than 500 ms after it, shakeCount is
     * reset. lastShakeTime keeps detected shakes at least 1000 ms apart.
     */
    private long lastMotionTime;
    private long lastShakeTime;
    private long lastSensorTime;
    /**
     * These stay 0 until a last known fix or a location update arrives, and every shake request
     * sends whatever they hold at that moment.
     */
    private double longitude = 0;
    private double latitude = 0;
    private LocationManager locationManager = null;
    private SensorManager sensorManager;
    // shake result users
    SparseArray<ShakeUser> nearbyUsers = new SparseArray<ShakeUser>();
    /**
     * Start time of the shake request that is still wanted; 0 means none is wanted.
     */
    long shakeRequestTime = 0L;
    /**
     * Uids from the latest successful response; when it is not empty, refreshList can limit the
     * list to these users.
     */
    private final Set<Integer> matchedUids = new HashSet<Integer>();
    ShakeUser selectedUser = null;
    private boolean muted = false;

    ImageView downImage = null;
    ImageView upImage = null;
    
    private FrameLayout shakeRoot;

    /**
     * stopShake removes this runnable before posting it again, so repeated calls leave only one
     * pending.
     */
    private final Runnable hideRunnable = new HideShakeRunnable(this);

    private final View.OnTouchListener touchListener = new ShakeTouchListener(this);

    private ListView listView = null;
    /**
     * Rebuilt from scratch on every refreshList call.
     */
    private List<ListItem> listItems = new LinkedList<ListItem>();
    private IconGridAdapter listAdapter = null;

    /** Load saved shake users */
    private void loadShakeUsers() {
        // Clears first, so a failed parse leaves only the entries read before the failure; a uid
        // that appears twice keeps its last entry.
        nearbyUsers.clear();
        try {
            String serialized = SettingStore.getString("shake_users", null);
            // A missing or empty setting leaves the map empty.
            if (serialized != null && serialized.length() >= 1) {
                JSONArray usersJson = new JSONArray(serialized);
                int count = usersJson.length();
                JSONObject item;
                ShakeUser user;
                int uid;
                for (int i = 0; i < count; ++i) {
                    item = usersJson.getJSONObject(i);
                    user = new ShakeUser();
                    uid = item.getInt("uid");
                    user.user = (UserManager.getUser(uid));
                    user.shakeTime = (item.getLong("shakeTime"));
                    user.distance = (item.getInt("distance"));
                    nearbyUsers.put(uid, user);
                }
            }
        } catch (Exception e) {
            Logger.error(CLASSNAME, e);
        }
    }

    /** Save shake users */
    final void saveShakeUsers() {
        // Writes the same uid, shakeTime and distance keys that loadShakeUsers reads, one JSON
        // object per map entry in SparseArray index order.
        try {
            JSONArray usersJson = new JSONArray();
            int count = nearbyUsers.size();
            JSONObject item;
            ShakeUser su;
            for (int i = 0; i < count; ++i) {
                su = nearbyUsers.valueAt(i);
                item = new JSONObject();
                item.put("uid", su.user.getUid());
                item.put("shakeTime", su.shakeTime);
                item.put("distance", su.distance);
                usersJson.put(item);
            }
            // Replaces the whole stored list every time; any exception above is only logged and
            // nothing is saved.
            new SettingItem("shake_users", usersJson.toString()).save();
        } catch (Exception e) {
            Logger.error(CLASSNAME, e);
        }
    }
    /**
     * Receives the MSG_HIDE_NORESULT and MSG_CLOSE_SEARCHCONTENT codes.
     */
    Handler handler = new ShakeHandler(this);

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentLayout(R.layout.shake);

        // get screen size
        Display dispLay = getWindowManager().getDefaultDisplay();
        screenWidth = dispLay.getWidth();
        screenHeight = dispLay.getHeight();

        // audio manager for the volume keys
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // anim for help
        {
            // Slides the help panel in from one own width to the right and one own height above;
            // helpOutAnim runs the reverse over the same 400 ms, and its listener reacts when it
            // ends.
            helpInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            helpInAnim.setDuration(400L);
            helpInAnim.setFillAfter(false);
            helpOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            helpOutAnim.setDuration(400L);
            helpOutAnim.setFillAfter(false);
            helpOutAnim.setAnimationListener(new HelpOutAnimationListener(this));
        }

        // help
        helpContainer = (LinearLayout) this.findViewById(R.id.help_container);
        helpIcon = (ImageView) helpContainer.findViewById(R.id.shake_helpicon);
        // Help opens from the shake_help view; a tap on the open panel goes to
        // HelpContainerClickListener.
        this.findViewById(R.id.shake_help).setOnClickListener(new ShakeHelpClickListener(this));
        helpContainer.setOnClickListener(new HelpContainerClickListener(this));

        // title bar
        setTitle(R.string.social_shake);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.icon_set, false);

        shakeRoot = (FrameLayout) findViewById(R.id.shake_root);
        // The title bar's right button uses a listener that is given this activity.
        getRightButton().setOnClickListener(new ShakeRootClickListener(this));

        upPart = (RelativeLayout) this.findViewById(R.id.up_part);
        downPart = (RelativeLayout) this.findViewById(R.id.down_part);

        // search status
        searchingLayout = (LinearLayout) findViewById(R.id.shake_searching);

        // view to display current result user
        contactInfoView = findViewById(R.id.contact_info);
        contactInfoView.setOnClickListener(new ContactInfoClickListener(this));
        contactIcon = (ImageView) contactInfoView.findViewById(R.id.contact_icon);
        contactGender = (ImageView) contactInfoView.findViewById(R.id.contact_gender);
        contactName = (TextView) contactInfoView.findViewById(R.id.contact_name);
        contactDistance = (TextView) contactInfoView.findViewById(R.id.contact_distance);

        // sound
        shakeOpenSound = getResources().openRawResourceFd(R.raw.shake_open);
        shakeCloseSound = getResources().openRawResourceFd(R.raw.shake_close);
        noResultSound = getResources().openRawResourceFd(R.raw.result_no_01);
        yesResultSound = getResources().openRawResourceFd(R.raw.result_yes_01);

        drawerIcon = (ImageView) this.findViewById(R.id.drawer_icon);

        // shake users
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        listView = (ListView) slidingDrawer.findViewById(R.id.list_view);

        // The drawer listeners receive this activity, so they can see and change the field state.
        slidingDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
        slidingDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));

        // animations
        upShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        // upShowAnim lifts a view by its own height and, with fillAfter, keeps it there; its
        // listener runs when it ends.
        upShowAnim.setDuration(animDurationMedium);
        upShowAnim.setFillAfter(true);
        upShowAnim.setAnimationListener(new ResultAnimationListener(this));

        upInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // upInAnim brings a view down from one own height above its place, back to where it sits.
        upInAnim.setDuration(animDurationMedium);
        upInAnim.setFillAfter(false);

        // Starts two own heights above the view's place; its listener runs when the slide ends.
        downSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        downSlideAnim.setDuration(animDurationLong);
        downSlideAnim.setFillAfter(false);
        downSlideAnim.setAnimationListener(new DownSlideAnimationListener(this));

        // up part out to the left & down part out to the right
        upOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // With fillAfter the halves stay off screen after the 300 ms slide until another animation
        // is started on them.
        upOutAnim.setDuration(animDurationLong);
        upOutAnim.setFillAfter(true);
        upOutAnim.setAnimationListener(new UpOutAnimationListener(this));

        downOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        downOutAnim.setDuration(animDurationLong);
        downOutAnim.setFillAfter(true);

        leftInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // leftInAnim and rightInAnim bring the halves back from off screen left and right over 150
        // ms; only leftInAnim has a listener.
        leftInAnim.setDuration(animDurationMedium);
        leftInAnim.setFillAfter(false);
        leftInAnim.setAnimationListener(new LeftInAnimationListener(this));

        rightInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        rightInAnim.setDuration(animDurationMedium);
        rightInAnim.setFillAfter(false);

        downImage = (ImageView) findViewById(R.id.shake_down_img);
        upImage = (ImageView) findViewById(R.id.shake_up_img);

        // sensor and location services
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is tried first and the network fix only if it is null; if both are null the
        // coordinates stay 0.
        Location location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

        // Users saved in an earlier session are loaded and shown in full (showAllUsers true),
        // since no match exists yet.
        loadShakeUsers();

        // refresh list
        postRefresh(true);

        // Read here and again after the settings screen returns result 16.
        muted = SettingStore.getBoolean("shake_mute", false);
    }

    /**
     * A user whose uid is the signed-in user's opens EditProfileActivity; anyone else opens
     * FriendInfoActivity with the distance and uid as extras.
     */
    private void openUserDetail(ShakeUser su) {
        Intent intent = new Intent();
        int uid = su.user.getUid(); 
        if(uid== DisplayUtil.getSelfUid()){
            intent.setClass(this, EditProfileActivity.class);
        }
        else{
            intent.putExtra("intent_from_activity", 999000004);
            intent.putExtra("friend_distance", su.distance);
            intent.putExtra("cocoIdIndex", uid);
            intent.setClass(this, FriendInfoActivity.class);
        }
        startActivity(intent);
    }

    /**
     * With showAllUsers false and a non-empty match set, only matched uids that are still in
     * nearbyUsers are listed; otherwise every cached user is. Uids in the match set with no entry
     * are skipped.
     */
    private void refreshList(boolean showAllUsers) {
        listItems.clear();

        // list matched users
        if (!showAllUsers && matchedUids.size() > 0) {
            ShakeUser su;
            for (Integer id : matchedUids) {
                su = nearbyUsers.get(id);
                if (su != null) {
                    listItems.add(new ShakeUserItem(this, su));
                }
            }
        }
        // list nearby users
        else {
            int count = nearbyUsers.size();
            ShakeUser su;
            for (int i = 0; i < count; ++i) {
                su = nearbyUsers.valueAt(i);
                if (su != null) {
                    listItems.add(new ShakeUserItem(this, su));
                }
            }
        }

        // sort nearby users
        Collections.sort(listItems, new ShakeUserComparator(this));

        // show more if needed
        if (matchedUids.size() > 0 && listItems.size() < nearbyUsers.size()) {
            // A LoadMoreItem is added only when the filtered list is shorter than the cache, e.g.
            // 5 cached users and 2 matched with showAllUsers false gives 2 user rows and then the
            // load-more row.
            listItems.add(new LoadMoreItem(this));
        }

        // A new IconGridAdapter is built over listItems with two row layouts on each refresh.
        listAdapter = new IconGridAdapter(listView, new int[] { R.layout.list_item_friend_near, R.layout.list_item_shake_load_old }, listItems);
    }

    private void postRefresh(final boolean showAllUsers) {
        // Goes through runOnUiThread because handleUsers calls it from an RPC callback; when
        // already on the UI thread, Activity.runOnUiThread runs the runnable right away.
        this.runOnUiThread(new RefreshListRunnable(this, showAllUsers));
    }

    final void startShake() {

        // broadcast to other nearby users & receive their infos
        contactInfoView.setVisibility(View.GONE);
        searchingLayout.setVisibility(View.VISIBLE);
        // The local copy and the field are set together. Example: shakes at t1 and t2 send two
        // requests, and when t1's reply arrives the field holds t2, so it is ignored.
        final long requestTime = shakeRequestTime = System.currentTimeMillis();
        Shake request = new Shake() {
            @Override
            public void ajaxOut() {
                super.ajaxOut();
                if (shakeRequestTime != requestTime) { // only the latest shake request is handled
                    return;
                }
                // RpcClient.checkReturnCode sees every return code of the current request before
                // the branch on success.
                RpcClient.checkReturnCode(this.returnCode);
                if (this.returnCode != 0) {
                    showNetworkError();
                } else {
                    // The match set is replaced even by an empty or null uid list, so earlier
                    // matches are cleared before the error is shown.
                    setMatchedUids(this.uids);
                    if (this.uids == null || this.uids.length < 1) {
                        showNetworkError();
                    } else {
                        handleUsers();
                    }
                }
            }

            // The names, genders, status and avatars arrays are read at the same index as uids, so
            // each must be at least as long as uids.
            private void handleUsers() {
                // wait some time for the result views to show
                handler.sendEmptyMessageDelayed(MSG_HIDE_NORESULT, animDurationMedium);

                // add to cache manager first
                int length = this.uids.length;
                CachedUser cu = null;
                CachedUser firstCu = null;
                // Each uid's cache entry is created if missing, updated and saved; firstCu keeps
                // the entry for uids[0], which is shown first.
                for (int i = 0; i < length; ++i) {
                    cu = UserManager.getCachedUser(this.uids[i]);
                    if (cu == null) {
                        cu = new CachedUser(this.uids[i]);
                    }
                    cu.setName( this.names[i]);
                    cu.setGender( this.genders[i]);
                    cu.setStatus( this.status[i]);
                    cu.setAvatar( this.avatars[i]);
                    cu.save();
                    if (i == 0) {
                        firstCu = cu;
                    }
                }

                // Checked again because stopShake or a newer shake may have changed the token
                // while the cache was being written.
                if (shakeRequestTime == requestTime) {
                    // cache users
                    int count = this.uids.length;

                    ShakeUser user;

                    int uid;
                    for (int i = 0; i < count; ++i) {
                        uid = this.uids[i];
                        // A user already in the map keeps its ShakeUser object and only gets a new
                        // distance and shake time; a new uid gets a new entry.
                        user = nearbyUsers.get(uid);
                        if (user == null) {
                            user = new ShakeUser();
                            nearbyUsers.put(uid, user);
                        }
                        user.user= UserManager.getUser(uid);
                        user.distance= (this.distance[i]);
                        user.shakeTime= requestTime;
                    }
                    // Saves the whole map, including users from earlier shakes, not just this
                    // response.
                    saveShakeUsers();

                    // refresh list
                    postRefresh(false);
                    // display the first user
                    postRunnable(new UsersShownRunnable(this, requestTime, firstCu));
                }
            }

            // Shows a toast, closes the searching view after 150 ms and posts a
            // NetworkErrorRunnable; it is used both for non-zero return codes and for empty
            // results.
            private void showNetworkError() {
                showToast(R.string.network_error);
                handler.sendEmptyMessageDelayed(MSG_CLOSE_SEARCHCONTENT, animDurationMedium);
                // refresh
                postRunnable(new NetworkErrorRunnable(this));
            }

            @Override
            public void ajaxFail() {
                if (shakeRequestTime == requestTime) {
                    showNetworkError();
                }
            }
        };
        // Coordinates are 0,0 when no fix has been seen.
        request.lat= (latitude);
        request.lng= (longitude);
        request.language= (LanguageUtil.getLanguage());
        RpcClient.send(request);
    }

    /**
     * Empties the match set, so the list falls back to showing every cached user.
     */
    final void clearMatches() {
        this.matchedUids.clear();
        postRefresh(true);
    }

    private void setMatchedUids(int[] uids) {
        // clear before
        this.matchedUids.clear();
        // A null array simply leaves the set empty.
        if (uids != null) {
            for (int uid : uids) {
                this.matchedUids.add(uid);
            }
        }
    }

    /**
     * When not muted, the sound is picked by reference equality; any descriptor other than the
     * no-result, yes-result and open sounds plays the close sound.
     */
    private void playSound(AssetFileDescriptor sound) {
        if (!muted) {
            if (sound == noResultSound) {
                SoundPlayer.getInstance().playResultNo();
            } else if (sound == yesResultSound) {
                SoundPlayer.getInstance().playResultYes();
            } else if (sound == shakeOpenSound) {
                SoundPlayer.getInstance().playShakeOpen();
            } else {
                SoundPlayer.getInstance().playShakeClose();
            }
        }

    }

    final void stopShake() {
        dismissProgress();
        // Zeroing the token makes any reply still on its way fail the shakeRequestTime check.
        shakeRequestTime = 0;

        // close the drawer to disable possible click on it
        slidingDrawer.close();

        // The result card slides out only if it is showing, and an animation still running on it
        // is cleared first.
        if (contactInfoView.getVisibility() == View.VISIBLE) {
            contactInfoView.clearAnimation();
            contactInfoView.startAnimation(downOutAnim);
        }

        searchingLayout.setVisibility(View.INVISIBLE);

        // some delays to cowork with
        // the result view out anim
        playSound(shakeOpenSound);
        // The earlier hide is cancelled and both halves' animations are cleared before the split
        // animation restarts.
        removeRunnable(hideRunnable);
        upPart.clearAnimation();
        downPart.clearAnimation();
        upPart.startAnimation(upOutAnim);
        downPart.startAnimation(downOutAnim);

        // The 450 ms delay is longer than the 300 ms split animation, so the hide runs after the
        // halves are off screen.
        postRunnableDelayed(hideRunnable, 450L);
    }

    /**
     * Lets the intro animations run only on the first resume that gets past the profile check.
     */
    boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();

        // While the profile is incomplete, request code 1029 opens the profile form and neither
        // the sensor nor the location listeners are registered.
        if (!UserInfoInitActivity.isProfileComplete()) {
            Intent intent = new Intent();
            intent.setClass(this, UserInfoInitActivity.class);
            intent.putExtra("intent_title", getString(R.string.social_shake));
            startActivityForResult(intent, 1029);
        }

        else {
        
            if (firstResume) {
                firstResume = false;
                // Posting to the image views defers the intro runnables until those views have
                // been through layout.
                upImage.post(new ShowUpAnimRunnable(this));
                downImage.post(new ShowDownAnimRunnable(this));
            }
            try {
                // Each registration has its own try, so a failure with the accelerometer or one
                // provider does not stop the others.
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            } catch (Exception e) {
                Logger.error(CLASSNAME, e);
            }
            try {
                if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                    // A minimum time of 0 and a minimum distance of 0 ask the provider for updates
                    // as often as it can give them.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                }
            } catch (Exception e) {
                Logger.error(CLASSNAME, e);
            }
            try {
                if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                }
            } catch (Exception e) {
                Logger.error(CLASSNAME, e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both listeners come off here so sensor and location callbacks stop while the screen is
        // not in front.
        sensorManager.unregisterListener(this);
        locationManager.removeUpdates(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        shakeOpenSound = null;
        noResultSound = null;
        yesResultSound = null;
        sensorManager = null;
        contactIcon = null;
        contactGender = null;
        if (helpIcon != null) {
            helpIcon.setImageBitmap(null);
            helpIcon = null;
        }
        if (slidingDrawer != null) {
            slidingDrawer.removeAllViews();
            slidingDrawer = null;
        }
        if (helpContainer != null) {
            helpContainer.removeAllViews();
            helpContainer = null;
        }
        if (upPart != null) {
            upPart.removeAllViews();
            upPart = null;
        }
        if (downPart != null) {
            downPart.removeAllViews();
            downPart = null;
        }
        if (searchingLayout != null) {
            searchingLayout.removeAllViews();
            searchingLayout = null;
        }
        telephonyManager = null;
        wifiManager = null;
        listItems.clear();
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        audioManager = null;
        if (shakeRoot != null) {
            shakeRoot.removeAllViews();
            shakeRoot = null;
        }
        System.gc();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    private void onShakeDetected() {
        // A shake is ignored when offline or when state is 2 (help shown); the work itself runs on
        // the UI thread.
        if (NetworkUtil.isConnected()) {
            if (state == 0 || state == 1) {
                runOnUiThread(new ShakeDetectedRunnable(this));
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long now = System.currentTimeMillis();
            // More than 500 ms without a fast sample starts the count again.
            if ((now - lastMotionTime) > 500) {
                shakeCount = 0;
            }
            // Samples closer than 100 ms apart are skipped, so the speed is always measured over
            // at least 100 ms.
            if ((now - lastSensorTime) > 100) {

                long diff = now - lastSensorTime;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float xDiff = x - lastAccelX;
                float yDiff = y - lastAccelY;
                float zDiff = z - lastAccelZ;
                lastAccelX = x;
                lastAccelY = y;
                lastAccelZ = z;
                // Speed is the change in acceleration divided by elapsed ms, times 10000. Example:
                // deltas of 3, 4 and 0 over 120 ms give 5 / 120 * 10000 ≈ 417, below 800; a delta
                // of 12 over 120 ms gives 1000, which counts.
                double speed = FloatMath.sqrt(xDiff * xDiff + yDiff * yDiff + zDiff * zDiff) / diff * 10000;
                if (speed > 800) {
                    // The third fast sample triggers a shake only if more than 1000 ms have passed
                    // since the last one; if not, the count keeps growing and the next fast sample
                    // after the cooldown fires.
                    if (++shakeCount >= 3 && (now - lastShakeTime) > 1000) { // shake
                        lastShakeTime = now;
                        shakeCount = 0;
                        onShakeDetected();
                    }
                    lastMotionTime = now;
                }
                lastSensorTime = now;
                // store current values
                lastAccelX = event.values[0];
                lastAccelY = event.values[1];
                lastAccelZ = event.values[2];
            }
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update overwrites the coordinates that the next shake request sends.
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    private AudioManager audioManager = null;

    final void hideHelp() {
        helpContainer.startAnimation(helpOutAnim);
        // state goes back to 0 at once, while the panel is still sliding out.
        state = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Both volume keys change the music stream with the system volume UI and are consumed,
            // so they never reach the superclass.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes the drawer in state 1 and hides help in state 2; in state 0 it falls
            // through to the default handling.
            if (state == 1) {
                slidingDrawer.close();
                return true;
            } else if (state == 2) {
                hideHelp();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1029) {
            // Returning from the profile form with the profile still incomplete closes this
            // screen.
            if (!UserInfoInitActivity.isProfileComplete()) {
                finish();
            }
        } else if (requestCode == 1030) {
            switch (resultCode) {
            case 16:
                // Result 16 reloads the saved users and the mute flag. Since this runs on the UI
                // thread, postRefresh rebuilds the list before notifyDataSetChanged, and the
                // result card shows only when the adapter has rows.
                loadShakeUsers();

                // refresh list
                postRefresh(true);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    contactInfoView.setVisibility(listAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                }

                muted = SettingStore.getBoolean("shake_mute", false);

                break;
            case 17:
                // Result 17 closes this screen; any other result code of request 1030 is ignored.
                finish();
                break;
            default:
                // Do nothing here
                break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
