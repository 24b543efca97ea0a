/*
 * Runs a shake-to-find-people screen. Accelerometer samples in onSensorChanged are turned into a
 * shake event. That event plays a split-panel slide animation, and when the outgoing slide ends, a
 * ShakeRequest is sent through RpcCaller. The reply is converted on a worker thread into
 * WinkRecord entries, stored in shakeResults and exposed through ShakeListActivity.matches before
 * that activity is opened. A main-looper Handler carries sound cues and broadcast results back to
 * the UI thread, and requestTime stamps each request so that replies to a superseded shake are
 * dropped.
 */
package com.braranor.sollezo.activity.social;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.tcplogin.IMAsyncCallbackBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.shake.proto.Gender;
import com.sollezo.javaserver.shake.proto.LBSUserProfilePB;
import com.sollezo.javaserver.shake.proto.ShakeRequest;
import com.sollezo.javaserver.shake.proto.ShakeResponse;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.ad.AdItem;
import com.braranor.sollezo.activity.ad.AdManager;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseFragment;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.ConnectionUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.SoundEffectPlayer;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 摇一摇
 */
public class ShakeFragment extends BaseTitleFragment implements SensorEventListener {

    /**
     * Set in onMyCreateView and again in onAttach; used for system services, the loading dialog
     * and starting ShakeListActivity.
     */
    private Activity hostActivity;
    private SensorManager sensorManager;

	private RelativeLayout upPart;
	private RelativeLayout downPart;
	private Animation upExitAnimation;
	private Animation downExitAnimation;
	private Animation upEnterAnimation;
	private Animation downEnterAnimation;
	private LinearLayout searchingLayout;
	private TextView topText;
	private TextView bottomText;
	
	private int screenWidth,screenHeight;
	private FrameLayout rootLayout;
	/**
	 * Animation timings in milliseconds: exit slide 300, enter slide 150, and a 150 ms gap after
	 * the exit before the enter slide starts, so the panels come back 450 ms after a shake.
	 */
	private final int exitDuration = 300,enterDuration = 150,resetDuration = 150;
	private final float scale = 1.0f;
	
	/**
	 * Shake-detection state: shakeCount counts fast samples in the current burst, lastMotionTime
	 * is the last fast sample, lastSampleTime the last sample taken, and lastShakeTime the last
	 * detected shake.
	 */
	private int shakeCount = 0;
	private long lastShakeTime,lastSampleTime,lastMotionTime;
	/**
	 * Previous accelerometer reading; the -1 start values only affect the first sample, whose time
	 * gap from zero makes its speed tiny.
	 */
	private float lastX=-1.0f,lastY=-1.0f,lastZ=-1.0f;
	private double longitude = 0.0,latitude=0.0;
	/**
	 * Results of the latest shake; the same list object is handed to ShakeListActivity.matches, so
	 * updateResults refills it in place rather than replacing it.
	 */
	List<WinkRecord> shakeResults = new ArrayList<WinkRecord>();
	/**
	 * Start time of the request in flight, or 0 once a new shake begins; callbacks compare it with
	 * their own start time to ignore stale replies.
	 */
	private long requestTime = 0;
	private WinkRecord pendingEntry = null;
	
	/**
	 * Loaded from the shake_mute setting, but playSound overwrites it from the ringer mode on
	 * every call.
	 */
	private boolean muted = false;
	/**
	 * True between onAttach or onShow and onHide or onDetach; gates opening the result list so it
	 * is not started while the fragment is hidden or detached.
	 */
	private boolean attached;
	
	private BaseFragment baseFragment = null;
	/**
	 * Ad item shown in adLayout; its view may still belong to another parent and must be detached
	 * before it is added here.
	 */
	private AdItem adView;
    private View badgeView;
    private LinearLayout adLayout;

    private void hideBadge() {
        badgeView.setVisibility(View.INVISIBLE);
    }

