/*
 * Finds users near the device's location and lists them with paging. After the profile check,
 * showGpsConfirm asks once for consent, then checkGpsEnabled leads to startLocating. startLocating
 * uses the last known fix, registers for GPS and network updates, and schedules a 15-second
 * fallback to saved coordinates (message 7) and a 90-second timeout (message 5). The first fix
 * that moves far enough calls requestNearby, which sends a GetFriendsNearby request for 30 users.
 * The response fills CachedUser objects and NearbyUserItems, skips ids already listed, sorts them,
 * and posts message 1, which shows the list with a trailing load-more item. loadMore replaces that
 * item with the next page, and the options menu can clear the server-side location through
 * CleanLocationInfo.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollezo.im.CleanLocationInfo;
import com.sollezo.im.GetFriendsNearby;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity for adding friends nearby
 */
public class AddFriendNearByActivity extends BaseActivity implements
		LocationListener {

	private static final String TAG = AddFriendNearByActivity.class
			.getSimpleName();
	/**
	 * When false, locationManager is never fetched, and every location call is skipped.
	 */
	private static boolean hasLocationService = true;
	private ListView listView;
	private TextView tipText;
	private View tipContainer;

	List<ListItem> nearbyUsers = new LinkedList<ListItem>();

	private LocationManager locationManager = null;
	private boolean locationRequested = false;
	/**
	 * Also used as the lock in onLocationChanged, so only one fix per round triggers a request;
	 * reset() clears it.
	 */
	private final AtomicBoolean locationReceived = new AtomicBoolean(false);
	/**
	 * Set when a nearby request is sent and blocks any second one. reset() and startLocating clear
	 * it.
	 */
	private boolean requestPending = false;

	/**
	 * Search radius returned by the last response, sent back with loadMore so the server continues
	 * from there.
	 */
	double range = 0.0;
	private final int pageSize = 30;

	private LoadMoreItem loadMoreItem = new LoadMoreItem(this);

	/**
	 * Ids already in nearbyUsers, used to drop duplicates within a page and across pages. Only
	 * onCreate and reset() clear it.
	 */
	Set<Integer> uidSet = new HashSet<Integer>();

	/**
	 * Holds users that UserManager does not know, so repeated pages reuse the same CachedUser.
	 */
	private final SparseArray<CachedUser> userCache = new SparseArray<CachedUser>();

	boolean nearbyOff = false;

	private boolean autoLocate = true;
	private boolean loading = false;

	ActionMenu optionsMenu = null;
	ActionMenu exitMenu = null;

	// first search returned users count
	int nearbyCount = 0;
	/**
	 * Looks in UserManager first, then in the local cache, and otherwise creates a user and stores
	 * it locally. The lock makes concurrent callers get the same instance for an id.
	 */
	final CachedUser getOrCreateUser(int cocoid) {
		synchronized (userCache) {
			CachedUser user = UserManager.getCachedUser(cocoid);
			if (user == null) {
				user = userCache.get(cocoid);
			}
			if (user == null) {
				user = new CachedUser(cocoid);
				userCache.put(cocoid, user);
			}
			return user;
		}
	}

	private int genderFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		uidSet.clear();
		// check GPS service
		if (hasLocationService) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		
		// Saved gender filter, 0 by default, sent as the gender field of every nearby request.
		genderFilter = SettingStore.getInt("friend_nearby_filter",0);
		
		// With an incomplete profile, onResume opens UserInfoInitActivity (request 1029) instead,
		// and onActivityResult calls showGpsConfirm once the profile is complete.
		if(UserInfoInitActivity.isProfileComplete()){
			showGpsConfirm();
		}
		
	}

	private void initViews()
	{
		setTitle(R.string.social_look_around);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.drawable.btn_layer_threedots, false);
		setContentLayout(R.layout.add_friend_near_by);
		getRightButton().setOnClickListener(new MenuClickListener(this));

		listView = (ListView) findViewById(R.id.add_by_location_list_view);
		listView.setVisibility(View.INVISIBLE);

		tipText = (TextView) findViewById(R.id.tip_text);
		tipContainer = findViewById(R.id.tip_container);
		
		findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * Clears all search state, including the last coordinates (back to the -1 meaning "none") and
	 * the deduplication set, then restarts the GPS check.
	 */
	private void reset(boolean autoLocate) {
		loading = true;
		requestPending = false;
		locationReceived.set(false);
		range = 0.0;
		lastLongitude = -1;
		lastLatitude = -1;
		uidSet.clear();
		nearbyUsers.clear();
		this.autoLocate = autoLocate;
		checkGpsEnabled();
	}

	 final void showGpsConfirm()
	 {
		 // Once the user has confirmed, the consent dialog is skipped.
		 if (SettingStore.getBoolean("use_gps_confirmed", false)) {
			 checkGpsEnabled();
		 } else {
			 View view = LayoutInflater.from(this).inflate(R.layout.get_location_confirm, null);
			 new AlertDialogBuilder(getActivityContext()).setView(view).setCancelable(false)
			 .setPositiveButton(R.string.OK, new GpsConfirmOkListener(this, view))
			 .setOnCancelListener(new GpsConfirmDismissListener(this))
			 .setNegativeButton(R.string.Cancel, new GpsConfirmCancelListener(this))
			 .create().show();
		 }
	 }

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop whenever the screen is paused.
		stopLocationUpdates();
	}

	private void stopLocationUpdates() {
		if (hasLocationService) {
			locationManager.removeUpdates(this);
			locationRequested = false;
		}
	}

	final void sortUsers(){
		if (nearbyUsers != null) {
		    Collections.sort(nearbyUsers, new NearbyUserComparator(this));
		}
	}

	private void requestNearby(double longitude, double latitude) 
	{
		Logger
				.log(TAG, "getNearByFriends gps_longitude=" + longitude
						+ ",gps_latitude=" + latitude);

		// Only one request is sent per locating round until requestPending is cleared.
		if (requestPending) {
			Logger.log(TAG, "m_hasSendRequest==true");
		} else {
			if (autoLocate) {
				showLoading(false, true);
			}

			requestPending = true;
			lastLongitude = (longitude);
			lastLatitude = (latitude);
			// The list is rebuilt from this response, but uidSet is kept, so ids seen since the
			// last reset stay skipped.
			nearbyUsers.clear();
			GetFriendsNearby req = new GetFriendsNearby() {

				@Override
				public void ajaxOut() {
					super.ajaxOut();
					RpcClient.checkReturnCode(returnCode);
					if (returnCode == 0) {
						AddFriendNearByActivity.this.range = range;
						// Counts raw ids, duplicates included. Message 1 appends the load-more
						// item only when this is above zero.
						nearbyCount = (uids == null ? 0 : uids.length);
						for (int i = 0; i < nearbyCount; i++) {
							int cocoid = uids[i];
							if (!uidSet.contains(cocoid)) {
								uidSet.add(cocoid);
								// The status array may be absent, in which case each user's status
								// is set to null.
								String status_tmp = status != null ? status[i] : null;
								CachedUser user = getOrCreateUser(cocoid);
								user.setName(names[i]);
								user.setAvatar(avatars[i]);
								user.setUserName(userNames[i]);
								user.setStatus(status_tmp);
								user.setGender(genders[i]);
								
								NearbyUserItem item = new NearbyUserItem(AddFriendNearByActivity.this, cocoid,distance[i]);
								nearbyUsers.add(item);
							}
						}
						sortUsers();
						postMessage(1);
						// For each returned user with an avatar, calls
						// BitmapAjaxCallback.getMemoryCached with the avatar URL and a 50dp size
						// in pixels.
						int size = (int)DisplayUtil.dipToPx(50.0F);
						for (int i = 0; i < nearbyCount; i++) {
							int cocoid = uids[i];
							CachedUser user = getOrCreateUser(cocoid);
							if(user != null &&  user.getAvatar() != null) {
								com.androidquery.callback.BitmapAjaxCallback.getMemoryCached(user.getAvatarUrl(0), size);
							}
						}
					} else {
						postMessage(3);
					}
				}

				@Override
				public void ajaxFail() {
					postMessage(3);
				}
			};
			req.unit = 0;
			req.longitude = longitude;
			req.latitude = latitude;
			req.count = pageSize;
			req.gender = genderFilter;
			RpcClient.send(req);
		}
	}

	final void loadMore() {
		// With nothing listed there is no page to continue from, so it is treated as a failure
		// (message 3).
		if (nearbyUsers.size() < 1) {
			postMessage(3);
		} else {
			GetFriendsNearby req = new GetFriendsNearby() {

				@Override
				public void ajaxOut() {
					super.ajaxOut();
					RpcClient.checkReturnCode(returnCode);
					if (returnCode == 0) {
						// Drops the load-more item that message 1 appended at the end.
						nearbyUsers.remove(nearbyUsers.size() - 1);
						AddFriendNearByActivity.this.range = range;
						int n = (uids == null ? 0 : uids.length);
						if (n > 0) {
							for (int i = 0; i < n; i++) {
								int cocoid = uids[i];
								if (!uidSet.contains(cocoid)) {
									uidSet.add(cocoid);
									String avatar = avatars[i];
									String status_tmp = status != null ? status[i]
											: null;
									CachedUser user = getOrCreateUser(cocoid);
									user.setName(names[i]);
									user.setAvatar(avatar);
									user.setUserName(userNames[i]);
									user.setStatus(status_tmp);
									user.setGender(genders[i]);
									
									NearbyUserItem item = new NearbyUserItem(AddFriendNearByActivity.this, cocoid,distance[i]);
									nearbyUsers.add(item);
								}
							}
							sortUsers();
							postMessage(1);
						} else {
							// An empty page posts 11, which redraws the list without appending a
							// load-more item again.
							postMessage(11);
						}
					} else {
						postMessage(3);
					}
				}

				@Override
				public void ajaxFail() {
					postMessage(3);
				}
			};
			req.unit = 0;
			req.longitude = lastLongitude;
			req.latitude = lastLatitude;
			req.count = pageSize;
			req.range = (range);
			// Counts only real users, leaving out the trailing load-more item. For example, 30
			// users plus the item gives a size of 31 and an already value of 30.
			req.already = nearbyUsers.size() - 1;
			req.gender = genderFilter;
			RpcClient.send(req);
		}
	}

	final void startLocating() 
	{
		// Allows the next fix to send a new request.
		requestPending = false;
		if (lastLongitude < 0 && !isLoadingShown() && autoLocate) {
			showLoading(false, true);
		}

		if (hasLocationService) {
			// Prefers the last GPS fix and falls back to the network provider. The coordinates go
			// to a new LastLocationThread.
			Location l =
				locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(l == null) {
				l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if(l != null) {
				double longitude = l.getLongitude();
				double latitude = l.getLatitude();
				Logger.log(TAG, "getLastKnownLocation longitude="
						+ longitude + ",latitude=" + latitude);
				(new LastLocationThread(this, longitude, latitude)).start();
			}

			// Updates are registered once per round, with zero minimum time and distance. Each
			// provider has its own try block, so a failure on one still registers the other.
			// Message 5, after 90 seconds, stops the updates.
			if (!locationRequested) {
				try {
					if(locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 0, 0, this);
					}
				} catch (Exception e) {
					Logger.logError(TAG, e);
				}

				try {
					if(locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null){
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 0, 0, this);
					}
				} catch (Exception e) {
					Logger.logError(TAG, e);
				}
				locationRequested = true;
				postMessageDelayed(5, 90000);
			}
			
			// After 15 seconds, message 7 falls back to the saved coordinates if no fix has
			// arrived.
			postMessageDelayed(7, 15000);
		}
	}

	/*
	 * check if gps is enabled
	 */
	final void checkGpsEnabled() {
		// Only the GPS provider is checked. If it is off, a dialog is shown, and otherwise
		// locating starts at once.
		if (hasLocationService && !locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			new AlertDialogBuilder(this).setTitle(R.string.open_gps_title)
					.setMessage(R.string.open_gps).setCancelable(false)
					.setPositiveButton(R.string.OK, new OpenGpsOkListener(this))
					.setNegativeButton(R.string.Cancel, new OpenGpsCancelListener(this)).show();
		} else {
			startLocating();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1024 restarts locating whatever the result code, 1029 re-checks the profile, and
		// 1030 with result code 16 closes the screen.
		if (requestCode == 1024) {
			startLocating();
		} else if (requestCode == 1029) {
			if(!UserInfoInitActivity.isProfileComplete()){
				finish();
			}else{
				showGpsConfirm();
			}
		} else if(requestCode == 1030){
			if(resultCode == 16){
				finish();
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!UserInfoInitActivity.isProfileComplete()){
			Intent i = new Intent();
			i.setClass(this, UserInfoInitActivity.class);
			i.putExtra("intent_title", this.getString(R.string.social_look_around));
			this.startActivityForResult(i, 1029);
		} else{
			// Message 2 only refreshes the rows that are already shown.
			postMessage(2);
		}
	}

	private void showEmptyState(boolean gpsDisabled){
		loading = false;
		// A size above 1 means real users are still listed besides the load-more item, so the list
		// is kept and only a toast is shown. Otherwise the tip is shown, with nearbyOff taking
		// priority over gpsDisabled.
		if (nearbyUsers != null && nearbyUsers.size() > 1) {
			showToast(R.string.network_error);
			loadMoreItem.reset();
		} else {
			if(this.tipContainer != null){
				this.tipContainer.setVisibility(View.VISIBLE);
			}
			if(listView != null){
				listView.setVisibility(View.GONE);
			}
			if (nearbyOff) {
				tipText.setText(R.string.add_nearby_off_tip);
			} else if (gpsDisabled) {
				tipText.setText(R.string.gps_disabled);
			} else {
				tipText.setText(R.string.no_nearby_friend);
			}
		}
	}
	
	final void exitActivity(){
		this.finish();
	}
	
	@Override
	protected void onCleanup() {
		super.onCleanup();
		if(adapter != null){
			adapter.release();
			adapter = null;
		}
	}
	
	private IconGridAdapter adapter = null;

	/**
	 * Coordinates of the last nearby request, -1 until one is sent. loadMore reuses them, and
	 * onLocationChanged compares new fixes against them.
	 */
	private double lastLongitude = -1;
	private double lastLatitude = -1;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 1 means a page is ready, 3 and 4 mean failure, 5 is the 90-second timeout, 7 is the
		// saved-location fallback, 8 means hide-and-exit succeeded, 9 and 10 mean no location, and
		// 11 means the last page was empty.
		switch (msg.what) {
		case 1:
			loading = false;
			if (nearbyUsers.size() < 1) {
				showEmptyState(false);
			} else {				
				tipContainer.setVisibility(View.GONE);
				// nearbyCount is set only by the first-page response. After loadMore, the item is
				// therefore appended again whenever the first page had users.
				if (nearbyCount > 0) {
					loadMoreItem.reset();
					nearbyUsers.add(loadMoreItem);
				}
				if(adapter == null){
					// The two layouts are the user row and the load-more row.
					adapter = new IconGridAdapter(listView, new int[]{R.layout.list_item_friend_near,R.layout.list_item_friend_near_more}, nearbyUsers);
				} else {
					adapter.setItems(nearbyUsers);
				}
				listView.setVisibility(View.VISIBLE);
			}
			hideLoading();
			autoLocate = true;
			break;
		case 2:
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			break;
		case 3:
			hideLoading();
			showEmptyState(false);
			break;
		case 4:
			hideLoading();
			showEmptyState(false);
			showToast(R.string.network_error);
			break;
		case 5:
			stopLocationUpdates();
			// The GPS empty state is shown only if no request is pending and nothing is loading.
			if (!requestPending && !loading) {
				showEmptyState(true);
			}
			hideLoading();
			break;
		case 6:
			hideLoading();
			showAlert(R.string.network_error);
			break;
		case 7:
			// Runs only when no fix has arrived and no request is pending.
			if (!locationReceived.get() && !requestPending) {
				double longitude = (SettingStore.getDouble("gps_last_longitude", -1.0d));
				double latitude = (SettingStore.getDouble("gps_last_latitude", -1.0d));
				Logger.log(TAG, "use cached longitude="
						+ longitude + ",latitude=" + latitude);
				// -1 on both coordinates means nothing is saved; cleanLocation writes these
				// values.
				if (longitude != -1.0d || latitude != -1.0d) {
					requestNearby(longitude, latitude);
				} else {
					postMessage(10);
				}
			}
			break;
		case 8:
			hideLoading();
			showToast(R.string.Done);
			exitActivity();
			break;
		case 9:
			hideLoading();
			showEmptyState(true);
			break;
		case 10:
			hideLoading();
			showEmptyState(true);
			break;
		case 11:
			loading = false;
			tipContainer.setVisibility(View.GONE);
			if(adapter == null){
				adapter = new IconGridAdapter(listView, new int[]{R.layout.list_item_friend_near,R.layout.list_item_friend_near_more}, nearbyUsers);
			} else {
				adapter.setItems(nearbyUsers);
			}
			listView.setVisibility(View.VISIBLE);
			hideLoading();
			autoLocate = true;
			break;
		}
	}

	@Override
	public void onLocationChanged(Location loc) {		
		if (loc != null) {
			synchronized (locationReceived) {
				if (!locationReceived.get()) {
					double longitude = (loc.getLongitude());
					double latitude = (loc.getLatitude());
					Logger
							.log(TAG, "onLocationChanged lo="
									+ longitude + ",la=" + latitude);
					// A fix triggers a request only after moving at least 0.001 degrees from the
					// last request. For example, 10.0000 to 10.0005 is ignored, while 10.0012
					// sends a request. An ignored fix leaves locationReceived false.
					if (Math.abs(lastLongitude - longitude) >= 1e-3 
							|| Math.abs(lastLatitude - latitude) >= 1e-3) {
						locationReceived.set(true);
						Logger.log(TAG, "getLocation OK");
						(new SettingItem("gps_last_longitude", (double) longitude)).save();
						(new SettingItem("gps_last_latitude", (double) latitude)).save();
						requestNearby(longitude, latitude);
					}
				}
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Logger.log(TAG, "onStatusChanged");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Logger.log(TAG, "onProviderEnabled");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Logger.log(TAG, "onProviderDisabled");
	}

    /**
     * The menu is built once and reused.
     */
    public void showOptionsMenu(){
        if(optionsMenu == null){
        	optionsMenu = new ActionMenu(this);
        	optionsMenu.addItem(0, getString(R.string.hide_and_exit), 
                    1, 0, new HideAndExitListener(this));
        	optionsMenu.addSimpleItem(1, getString(R.string.nearby_button_settings), 
                    new NearbySettingsListener(this));
        	optionsMenu.addItem(3, getString(R.string.Cancel), 
                    2, 1, new OptionsCancelListener(this));
        }
        optionsMenu.show();
    }

    public void showExitDialog() {
        if(exitMenu == null){
        	exitMenu = new ActionMenu(this);
        	exitMenu.setTitle(R.string.hide_and_exit_dialog);
        	exitMenu.addItem(2, getString(R.string.hide_and_exit), 
                    1, 0, new ConfirmHideListener(this));
        	exitMenu.addItem(3, getString(R.string.Cancel), 
                    2, 1, new ExitCancelListener(this));
        }
        exitMenu.show();
    }

    /**
     * Return code 0 clears the saved coordinates and posts the success task. Any other code takes
     * the failure path.
     */
    final void cleanLocation(){
    	CleanLocationInfo req = new CleanLocationInfo() {
    		
			@Override
			public void ajaxOut() {
				super.ajaxOut();
				RpcClient.checkReturnCode(returnCode);
				if(returnCode == 0){
					(new SettingItem("gps_last_longitude", -1.0)).save();
					(new SettingItem("gps_last_latitude", -1.0)).save();
					postTask(new CleanLocationSuccessTask(this));
				} else{
					ajaxFail();
				}
			}

			@Override
			public void ajaxFail() {
				postTask(new CleanLocationFailTask(this));
			}
		};
		RpcClient.send(req);
    }
}
