/*
 * Shows nearby users as a swipeable card stack, filtered by the gender chosen in settings. On
 * resume the activity locates the device through LocationTracker, and onLocated then calls
 * requestWinks. The outcome arrives as the getNearbyLikeList local broadcast, which is matched to
 * this screen by sessionId and sex. Users are read back from the winks store by WinkLoader and
 * handed to setWinkUsers, which binds them to CardLayout through WinkAdapter on the UI thread.
 * Swipes or the pass and like buttons report through the CardMoveListener callbacks, and limit,
 * empty or failure codes swap the cards for a countdown, a no-more text or a retry view.
 */
package com.braranor.sollezo.activity.social;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.activity.ad.AdManager;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.WinksHelper;
import com.braranor.sollezo.activity.social.wink.WinkCountdownTimer;
import com.braranor.sollezo.dao.WinksUserDao;
import com.braranor.sollezo.dao.model.WinksUserModel;
import com.braranor.sollezo.uiwidget.CardLayout;
import com.braranor.sollezo.uiwidget.FlipAnimation;
import com.braranor.sollezo.uiwidget.ListMenu;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.dialog.ActionSheetDialog;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.ActivityUtils;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocationTracker;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.List;

public class WinkActivity extends BaseTitleActivity implements WinkCountdownTimer.CountdownListener,
        CardLayout.CardMoveListener, LocationTracker.LocationCallback {
    private static final String TAG = WinkActivity.class.getName();
    /**
     * Current card data, replaced as a whole by setWinkUsers and read by WinkAdapter; null before
     * the first load and after destroy.
     */
    private List<WinksUserModel> winkUsers = null;
    private WinkAdapter adapter;
    private View rootView;
    private CardLayout cardLayout;
    private WinkCountdownTimer winkController;
    private TextView disableText;
    private TextView noMoreText;
    private LocationTracker locationHelper;
    /**
     * Coordinates from the last successful fix; startLocating zeroes both until onLocated stores
     * new ones.
     */
    private double latitude;
    private double longitude;
    private View locateTimeoutView;
    private TextView relocateText;
    /**
     * Gender filter read from SettingsHelper; its string form is the key for the local winks
     * lookups, and broadcasts carrying a different value are ignored.
     */
    private int sex = 0;
    /**
     * Set only by onLocated and cleared by startLocating and onUnavailable; it gates menus, the
     * retry path after a filter change, and relocation in onResume.
     */
    private boolean located;
    /**
     * Stamps every request from this instance so dealLocalBroadcast can drop results that belong
     * to another session.
     */
    private long sessionId;
    private WinkLoader loader = new WinkLoader();
    private CocoDialog limitDialog;
    /**
     * Count reported by the last 705 result, sent back with the next request; reset to 0 on a new
     * fix or a filter change.
     */
    private int winkCount = 0;
    /**
     * Guards winkCount writes made from the broadcast handler and the settings result.
     */
    private Object lock = new Object();

    private ImageButton passButton;
    private ImageButton moreButton;
    private ImageButton likeButton;

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showMenu(MENU_GENDER);
        }
    };
    private View menuView;
    private ActionSheetDialog menuDialog;
    /**
     * Menu kinds for buildMenuItems; they are not resource ids, unlike the menu item ids.
     */
    private static final int MENU_GENDER = 1;
    private static final int MENU_REPORT = 2;

    private final int[] reportOptions = {R.string.settings_report_abuse};
    private final int[] genderOptions = {R.string.winks_only_women, R.string.winks_only_men};
    private AdLoader2 adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate with no callback, unlike the settings path, which waits for
        // completion.
        WinksHelper.loadWinks(null);
        // Creation time doubles as the session tag, so a new instance ignores results requested by
        // an earlier one.
        sessionId = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        ActivityUtils.init();
        rootView = inflateContent(R.layout.wink_main);
        winkController = new WinkCountdownTimer(this, this);
        located = false;
        initViews();
        locationHelper = new LocationTracker(this);
        locationHelper.setListener(this);
        // The loader key is also a broadcast action registered below, so a later ad broadcast can
        // show it too.
        adController = AdManager.getInstance().acquireLoader("ads.winks");
        if (adController != null && adController.isCurrentShown()) {
            adController.show();
        }
    }

    /**
     * Resets the screen to a blank locating state and restarts location tracking; it is reached
     * from onResume, the retry view, the countdown end and a filter change made before any fix.
     */
    private void startLocating() {
        if (isDestroy()) {
            return;
        }
        // The loading dialog stays up until onLocated or onUnavailable hides it.
        showLoadingDialog(getString(R.string.winks_locating), -1, false, true);
        latitude = 0;
        longitude = 0;
        located = false;
        // A new fix starts paging over, so preloading is allowed again.
        hasMore = true;
        cardLayout.setVisibility(View.GONE);
        disableText.setVisibility(View.GONE);
        locateTimeoutView.setVisibility(View.GONE);
        noMoreText.setVisibility(View.GONE);
        locationHelper.start();
    }

    private void initViews() {
        cardLayout = (CardLayout) rootView.findViewById(R.id.winks_cardlayout);
        cardLayout.setCardMoveListener(this);
        setTitle(R.string.winks);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.filter_selector, false);
        getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1001 is the one onActivityResult checks for a filter change.
                AppUtils.startSettingsForResult(WinkActivity.this, 1, 1001);
            }
        });
        disableText = (TextView) rootView.findViewById(R.id.winks_disable);
        noMoreText = (TextView) rootView.findViewById(R.id.winks_no_more);
        refreshSex();
        locateTimeoutView = rootView.findViewById(R.id.winks_locate_timeout);
        relocateText = (TextView) rootView.findViewById(R.id.winks_relocate_des);
        // Tapping this view calls startLocating again, so the text pairs the timeout message with
        // a retry hint.
        relocateText.setText(getString(R.string.winks_time_out) + "\n" + getString(R.string.winks_try_again));
        locateTimeoutView.setVisibility(View.GONE);
        locateTimeoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startLocating();
            }
        });

        passButton = (ImageButton) findViewById(R.id.winks_pass);
        moreButton = (ImageButton) findViewById(R.id.winks_more);
        likeButton = (ImageButton) findViewById(R.id.winks_like);

        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons drive CardLayout, which then reports back through onUserPassed or
                // onUserLiked just as a swipe does.
                cardLayout.passTopCard();
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardLayout.likeTopCard();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(MENU_REPORT);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a changed filter triggers work; returning with the same gender leaves the current
        // cards in place.
        if (1001 == requestCode) {
            if (sex != SettingsHelper.getWinksSex()) {
                sex = SettingsHelper.getWinksSex();
                synchronized (lock) {
                    winkCount = 0;
                }
                hasMore = true;
                // Makes the next setWinkUsers reattach the adapter instead of only notifying it,
                // so the card stack is rebuilt for the new gender.
                reloadAdapter = true;
                // Waits for the store to load before asking for more, and if no fix exists yet
                // relocates first, since requestWinks needs coordinates.
                WinksHelper.loadWinks(new WinksUserDao.WinksUserCallback() {
                    @Override
                    public void onComplete() {
                        if (located) {
                            showLoadingDialog(getString(R.string.please_wait), -1, false, true);
                            requestWinks(false);
                        } else {
                            startLocating();
                        }
                    }
                });
                // sex already holds the new value here; this just rereads the same setting.
                refreshSex();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshSex() {
        sex = SettingsHelper.getWinksSex();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed fix leaves located false, so coming back to the screen tries again, while a
        // screen with a fix keeps its cards.
        if (!located) {
            startLocating();
        }
    }

    @Override
    protected void onCocoDestroy() {
        // Teardown stops location updates, drops the card list, resets the countdown and ends the
        // loader; loader is nulled so it is not destroyed twice.
        if (locationHelper != null) {
            locationHelper.stopUpdates();
            locationHelper.unregisterEndReceiver();
        }
        if (winkUsers != null) {
            winkUsers.clear();
            winkUsers = null;
        }
        if (winkController != null) {
            winkController.reset();
        }
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        WinksHelper.loadWinks(null);
        super.onCocoDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showMenu(int menuType) {
        // Menus act on the shown cards, so they are blocked until a fix has produced them.
        if (!located) {
            return;
        }
        buildMenu(menuType);
        menuDialog.show();
    }

    /**
     * Builds the items of a menu.
     *
     * @param menuType The type of menu: MENU_GENDER or MENU_REPORT.
     */
    private List<ListMenu.ListMenuItem> buildMenuItems(int menuType) {
        // Only MENU_GENDER and MENU_REPORT are valid; any other value leaves option null and the
        // loop below would throw.
        int[] option = null;
        if (menuType == MENU_GENDER) {
            option = genderOptions;
        } else if (menuType == MENU_REPORT) {
            option = reportOptions;
        }
        List<ListMenu.ListMenuItem> menuItems = new ArrayList<ListMenu.ListMenuItem>();
        for (int i = 0; i < option.length; i++) {
            // Each item uses its string resource id as both id and label, which is why
            // menuItemListener switches on R.string values.
            menuItems.add(new ListMenu.ListMenuItem(option[i], option[i]));
        }
        return menuItems;
    }

    /**
     * Builds a menu to eventually be shown in a dialog.
     *
     * @param menuType The type of menu: MENU_GENDER or MENU_REPORT.
     */
    private void buildMenu(int menuType) {
        // The container view and the dialog are built once and reused; only the ListMenu is
        // rebound to fresh items on each call.
        if (menuView == null) {
            menuView = getLayoutInflater().inflate(R.layout.contact_menu_container, null);
            menuView.findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuDialog != null) {
                        menuDialog.dismiss();
                    }
                }
            });
        }
        ListView content = (ListView) menuView.findViewById(R.id.contact_profile_listview);
        new ListMenu(content, buildMenuItems(menuType), menuItemListener);
        if (menuDialog == null) {
            menuDialog = new ActionSheetDialog(this, menuView);
            menuDialog.setCancelable(true);
        }
    }

    private ListMenu.OnListMenuItemClickListener menuItemListener = new ListMenu.OnListMenuItemClickListener() {
        @Override
        public void onItemClick(int item) {
            // The sheet closes before any action runs; report abuse is the only item id handled
            // here.
            if (menuDialog != null) {
                menuDialog.dismiss();
            }

            switch (item) {
                case R.string.settings_report_abuse:
                    showReportDialog();
                    break;
            }
        }
    };

    private void showReportDialog() {
        new CocoDialog.AlertDialogBuilder(this).setTitle(R.string.confirm_tag).setMessage(R.string.why_report_tip)
                .setPositiveButton(R.string.Report, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (winkUsers != null && !winkUsers.isEmpty()) {
                            showLoadingDialog(getString(R.string.please_wait), -1, false, true);
                            // The top position may run past the end of the list, so it is clamped
                            // to the last user; for 5 users and a top position of 5 the index used
                            // is 4.
                            int topPosition = cardLayout.getTopPosition();
                            if (topPosition >= winkUsers.size()) {
                                topPosition = winkUsers.size() - 1;
                            }

                            WinksHelper.sendWinkGreeting(winkUsers.get(topPosition).getUserId(), "");
                        }
                    }
                }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        // Registers the results this screen reacts to: card loads, report and like outcomes, and
        // the ad loader's key.
        filter.addAction("action_getNearbyLikeList_end");
        filter.addCategory("kDAOCategory_RowReplace");
        filter.addCategory("kDAOCategory_RowRemove");
        filter.addAction("action_reportUser_end");
        filter.addAction("action_likeUser_end");
        filter.addAction("ads.winks");
        super.wrapLocalBroadcastFilter(filter);
    }

    @Override
    protected void dealLocalBroadcast(Context context, final Intent intent) {
        super.dealLocalBroadcast(context, intent);
        if (isDestroy()) {
            return;
        }
        if ("action_getNearbyLikeList_end".equals(intent.getAction())) {
            long winksSessionId = intent.getLongExtra("extra_winks_sessionid", -1);
            // Drops results tied to another session or to a gender filter that has since changed.
            if (winksSessionId != sessionId) {
                return;
            }
            final int intcex = intent.getIntExtra("extra_winks_sex", 0);
            if (intcex != sex) {
                return;
            }
            // A missing code defaults to 706, which none of the branches below names, so it ends
            // in the final else.
            final int errCode = intent.getIntExtra("extra_errcode", 706);
            final boolean preload = intent.getBooleanExtra("extra_winks_preload", false);
            // Preloads never raised the dialog, and a 712 result re-requests at once, so in both
            // cases the dialog is left as it is.
            if (!preload && errCode != 712) {
                hideLoadingDialog();
            }
            if (errCode == 705) {
                synchronized (lock) {
                    // The count from the result is saved and sent with the next requestWinks.
                    winkCount = intent.getIntExtra("extra_winksusers_count", 0);
                }
                int winks = WinksHelper.countWinksByGender(String.valueOf(sex));
                // If nothing for this gender is stored locally, the server is asked again;
                // otherwise WinkLoader reads the store and binds the cards.
                if (winks == 0) {
                    requestWinks(preload);
                } else {
                    loader.refresh();
                }
            } else if (errCode == 712) {
                requestWinks(preload);
            } else if (errCode == 708) {
                // daily limit reached
                if (preload) {
                    // A preload only stops further paging, so cards already shown stay in place.
                    hasMore = false;
                } else {
                    List<WinksUserModel> winks = WinksHelper.getWinksByGender(String.valueOf(sex));
                    // The countdown replaces the screen only when no cached users remain; its end
                    // calls onCountdownFinished, which relocates.
                    if (winks == null || winks.size() <= 0) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                winkController.hide();
                                cardLayout.setVisibility(View.GONE);
                                disableText.setVisibility(View.GONE);
                                locateTimeoutView.setVisibility(View.GONE);
                                noMoreText.setVisibility(View.GONE);
                                winkController.show(intent.getLongExtra("extra_time_to_go", 0),
                                        getString(R.string.winks_no_more_photos2, intent.getIntExtra(
                                                "extra_day_limit", 0)));
                            }
                        });
                    }
                }
            } else if (errCode == 709) {
                // no more users
                final long finalNowTime = System.currentTimeMillis();
                AZusLog.d(TAG, "dealLocalBroadcast WINKSUSER_NO_MORE preload == " + preload);
                if (preload) {
                    hasMore = false;
                } else {
                    List<WinksUserModel> winks = WinksHelper.getWinksByGender(String.valueOf(sex));
                    if (winks == null || winks.size() <= 0) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                winkController.hide();
                                cardLayout.setVisibility(View.GONE);
                                disableText.setVisibility(View.GONE);
                                locateTimeoutView.setVisibility(View.GONE);
                                // Nothing is cached and nothing more is coming, so only the
                                // no-more text is left visible.
                                noMoreText.setVisibility(View.VISIBLE);
                                AZusLog.d(TAG, "dealLocalBroadcast WINKSUSER_NO_MORE  take time == " + (System.currentTimeMillis() - finalNowTime));
                            }
                        });
                    }
                }
            } else if (errCode == 710) {
                toast(R.string.network_error);
            } else {
                // For any other code, a foreground request with an empty cache falls back to the
                // retry view by reusing onUnavailable.
                if (!preload) {
                    List<WinksUserModel> winks = WinksHelper.getWinksByGender(String.valueOf(sex));
                    if (winks == null || winks.size() <= 0) {
                        onUnavailable();
                    }
                }
            }
        } else if ("action_reportUser_end".equals(intent.getAction())) {
            hideLoadingDialog();
            int errCode = intent.getIntExtra("extra_errcode", 706);
            if (errCode == 705) {
                toast(R.string.Reported);
            } else {
                toast(R.string.network_error);
            }
        } else if ("action_likeUser_end".equals(intent.getAction())) {
            int errCode = intent.getIntExtra("extra_errcode", 706);
            if (errCode == 711) { // 加好友满了。
                showContactsFullDialog();
            }
        } else if ("ads.winks".equals(intent.getAction())) {
            // Ad broadcasts are ignored once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            if (adController != null && adController.isCurrentShown()) {
                adController.show();
            }
        }
    }

    private void showContactsFullDialog() {
        if (isDestroy()) {
            return;
        }
        // The dialog is created once and reused; a broadcast arriving while it is already showing
        // does not stack another.
        if (limitDialog == null) {
            limitDialog = new CocoDialog.AlertDialogBuilder(this).setTitle(R.string.winks_contacts_list_full)
                    .setMessage(getString(R.string.winks_contacts_limit, 1000)).setNeutralButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            limitDialog.dismiss();
                        }
                    }).create();
            limitDialog.show();
        } else if (limitDialog.isShowing()) {
            return;
        } else {
            limitDialog.show();
        }
    }

    private void setWinkUsers(final List<WinksUserModel> winkUsers) {
        // Posting runs the list swap and the adapter calls on the UI thread; the isDestroy check
        // covers a post that runs after teardown.
        this.post(new Runnable() {

            @Override
            public void run() {
                if (isDestroy())
                    return;

                WinkActivity.this.winkUsers = winkUsers;

                // The card layout becomes visible only when users exist; an empty list leaves the
                // current screen state alone.
                if (WinkActivity.this.winkUsers != null && !WinkActivity.this.winkUsers.isEmpty()) {
                    winkController.hide();
                    cardLayout.setVisibility(View.VISIBLE);
                }

                // The first call creates and attaches the adapter; after a filter change it is
                // reattached, and otherwise the existing cards are refreshed in place.
                if (adapter == null) {
                    adapter = new WinkAdapter(WinkActivity.this);
                    cardLayout.setAdapter(adapter);
                } else if (reloadAdapter) {
                    cardLayout.setAdapter(adapter);
                    reloadAdapter = false;
                } else {
                    adapter.notifyDataSetChanged();
                    cardLayout.refreshCards();
                }

                cardLayout.setOnCardClickListener(new CardLayout.CardClickListener() {
                    @Override
                    public void onCardClick(final View view, int position) {
                        // The card ignores clicks for 200 ms, which covers both 100 ms halves of
                        // the flip, so a double tap cannot start a second flip mid-turn.
                        view.setEnabled(false);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                            }
                        }, 200);
                        flipCard(view);
                    }
                });
            }
        });
    }

    /**
     * Flips a card between its avatar face and its about face in two 100 ms halves, swapping which
     * face is visible at the edge-on midpoint.
     */
    private void flipCard(final View view) {
        final View avatarLayout = view.findViewById(R.id.wink_avatar_layout);
        final View aboutLayout = view.findViewById(R.id.wink_about_layout);

        float fromDegrees = 0;
        float toDegrees;
        // From the avatar face the first half turns 0 to -90; the second half then runs -270 to
        // -360, which looks like 90 back to 0, so the about face arrives turning the same way.
        if (avatarLayout.getVisibility() == View.VISIBLE) {
            toDegrees = -90;
        } else {
            toDegrees = 90;
        }

        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        FlipAnimation rotation = new FlipAnimation(fromDegrees, toDegrees, centerX, centerY, 300.0f, true);
        rotation.setDuration(100);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The centre is read again here because the second half needs the view's current
                // size.
                final float width = view.getWidth() / 2.0f;
                final float height = view.getHeight() / 2.0f;
                FlipAnimation rotation;
                if (avatarLayout.getVisibility() == View.VISIBLE) {
                    avatarLayout.setVisibility(View.GONE);
                    aboutLayout.setVisibility(View.VISIBLE);
                    rotation = new FlipAnimation(-270, -360, width, height, 300.0f, false);
                } else {
                    avatarLayout.setVisibility(View.VISIBLE);
                    aboutLayout.setVisibility(View.GONE);
                    rotation = new FlipAnimation(270, 360, width, height, 300.0f, false);
                }

                rotation.setDuration(100);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new LinearInterpolator());
                view.startAnimation(rotation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(rotation);
    }

    @Override
    public void onRetryLoad() {
        // Retrying shows the loading dialog after a 100 ms delay, then issues a fresh foreground
        // request.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(getString(R.string.please_wait), -1, false, true);
                requestWinks(false);
            }
        }, 100L);
    }

    @Override
    public void onUserPassed(long userId) {
        // Every swipe sends the decision through WinksHelper and then looks up the ad loader
        // again, showing it if it is current.
        WinksHelper.cancelWink(userId);
        adController = AdManager.getInstance().acquireLoader("ads.winks");
        if (adController != null && adController.isCurrentShown()) {
            adController.show();
        }
    }

    @Override
    public void onUserLiked(long userId) {
        WinksHelper.winkUser(userId);
        adController = AdManager.getInstance().acquireLoader("ads.winks");
        if (adController != null && adController.isCurrentShown()) {
            adController.show();
        }
    }

    @Override
    public void onLocated(double latitude, double longitude) {
        AZusLog.d(TAG, "locationSucess");
        // Storing the fix and resetting the count happen here; the UI reset and the first request
        // are posted to the UI thread.
        this.latitude = latitude;
        this.longitude = longitude;
        hideLoadingDialog();
        located = true;
        winkCount = 0;
        post(new Runnable() {
            @Override
            public void run() {
                noMoreText.setVisibility(View.GONE);
                disableText.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                locateTimeoutView.setVisibility(View.GONE);
                showLoadingDialog(getString(R.string.please_wait), -1, false, true);
                requestWinks(false);
            }
        });
    }

    @Override
    public void onUnavailable() {
        AZusLog.d(TAG, "locationFail");
        hideLoadingDialog();
        // Clearing located lets onResume or the retry view start locating again.
        located = false;
        post(new Runnable() {
            @Override
            public void run() {
                winkController.hide();
                noMoreText.setVisibility(View.GONE);
                disableText.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                locateTimeoutView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCountdownFinished() {
        // When the limit countdown ends, the whole flow restarts from a new fix.
        startLocating();
    }

    @Override
    public void loadMoreIfNeeded() {
        if (hasMore) {
            // Preloads once 40 or fewer cards remain past the top; with 50 users a top position of
            // 10 gives 10 + 40 = 50 ≥ 50, so the next page is requested.
            if (cardLayout.getTopPosition() + 40 >= getWinkCount()) {
                requestWinks(true);
            }
        }
    }

    private int getWinkCount() {
        return winkUsers == null ? 0 : winkUsers.size();
    }

    /**
     * Set by a filter change and cleared by setWinkUsers once the adapter has been reattached.
     */
    private boolean reloadAdapter = false;

    private void requestWinks(boolean preload) {
        // Sends the stored coordinates with a page size of 40, the last reported count, the gender
        // and the session tag; dealLocalBroadcast handles the result.
        WinksHelper.uploadLocation(latitude, longitude, 40, winkCount, sex, preload, sessionId);
    }

    /**
     * Cleared when a preload reports the limit or no more users; reset by startLocating and by a
     * filter change.
     */
    private boolean hasMore = true;

    class WinkAdapter extends BaseAdapter {
        private Context context;

        public WinkAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the activity's current list directly, so a list swapped in by setWinkUsers is
            // visible on the next notify or rebind.
            return winkUsers == null ? 0 : winkUsers.size();
        }

        @Override
        public Object getItem(int position) {
            if (winkUsers != null && winkUsers.size() > position) {
                return winkUsers.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.wink_item, parent, false);
            }

            // The pass and like overlays are reset on every bind, so a reused view starts with
            // both hidden.
            convertView.findViewById(R.id.winks_item_pass).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.winks_item_like).setVisibility(View.INVISIBLE);

            RoundedImageView avatar = (RoundedImageView) convertView.findViewById(R.id.wink_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.wink_name);
            TextView age = (TextView) convertView.findViewById(R.id.wink_age);
            TextView distance = (TextView) convertView.findViewById(R.id.wink_distance);

            WinksUserModel winksUserModel = winkUsers.get(position);
            avatar.loadImage(winksUserModel.getAvatarUrl(), getResources()
                    .getDrawable(R.drawable.winks_default_avatar));

            EmojiSpannableFactory.setEmojiText(name, winksUserModel.getDisplayName() + ",");

            // One gender icon and one location icon are built per bind and shared by the front and
            // the about face.
            Drawable sex = getResources().getDrawable(
                    winksUserModel.isMale() ? R.drawable.male : R.drawable.female);
            sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
            age.setCompoundDrawables(sex, null, null, null);
            age.setText("" + winksUserModel.getAge());

            Drawable distanceImg = getResources().getDrawable(R.drawable.icon_winks_location);
            distanceImg.setBounds(0, 0, distanceImg.getMinimumWidth(), distanceImg.getMinimumHeight());
            distance.setCompoundDrawables(distanceImg, null, null, null);
            distance.setText(AppUtils.formatDistance(winksUserModel.getDistance()));

            RoundedImageView aboutAvatar = (RoundedImageView) convertView.findViewById(R.id.wink_about_avatar);
            TextView aboutName = (TextView) convertView.findViewById(R.id.wink_about_name);
            TextView aboutAge = (TextView) convertView.findViewById(R.id.wink_about_age);
            TextView aboutDistance = (TextView) convertView.findViewById(R.id.wink_about_distance);
            TextView aboutMe = (TextView) convertView.findViewById(R.id.wink_about_me_des);
            ImageView aboutSex = (ImageView) convertView.findViewById(R.id.wink_about_sex);

            aboutAvatar.loadImage(winksUserModel.getAvatarUrl(), getResources().getDrawable(R.drawable.default_avatar));
            EmojiSpannableFactory.setEmojiText(aboutName, winksUserModel.getDisplayName());
            aboutAge.setCompoundDrawables(null, null, sex, null);
            aboutAge.setText("" + winksUserModel.getAge());
            aboutDistance.setCompoundDrawables(distanceImg, null, null, null);
            aboutDistance.setText(AppUtils.formatDistance(winksUserModel.getDistance()));
            EmojiSpannableFactory.setEmojiText(aboutMe, winksUserModel.getNote());
            // The tag holds this card's user id.
            convertView.setTag(winksUserModel.getUserId());
            return convertView;
        }

    }

    class WinkLoader extends UiRefreshThread {

        @Override
        protected void loadData() {
            // Shows the card layout on the UI thread, then reads the stored users for the current
            // gender and passes them to setWinkUsers.
            post(new Runnable() {

                @Override
                public void run() {
                    winkController.hide();
                    cardLayout.setVisibility(View.VISIBLE);
                }
            });
            List<WinksUserModel> users = WinksHelper.getWinksByGender(String.valueOf(sex));
            setWinkUsers(users);
        }

    }
}