	@Override
	protected void onMyCreateView() {
	    // Registered first so badge, birthday and ad-refresh broadcasts reach actionReceiver; it
	    // is unregistered in onDetach.
	    LocalBroadcastHelper.registerActions(
        actionReceiver,
        "action_getgreetingslist_end",
        "action_updatebirthday_end",
        "action_update_greeting_end",
        "ads.shake.shake"
        );

	    hostActivity = this.getActivity();

		setRightButton(R.drawable.icon_filters_selector,false);
		setTitle(R.string.social_shake);
		setLeftButton(R.string.Back, true, true);
		
		getLeftButton().setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v){
					getActivity().finish();
				}
			}
		);

		getRightButton().setOnClickListener(
		        new View.OnClickListener() {            
		            @Override
		            public void onClick(View v) {
		                AppUtils.startFilterActivity(getActivity(), 2, 1002);
		            }
		        }
		);
		
		// setSubContent returns the inflated shake layout, and initViews looks up the panels in
		// this returned view.
		View content = setSubContent(R.layout.shake);
		Display d = hostActivity.getWindowManager().getDefaultDisplay();

		screenWidth = d.getWidth();
		screenHeight = d.getHeight();

		// Views are set up before the accelerometer listener is registered, because a shake can
		// trigger playShakeAnimation, which uses the panels and captions.
		initViews(content);
		
		initAnimations();

        sensorManager = (SensorManager) hostActivity.getSystemService(Context.SENSOR_SERVICE);

        // Any exception from registration is swallowed, leaving the screen without shake detection
        // until a later registration in onResume or onShow succeeds.
        try {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            // ignored
        }
                
        audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);

		//显示广告
        muted = SettingsHelper.getBooleanSetting("shake_mute",false);
        adView = AdManager.getInstance().getAd("ads.shake.shake");
        // A View can have only one parent, so an ad view still attached elsewhere is removed from
        // that parent, and adLayout is emptied, before the view is added.
        if(adView!=null && adView.getView()!=null)
        {
            if(adView.getView().getParent()!=adLayout)
            {
                if(adView.getView().getParent()!=null)
                {
                    ((ViewGroup)adView.getView().getParent()).removeView(adView.getView());
                }
                adLayout.removeAllViews();
            }
            adLayout.addView(adView.getView());
        }


	}

	/**
	 * Builds the four panel slides with values as fractions of each panel's own width. The exit
	 * slides move the top panel one width left and the bottom panel one width right, and hold them
	 * there because fill-after is set. The enter slides bring the panels back from those positions
	 * and do not persist. The top panel's listeners drive the rest of the flow: its exit end sends
	 * the request and its enter end restores the captions.
	 */
	private void initAnimations(){
		upExitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
                 Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                 Animation.RELATIVE_TO_SELF, 0.0f);
		
		upExitAnimation.setDuration(exitDuration);
		upExitAnimation.setFillAfter(true);
		upExitAnimation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				// Only the top panel's exit fires the request, so one shake sends one request, 300
				// ms after the shake.
				sendShakeRequest();
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationStart(Animation animation) {
				topText.setVisibility(View.INVISIBLE);
				bottomText.setVisibility(View.INVISIBLE);
			}
		});
		
		downExitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
                 Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                 Animation.RELATIVE_TO_SELF, 0.0f);
		downExitAnimation.setDuration(exitDuration);
		downExitAnimation.setFillAfter(true);
		
		upEnterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1.0f,
                 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                 Animation.RELATIVE_TO_SELF, 0.0f);
		upEnterAnimation.setDuration(enterDuration);
		upEnterAnimation.setFillAfter(false);
		upEnterAnimation.setAnimationListener(new Animation.AnimationListener(){

			public void onAnimationEnd(Animation animation) {
				topText.setVisibility(View.VISIBLE);
				bottomText.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
				
			}

			public void onAnimationStart(Animation animation) {
				// The closing sound starts with the returning slide, 450 ms after the shake.
				playSound(SOUND_SHAKE_CLOSE);
			}
			
		});
		
		downEnterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,
                 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                 Animation.RELATIVE_TO_SELF, 0.0f);
		downEnterAnimation.setDuration(enterDuration);
		downEnterAnimation.setFillAfter(false);
	}
	
	/**
	 * Finds the panels, ad container and searching indicator in the inflated content and builds
	 * the two captions in code. It stacks them in the FrameLayout below the top image: topText,
	 * then bottomText, then searchingLayout, each one text line plus 5 px lower than the one
	 * before.
	 */
	private void initViews(View rootView) {
        // the badge lives in the fragment's own root view, not in the shake content
        badgeView=this.rootView.findViewById(R.id.badge);
        hideBadge();

	    adLayout = (LinearLayout) rootView.findViewById(R.id.ad_ll);
		rootLayout = (FrameLayout)rootView.findViewById(R.id.shake_root);

		upPart = (RelativeLayout)rootView.findViewById(R.id.up_part);
		downPart = (RelativeLayout)rootView.findViewById(R.id.down_part);
		
		searchingLayout = (LinearLayout)rootView.findViewById(R.id.shake_searching);

		this.topText = new TextView(hostActivity);
		this.bottomText = new TextView(hostActivity);
		
		topText.setTextColor(getResources().getColor(R.color.gray_929292));
		bottomText.setTextColor(getResources().getColor(R.color.gray_929292));
		
		topText.setTextSize(18.0F);
		bottomText.setTextSize(18.0F);

		topText.setGravity(Gravity.CENTER);
		bottomText.setGravity(Gravity.CENTER);
		
		topText.setMaxLines(2);
		bottomText.setMaxLines(1);
        TextPaint paint = topText.getPaint();
        String str = getString(R.string.shake_meet_new_friends);
        int textWidth  = (int)paint.measureText(str);
		// Width is half the measured single-line width plus 27 px, so the caption wraps onto about
		// two lines and maxLines 2 cuts anything beyond. Example: a 300 px string gives a 177 px
		// wide view.
		topText.setWidth((int)(textWidth/2+27));
		topText.setText(str);

		// At densities 1.0 and 1.5, the image margins become 78 dp and the background margin 63
		// dp, converted to pixels; at 1.5 that is 117 px and 94 px after truncation.
		if(ScreenUtil.getDensity() == 1.0
				|| ScreenUtil.getDensity() == 1.5) {
			//top img
			View topImg = rootView.findViewById(R.id.shake_up_img);
			if (topImg.getLayoutParams() != null) {
				//set top margin
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)topImg.getLayoutParams();
				params.topMargin = (int)(ScreenUtil.getDensity() * 78);
				topImg.setLayoutParams(params);
			}
			//bottom img
			View bottomImg = rootView.findViewById(R.id.shake_down_img);
			if (bottomImg.getLayoutParams() != null) {
				//set top margin
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomImg.getLayoutParams();
				params.topMargin = (int)(ScreenUtil.getDensity() * 78);
				bottomImg.setLayoutParams(params);
			}
			//bg
			View bgImg = rootView.findViewById(R.id.shake_bg);
			FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams)bgImg.getLayoutParams();
			bgParams.topMargin = (int)(ScreenUtil.getDensity() * 63);
			bgImg.setLayoutParams(bgParams);
		}

		// Read after the density override above, so middleTop uses the adjusted margin: margin
		// plus the shake_left drawable's intrinsic height plus 8 dp. Example at density 1.5 with a
		// 150 px drawable: 117 + 150 + 12 = 279 px.
		RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)rootView.findViewById(R.id.shake_up_img)
				.getLayoutParams();
		int middleTop = topParams.topMargin + getResources().getDrawable(R.drawable.shake_left).getIntrinsicHeight()
				+ (int)(ScreenUtil.getDensity() * 8);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;
		lp2.topMargin = middleTop;
		topText.setLayoutParams(lp2);

        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER_HORIZONTAL;
        // topText's paint sizes both gaps because both captions use the same 18 sp text size.
        lp3.topMargin = lp2.topMargin+getTextHeight(paint)+5;
        bottomText.setLayoutParams(lp3);

        // Added after the layout's own children, so the captions are drawn above them in the
        // FrameLayout.
        rootLayout.addView(topText);
        rootLayout.addView(bottomText);

        FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams)searchingLayout.getLayoutParams();
		lp4.topMargin =   lp3.topMargin + getTextHeight(paint)+5;
		searchingLayout.setLayoutParams(lp4);
	}

	/**
	 * Returns the distance from the font's top to its descent, rounded up, which excludes the
	 * extra space between descent and bottom. Example: top -20.3 and descent 5.1 give 26.
	 */
	public int getTextHeight(Paint paint) {  
        Paint.FontMetrics fm = paint.getFontMetrics();  
        return (int) Math.ceil(fm.descent - fm.top);  
	}

	/**
	 * Sends one shake query and handles its reply. start stamps this request in requestTime; the
	 * error paths and the list-opening path return early when requestTime has since changed, so an
	 * earlier shake's reply neither shows an error nor opens the list. Building entries runs on a
	 * new thread, while delayed UI work goes through handler.
	 */
	private void sendShakeRequest()
	{
		searchingLayout.setVisibility(View.VISIBLE);
		final long start = System.currentTimeMillis();

		requestTime = start;
		// Cleared until the worker thread has filled shakeResults.
		hasResults = false;
		
		Log.d("ShakeActivity", "m_latitude:"+latitude+" m_longitude:"+longitude +" "+start);
		ShakeRequest.Builder shakebulid = new ShakeRequest.Builder();

		shakebulid.uid(AppUtils.getUid());

		shakebulid.uid(AppUtils.getUid());
		shakebulid.language(LanguageManager.getInstance().getLanguage());


        // The stored filter is compared as text: "2" asks for female, "1" for male, and anything
        // else leaves gender undefined.
        String shakeSex = String.valueOf(SettingsHelper.getShakeSex());

		int sex = Gender.GENDER_UNDEFINE.getValue();
		if (shakeSex.equals("2"))
		{
			sex = Gender.GENDER_FEMALE.getValue();
		}
		else if (shakeSex.equals("1"))
		{
			sex = Gender.GENDER_MALE.getValue();
		}

		shakebulid.gender(sex);

		shakebulid.baseinfo(AppUtils.getBaseInfo());

		try {
			RpcCaller.callAsync("shakeproxy.shake", shakebulid.build().toByteArray(), 10, new IMAsyncCallbackBase() {
				
				@Override
				public void onSent() {

					
				}
				
				@Override
				public void onSending(long currentSize, long totalSize) {

					
				}
				
				@Override
				public void onReceiving(long currentSize, long totalSize) {

					
				}
				
				@Override
				public void ResponseSuccess(String action, byte[] Code, byte[] Message) {

					ShakeResponse response;
					List<LBSUserProfilePB> users = null;
					try {
						// Message holds the Wire-encoded ShakeResponse; a parse failure leaves
						// users null.
						response = new Wire().parseFrom(Message, ShakeResponse.class);
						users = response.users;
					} catch (IOException e1) {
						e1.printStackTrace();
						//request failed
						 {
							// requestTime differs from start once another shake has begun, so the
							// error for an old request is not shown.
							if (requestTime != start) {
								//Timeout
								return;
							}

							showNetworkError();
						}
					}

					// Null or empty users means nobody was found: show the no-match toast and
					// sound and stop here.
					if (users == null || users.isEmpty()) {
						showNoMatch();
						
						hasResults = false;
						return;
					}
					
					// The match sound is queued for 150 ms from now, regardless of how long
					// building the entries takes.
					sendMessageDelayed(MSG_FOUND_MATCH, null,  enterDuration);
					// Copied into a final local so the worker thread can read it.
					final List<LBSUserProfilePB> snapshot = users;
					new Thread(new Runnable() {

                        private List<WinkRecord> entries;

                        @Override
						public void run() {
							entries = new ArrayList<WinkRecord>();
							for(LBSUserProfilePB user : snapshot) {
								WinkRecord entry = new WinkRecord();
								// A user already returned by UserManager2 for this uid is updated
								// in place; otherwise a new UserModel is filled. A missing gender
								// becomes "0".
								UserModel u = UserManager2.getUserById(user.uid.longValue());
								if (u == null) {
									u = new UserModel();
								}
								
								u.setNickName(user.nickName);
								if (user.gender == null) {
									u.setGender("0");
								} else {
									u.setGender(toGenderCode(user.gender.intValue()));
								}
								
								u.setAvatarUrl(user.avatarOrig);
								u.setAvatarPrevUrl(user.avatarThum);
								u.setCountry(user.region);
								u.setNote(user.status);
								
								entry.user = u;
								// A missing time falls back to the current clock in milliseconds;
								// otherwise the server value is used as given.
								if (user.time == null) {
									entry.timestamp = System.currentTimeMillis();
								} else {
									entry.timestamp = user.time.intValue();
								}
								
								entries.add(entry);
							}
							
							// Results are published before the staleness check, so even a
							// superseded reply replaces shakeResults.
							updateResults(entries);
							
							ShakeListActivity.matches = shakeResults;
							hasResults = true;

							// The wake lock release is scheduled whether or not this reply is
							// still current.
							scheduleWakeLockRelease();
							
							if (requestTime != start) {
								return;
							}

							// The list opens no sooner than 400 ms after the request started: past
							// 300 ms it waits 100 ms more, otherwise it waits 300 - elapsed + 100.
							// Example: elapsed 120 gives a 280 ms wait, opening at 400 ms.
							long now = System.currentTimeMillis();
							long elapsed = now - requestTime;

							if (elapsed > 300) {
								// handler runs on the main looper, so these Runnables touch the
								// views on the UI thread.
								handler.postDelayed(new Runnable(){
									@Override
									public void run() {
										Log.d("ShakeActivity", "post");
										searchingLayout.setVisibility(View.INVISIBLE);
										topText.setVisibility(View.VISIBLE);
										bottomText.setVisibility(View.VISIBLE);
										
										if (attached) {
											hostActivity.startActivity(new Intent(hostActivity, ShakeListActivity.class));
										}
									}
								}, 100);
							} else {
								handler.postDelayed(new Runnable(){
									@Override
									public void run() {
										Log.d("ShakeActivity", "post delay");
										searchingLayout.setVisibility(View.INVISIBLE);
										topText.setVisibility(View.VISIBLE);
										bottomText.setVisibility(View.VISIBLE);
										
										if (attached) {
											hostActivity.startActivity(new Intent(hostActivity, ShakeListActivity.class));
										}
									}
								}, 300 - elapsed + 100);
							}
						}

					}).start();
				}
				
				@Override
					public void ResponseFail(int errorCode, String action, String reason, byte[] code) {
					Log.d("ShakeActivity", " ResponseFail " + action + " ");
						hasResults = false;
						//request failed
						 {
							// Same staleness check as the parse-failure path: a failure for a
							// superseded request is ignored.
							if (requestTime != start) {
								//Timeout
								return;
							}
							
							showNetworkError();
						}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Clears and refills the shared list in place, so ShakeListActivity.matches, which points at
	 * the same object, sees the new entries.
	 */
	private void updateResults(List<WinkRecord> entries) {
		shakeResults.clear();
		shakeResults.addAll(entries);
	}
	
	/**
	 * Handles the four actions registered in onMyCreateView. Greetings-list end hides the badge
	 * only for error code 577, where -1 means no code was sent. A greeting update always hides it.
	 * Birthday codes 165 and 166 map to MSG_BIRTHDAY_SUCCESS_PLAY and MSG_BIRTHDAY_NETWORK_ERROR,
	 * with 166 also used when the extra is missing. Ad refreshes reattach the ad view only while
	 * the fragment is showing.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AZusLog.d("ShakeActivity", "intent.getaction===" + intent.getAction());
            if ("action_getgreetingslist_end".equals(intent.getAction())) {
                int errcode = intent.getIntExtra("action_getgreetingslist_errcode", -1);
                if (errcode != -1) {
                    if (errcode == 577) {
                        hideBadge();
                    }
                }
            } else if ("action_update_greeting_end".equals(intent.getAction())) {
                hideBadge();
            } else if ("action_updatebirthday_end".equals(intent.getAction())) {
                int errCode = intent.getIntExtra("extra_errcode", 166);
                switch (errCode) {
                    case 165:
                        sendMessage(MSG_BIRTHDAY_SUCCESS_PLAY);
                        break;
                    case 166:
                        sendMessage(MSG_BIRTHDAY_NETWORK_ERROR);
                        break;
                    default:
                        break;
                }
            } else if ("ads.shake.shake".equals(intent.getAction())) {
                if(!isShowing())
                    return;
                if(adView!=null && adView.getView()!=null)
                {
                    // Only reattaches when the ad view is not already inside adLayout.
                    if(adView.getView().getParent()!=adLayout)
                    {
                        if(adView.getView().getParent()!=null)
                        {
                            ((ViewGroup)adView.getView().getParent()).removeView(adView.getView());
                        }
                        adLayout.removeAllViews();
                        adLayout.addView(adView.getView());
                    }
                }
            }
        }
    };
	
	private ListView listView = null;

	private List<ListItem> userList = new LinkedList<ListItem>();
	private CellListAdapter pendingModel = null;

	/**
	 * Handles an empty reply: toast, the no-result sound after 150 ms, the wake lock release
	 * timer, hiding the searching indicator, and fetching the ad again to place in adLayout.
	 */
	private void showNoMatch() {
		toast(R.string.social_no_match);
		sendMessageDelayed(MSG_NOTFOND_MATCH, null, enterDuration);
		scheduleWakeLockRelease();
		
		searchingLayout.setVisibility(View.INVISIBLE);
        adView = AdManager.getInstance().getAd("ads.shake.shake");
        if(adView!=null && adView.getView()!=null)
        {
            if(adView.getView().getParent()!=adLayout)
            {
                if(adView.getView().getParent()!=null)
                {
                    ((ViewGroup)adView.getView().getParent()).removeView(adView.getView());
                }
                adLayout.removeAllViews();
                adLayout.addView(adView.getView());
            }
        }
	}

    /**
     * Same as showNoMatch without the ad refresh; the no-result sound plays here too.
     */
    private void showNetworkError() {
        toast(R.string.network_error);
        sendMessageDelayed(MSG_NOTFOND_MATCH, null, enterDuration);
        scheduleWakeLockRelease();

        searchingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts a message with the given code and payload to the main-looper handler after
     * delayMillis; processMessage then handles it on the UI thread.
     */
    void sendMessageDelayed(int what, Object obj, int delayMillis) {
        Message message = handler.obtainMessage(what);
        message.obj = obj;
        handler.sendMessageDelayed(message, delayMillis);
    }
	
	/**
	 * Set true once the worker thread has published results; cleared at each request and on no
	 * match or failure.
	 */
	private boolean hasResults = false;
    /**
     * Turns the protobuf gender number back into the app's string codes, male "1", female "2" and
     * anything else "0", the reverse of the mapping in sendShakeRequest.
     */
    private String toGenderCode(int gender) {
        if (gender == Gender.GENDER_MALE.getValue()) {
            return "1";
        } else if (gender == Gender.GENDER_FEMALE.getValue()) {
            return "2";
        }
        
        return "0";
    }

	/**
	 * Handler message codes; processMessage switches on the literals 0 and 1 for the first two.
	 */
	private static final int MSG_FOUND_MATCH = 0;
	private static final int MSG_NOTFOND_MATCH = 1;
	private static final int MSG_BIRTHDAY_SUCCESS_PLAY = 3;
	private static final int MSG_BIRTHDAY_NETWORK_ERROR = 4;

	private static final int SOUND_SHAKE_OPEN = 1;
	private static final int SOUND_SHAKE_CLOSE = 2;
	private static final int SOUND_RESULT_NO = 3;
	private static final int SOUND_RESULT_YES = 4;
	
	/**
	 * Bound to the main looper so messages posted from the worker thread and the broadcast
	 * receiver run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			processMessage(msg);
		}
	};
	
    private AudioManager audioManager;
    
    /**
     * Plays the sound for a SOUND_ code unless the ringer is not in normal mode. The check repeats
     * on every call, so the shake_mute setting read at creation does not decide it. Unknown codes
     * play nothing.
     */
    private void playSound(int soundType) {
        muted = isSilent();

        if (!muted) {
            switch (soundType) {
                case SOUND_SHAKE_OPEN:
                    SoundEffectPlayer.getInstance().playShakeOpen();
                    break;
                case SOUND_SHAKE_CLOSE:
                    SoundEffectPlayer.getInstance().playShakeClose();
                    break;
                case SOUND_RESULT_NO:
                    SoundEffectPlayer.getInstance().playResultNo();
                    break;
                case SOUND_RESULT_YES:
                    SoundEffectPlayer.getInstance().playResultYes();
                    break;
            }
        }

    }

	
	/**
	 * Silent and vibrate both count as silent; only RINGER_MODE_NORMAL allows sounds.
	 */
	private boolean isSilent() {
	    AudioManager audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        return ringerMode != AudioManager.RINGER_MODE_NORMAL;
	}
	
	/**
	 * Runs on the UI thread via handler. The found and not-found codes pick the result sound. The
	 * birthday codes close the host's loading dialog, which needs hostActivity to be a
	 * BaseActivity, and the network-error case also shows a toast.
	 */
	@Override
	public void processMessage(android.os.Message msg) {
        switch (msg.what) {
            case 0:

                playSound(SOUND_RESULT_YES);
                
                break;
            case 1:
                
                playSound(SOUND_RESULT_NO);
                
                break;
            case MSG_BIRTHDAY_SUCCESS_PLAY:
                
                ((BaseActivity) hostActivity).hideLoadingDialog();
    
                break;
            
            case MSG_BIRTHDAY_NETWORK_ERROR:
                
                ((BaseActivity) hostActivity).hideLoadingDialog();
                toast(R.string.network_error);
    
                break;
            default:
                break;
        }
	}

	/**
	 * Starts one shake cycle on the UI thread. It keeps the screen on, marks no request in flight
	 * so replies to the previous shake are ignored, opens the panels, and schedules
	 * resetAnimationTask. The request itself goes out when the top exit slide ends at 300 ms.
	 */
	private void playShakeAnimation() {
        acquireWakeLock();    // grab a wake lock while doing animations

		requestTime = 0;
		searchingLayout.setVisibility(View.INVISIBLE);
		
		playSound(SOUND_SHAKE_OPEN);

		// Clearing first restarts the slides cleanly if a previous cycle is still animating.
		upPart.clearAnimation();
		downPart.clearAnimation();
		upPart.startAnimation(upExitAnimation);
		downPart.startAnimation(downExitAnimation);

		// 300 + 150 = 450 ms later, after the exit slide has finished, the panels begin to close.
		postDelayed(resetAnimationTask, (long) (exitDuration + resetDuration));
	}

    /**
     * Slides both panels back from their held open positions; the top enter slide's listeners then
     * play the close sound and show the captions.
     */
    private final Runnable resetAnimationTask = new Runnable(){
		public void run(){
			upPart.clearAnimation();
			downPart.clearAnimation();
			upPart.startAnimation(upEnterAnimation);
			downPart.startAnimation(downEnterAnimation);
		}
	};

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    
    // a shake is three fast movements within 500 ms of each other, at most once per second
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;

        long now = System.currentTimeMillis();

        // More than 500 ms since the last fast sample ends the current burst.
        if ((now - lastMotionTime) > 500) {
            shakeCount = 0;
        }

        // Samples are taken at most about every 100 ms; events in between are ignored entirely.
        if ((now - lastSampleTime) > 100) {
            long timeDifference = now - lastSampleTime;
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            float dist = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            // Speed is the change in acceleration per millisecond, scaled by 10000. Example: a
            // change of 9 over 110 ms gives about 818, above the 800 threshold; 8 over 110 ms
            // gives about 727 and does not count.
            float speed = dist / timeDifference * 10000;
            float SHAKE_THRESHOLD = 800;

            if (speed > SHAKE_THRESHOLD) {
                shakeCount += 1;

                // The third fast sample of a burst fires a shake, but only if more than 1000 ms
                // have passed since the last one; otherwise the count keeps rising until that gap
                // passes.
                if (
                        (shakeCount >= 3) &&
                        (now - lastShakeTime) > 1000
                        ) {
                    lastShakeTime = now;
                    shakeCount = 0;

                    onShakeDetected();
                }

                // Updated only for fast samples, so the 500 ms window runs from the last fast
                // motion, not the last sample.
                lastMotionTime = now;
            }

            lastSampleTime = now;

            lastX = event.values[0];
            lastY = event.values[1];
            lastZ = event.values[2];
        }
    }

    /**
     * Shakes are ignored when no network is available; otherwise the animation runs on the UI
     * thread because it starts view animations.
     */
    private void onShakeDetected() {
        if (!ConnectionUtils.isNetworkAvailable()) return;

        hostActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                playShakeAnimation();
            }

        });
    }
    
    
    @Override
    public void onDetach() {
        // Clears attached so a pending list-opening Runnable does not start ShakeListActivity,
        // then releases the ad and stops the broadcasts.
        super.onDetach();
        attached = false;
        if(adView!=null)
            adView.release();
        
        LocalBroadcastHelper.unregisterReceiver(actionReceiver);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        attached = true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Listening resumes here and in onShow, matching the unregister calls in onPause and
        // onHide.
        try {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            // ignored
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this);
    }
    
    @Override
    public void onShow() {
        super.onShow();
        
        attached = true;
        
        try {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            // ignored
        }
    }
    
    @Override
    public void onHide() {
        super.onHide();
        
        sensorManager.unregisterListener(this);
        
        attached = false;
    }
    
    
    /**
     * Created on the first shake and reused afterwards; held while shaking and released by
     * releaseWakeLockTask.
     */
    private PowerManager.WakeLock wakeLock;
    private Runnable releaseWakeLockTask = new Runnable() {
        public final void run() {
            releaseWakeLock();
        }
    };

    /**
     * Releases the wake lock 16 s from now, unless another shake calls acquireWakeLock first,
     * which removes the pending release.
     */
    protected void scheduleWakeLockRelease() {
        if (handler == null) return;

        handler.postDelayed(releaseWakeLockTask, 16000L);
    }

    protected void releaseWakeLock() {
        // isHeld guards against releasing a lock that was never acquired or was already released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /*
     * Keeps the screen on while shaking and cancels any pending release.
     */
    public void acquireWakeLock() {
        if (handler == null) return;

        handler.removeCallbacks(releaseWakeLockTask);
        
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; the host activity's
        // class name serves as the tag.
        if (wakeLock == null) {
            wakeLock = ((PowerManager) (hostActivity.getSystemService(Context.POWER_SERVICE)))
                    .newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                            hostActivity.getClass().getCanonicalName()
                            );
        }
        
        // Wake locks are reference counted by default, so acquiring only when the lock is not held
        // means a single release is enough.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }
}
