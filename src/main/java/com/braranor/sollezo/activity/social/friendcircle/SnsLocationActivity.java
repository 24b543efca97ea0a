/*
 * Lets the user pick a location for a moments post from a list that starts with a "hide location"
 * row, then the location passed in by the caller (if an address came with it), then nearby places
 * loaded page by page. Scrolling to the bottom calls requestNearby. That starts the
 * LocationTracker until onLocated supplies a fix, and then asks GeocodeHelper for the current
 * address and for nearby points. Both answers return as local broadcasts handled by receiver.
 * Tapping a row, or getting a pick back from the search screen, broadcasts
 * SELECTED_LOCATION_ACTION and closes the screen. The locations list is shared by the adapter, the
 * click handler and the receiver, so its indexes are adapter positions.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GeocodeHelper;
import com.braranor.sollezo.activity.map.NearbyLocationAdapter;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.LocationTracker;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SnsLocationActivity extends BaseTitleActivity implements LocationTracker.LocationCallback {
	private PullToRefreshListView refreshList;
	private List<UserLocation> locations = new ArrayList<UserLocation>();
	private NearbyLocationAdapter adapter;
	private LocationTracker locator;
	private Location location;
	/**
	 * While true and no fix exists, requestNearby starts the tracker instead of ending the load.
	 */
	private boolean locating = true;
	/**
	 * Reverse-geocoded current address; once set, requestNearby stops geocoding, and its name is
	 * copied into the remark of any tapped row.
	 */
	private UserLocation selectedLocation;
	private String address;
	private UserLocation initialLocation;
	/**
	 * Token for the next nearby page; null on the first request, replaced by each page that
	 * returns one.
	 */
	private String pageToken;
	private View loadingView;
	private View searchBar;
	private UserLocation hideLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_snslocation);
		setLeftButton(R.string.Back, true, true);
		setTitle(R.string.send_location_title);
		locator = new LocationTracker(this);
		locator.setListener(this);

		initViews();
		setupListeners();
		readIntentExtras();
		setupRefreshView();

		// Row 0 is this placeholder at 0,0; the click handler treats position 0 as "no location"
		// and never reads its coordinates.
		hideLocation = new UserLocation();
		hideLocation.latitude = 0;
		hideLocation.longitude = 0;
		hideLocation.setName(getString(R.string.moments_hide_location));
		hideLocation.current = true;
		locations.add(hideLocation);
		if (null != initialLocation) {
			locations.add(initialLocation);
		}

		adapter = new NearbyLocationAdapter(this);
		adapter.setLocations(locations);
		adapter.setShowSendTitle(true);
		// Preselect the passed-in location, which sits at index 1 right after the placeholder.
		if (null != initialLocation) {
			adapter.setSelectedPosition(1);
		} else {
			adapter.setSelectedPosition(0);
		}
		refreshList.getRefreshableView().setAdapter(adapter);
		// Triggers the first nearby load without waiting for the user to scroll.
		refreshList.doPullLoadMore();
	}

	protected void setupRefreshView() {
		// Only scroll-to-bottom loading is on, so onPullUpToRefresh is the only way paging is
		// requested.
		refreshList.setPullLoadEnabled(false);
		refreshList.setPullRefreshEnabled(false);
		refreshList.setScrollLoadEnabled(true);

		View footerLoadingLayout = refreshList.getFooterLoadingLayout();
		View footerContentView = footerLoadingLayout.findViewById(R.id.pull_to_load_footer_content);
		ViewGroup.LayoutParams layoutParams = footerContentView.getLayoutParams();
		layoutParams.height = (int) AppUtils.dpToPx(62);
		footerContentView.setLayoutParams(layoutParams);
		TextView tipTextView = (TextView) footerLoadingLayout.findViewById(R.id.pull_to_load_footer_hint_textview);
		tipTextView.setTextColor(getResources().getColor(R.color.black));

		refreshList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshListView refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshListView refreshView) {
				SnsLocationActivity.this.requestNearby();
			}
		});
	}

	/**
	 * The location extra is read only when a non-empty address extra exists; otherwise
	 * initialLocation stays null and the list starts with the placeholder alone.
	 */
	private void readIntentExtras() {
		if (getIntent().getExtras() != null) {
			address = getIntent().getExtras().getString("address");
		}
		if (!TextUtils.isEmpty(address)) {
			initialLocation = (UserLocation) getIntent().getSerializableExtra("location");

		}
	}

	private void setupListeners() {
		// The receiver handles all three actions and is unregistered in onCocoDestroy.
		LocalBroadcastHelper.registerActions(receiver, "action_getnearbypoint_end", "action_getaddress_end",
				"action_search_location_selected");
		refreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent("SELECTED_LOCATION_ACTION");
				// Position 0 is the hide row, so an empty address and no location object are sent.
				if (arg2 == 0) {
					intent.putExtra("address", "");
				} else {
					UserLocation location = locations.get(arg2);
					if (selectedLocation != null) {
						// This mutates the list entry itself, tagging it with the geocoded address
						// name.
						location.remark = selectedLocation.getName();
					}
					intent.putExtra("address", location.getName());
					intent.putExtra("location", location);
				}
				LocalBroadcastHelper.sendLocalBroadcast(intent);
				finish();
			}
		});

	}

	private void initViews() {
		refreshList = (PullToRefreshListView) findViewById(R.id.address_list);
		loadingView = findViewById(R.id.location_loading);
		loadingView.setVisibility(View.GONE);
		searchBar = findViewById(R.id.search_bar);
		((LinearLayout) searchBar.findViewById(R.id.search_box)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search screen needs coordinates, so taps before the first fix are ignored.
				if (null == location) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(SnsLocationActivity.this, SearchSnsLocationActivity.class);
				intent.putExtra("longitude", SnsLocationActivity.this.location.getLongitude());
				intent.putExtra("latitude", SnsLocationActivity.this.location.getLatitude());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The right button stays hidden until a fix exists.
		if (null == location) {
			getRightButton().setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCocoDestroy() {
		if (locator != null) {
			// The listener is cleared first so a late fix cannot call back into the closing
			// activity.
			locator.setListener(null);
			locator.unregisterEndReceiver();
		}
		LocalBroadcastHelper.unregisterReceiver(receiver);
		super.onCocoDestroy();
	}

	/**
	 * With no fix it either starts locating or just ends the spinner; with a fix it requests
	 * nearby points for pageToken.
	 */
	private void requestNearby() {
		if (null == location) {
			if (locating) {
				locator.start();
			} else {
				finishLoading();
			}
		} else {
			// Reverse geocoding runs only until an address has arrived through
			// action_getaddress_end.
			if (null == this.selectedLocation) {
				// 查询当前位置的地址
				GeocodeHelper.geocodeAddress(location.getLatitude(), location.getLongitude(), System.currentTimeMillis(), getHandler(),
						false);
			}

			// 搜索周边地址
			GeocodeHelper.pushLocation(0, location.getLatitude(), location.getLongitude(), pageToken);

		}
	}

	/**
	 * Posted to the UI thread so it can be called from any caller, including the receiver.
	 */
	private void finishLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.INVISIBLE);
				refreshList.onPullUpRefreshComplete();

			}
		});
	}

	/**
	 * Selects the first row whose name equals the address extra, else row 0; e.g. address "Park"
	 * with rows [hide, Park, Cafe] selects 1.
	 */
	private void refreshAdapter() {
		int selected = 0;
		if (!TextUtils.isEmpty(address)) {
			int index = 0;
			for (UserLocation location : locations) {
				if (address.equals(location.getName())) {
					selected = index;
					break;
				}
				index++;
			}
		}
		final int startIndex = selected;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.setLocations(locations);
				adapter.setSelectedPosition(startIndex);
				adapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Drops the nearby result whose coordinates exactly equal initialLocation, so the caller's
	 * location is not listed twice; only the first match is removed.
	 */
	private void removeInitialLocation(List<UserLocation> results) {
		if (null == initialLocation || null == results) {
			return;
		}
		if (initialLocation.current) {
			// 如果是选中的当前位置，直接返回
			return;
		}
		UserLocation found = null;
		for (UserLocation userLocation : results) {
			if (userLocation.latitude == initialLocation.latitude && userLocation.longitude == initialLocation.longitude) {
				found = userLocation;
				break;
			}
		}
		if (null != found) {
			results.remove(found);
		}
	}

	@Override
	public void onLocated(double longitude, double latitude) {
		// Only latitude and longitude are set; the provider tag just satisfies the Location
		// constructor.
		location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		requestNearby();
	}

	@Override
	public void onUnavailable() {

	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_getaddress_end".equals(intent.getAction())) {
				int errCode = intent.getIntExtra("extra_errcode", -1);
				// Only error code 769 is handled for the address reply; any other code is ignored.
				if (errCode == 769) {
					UserLocation location = (UserLocation) intent.getSerializableExtra("extra_userlocation");
					if (location != null && !TextUtils.isEmpty(location.getName())) {
						// A repeated reply with the same name is dropped so the address row is not
						// inserted twice.
						if (null != selectedLocation && location.getName().equals(selectedLocation.getName())) {
							return;
						}
						selectedLocation = location;
						selectedLocation.current = true;
						// The new address goes in at index 1, shifting rows down; if it matches
						// initialLocation by name, that row is removed and the new row is
						// selected. Otherwise a selection at 1 moves to 2 to follow the shifted
						// row, e.g. [hide, initial] with 1 selected becomes [hide, address,
						// initial] with 2 selected.
						int pos = adapter.getSelectedPosition();
						if (null != initialLocation) {
							if (initialLocation.getName().equals(selectedLocation.getName())) {
								locations.remove(initialLocation);
								pos = 1;
							} else {
								if (pos == 1) {
									pos = 2 * pos;
								}
							}
						} else {
							if (pos == 1) {
								pos = 2 * pos;
							}
						}

						locations.add(1, location);
						adapter.setLocations(locations);
						adapter.setSelectedPosition(pos);
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("action_getnearbypoint_end".equals(intent.getAction())) {
				// 769 carries a page of results; 770 ends loading with a network error toast.
				switch (intent.getIntExtra("extra_errcode", -1)) {
				case 769:
					List<UserLocation> results = (List<UserLocation>) intent.getSerializableExtra("extra_userlocation");
					final String nextPageToken = intent.getStringExtra("extra_pagetoken");
					final int ret = intent.getIntExtra("extra_ret", 0);
					// An empty next-page token means the last page, so scroll loading is switched
					// off.
					if (!TextUtils.isEmpty(nextPageToken)) {
						SnsLocationActivity.this.pageToken = nextPageToken;
					} else {
						SnsLocationActivity.this.refreshList.setScrollLoadEnabled(false);
					}
					if (null != results) {
						removeInitialLocation(results);
						locations.addAll(results);
						refreshAdapter();
						finishLoading();
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finishLoading();
								// Results missing with a nonzero ret is shown as a network error;
								// results missing with ret 0 just ends loading.
								if (ret != 0) {
									Toast.makeText(SnsLocationActivity.this, R.string.network_error, Toast.LENGTH_LONG)
											.show();
								}
							}
						});
					}
					break;
				case 770:
					finishLoading();
					Toast.makeText(SnsLocationActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
					break;
				}
			} else if ("action_search_location_selected".equals(intent.getAction())) {
				// 从搜索页回传的搜索结果
				UserLocation location = (UserLocation) intent.getSerializableExtra("location");
				// A pick from the search screen is forwarded the same way as a tapped row, closing
				// this screen too.
				if (location != null) {
					Intent backIntent = new Intent("SELECTED_LOCATION_ACTION");
					backIntent.putExtra("address", location.getName());
					backIntent.putExtra("location", location);
					LocalBroadcastHelper.sendLocalBroadcast(backIntent);
					finish();
				}
			}
		}
	};

}
