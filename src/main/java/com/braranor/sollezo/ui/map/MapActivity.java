/*
 * Shows a Google map in one of two modes. In send mode, used when the intent has no
 * "intent_location_msg" extra, the user picks a location to send; otherwise the map shows the
 * received location from the "intent_location" extra. Only when the map is non-null does onCreate
 * decide the mode, set up the title bar and location manager, bind the listener objects, request
 * GPS and network updates and centre the camera. Reverse lookups, search results and delayed work
 * all report back through the shared MapHandler in handler, while each search runs on a new
 * thread.
 */
package com.braranor.sollezo.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollezo.im.UserLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.ui.basic.view.SuccessDialog;
import com.braranor.sollezo.ui.chat.ChatLocationUtil;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends FragmentActivity implements LocationListener {
    View placeholderView;
    TextView subtitleView;
    ImageButtonWithText leftButton;
    private ImageButtonWithText rightButton;
    ActionMenu actionMenu;
    private TextView titleView;
    EditText searchBox;
    ListView searchListView;
    private View searchListContainer;
    private RelativeLayout centerLayout;
    LocationSearchAdapter adapter;
    GoogleMap googleMap;
    Marker marker;

    MarkerOptions markerOptions;
    /**
     * Search results, cleared at the start of each searchLocation call.
     */
    List<UserLocation> locations = new ArrayList<UserLocation>();
    UserLocation userLocation;

    com.braranor.sollezo.component.db.ChatMessage locationMessage;

    private LocationManager locationManager;
    CameraPosition cameraPosition;

    String searchKeyword;

    /**
     * Coordinates chosen in send mode, set from the last known network fix or from the first live
     * fix.
     */
    double latitude;
    double longitude;

    long startTimeMillis;

    /**
     * True when picking a location to send, false when showing a received one; parseIntentExtras
     * decides it.
     */
    boolean sendMode = true;

    private long createTimeMillis;
    /**
     * Stays true until the first non-null fix in send mode has centred the camera.
     */
    private boolean firstFix = true;
    /**
     * Set in onResume from whether the received location resolves to a non-empty address, and read
     * when the forward menu is first built.
     */
    private boolean addressEmpty = false;

    private SuccessDialog successDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_main);
        createTimeMillis = System.currentTimeMillis();
        initViews();
        // The map may be null; then none of the setup below runs and locationManager stays null,
        // which onResume and onPause also check for.
        if (googleMap != null) {
            // The order matters: parseIntentExtras sets sendMode, which setupTitleBar reads, and
            // setupTitleBar assigns locationManager, which the update requests below use.
            parseIntentExtras();
            setupTitleBar();
            bindListeners();

            if (googleMap != null) {
                // Each provider is requested in its own try, so a failure on GPS still lets the
                // network provider register; any exception shows the gps_disabled toast.
                try {
                    if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            R.string.gps_disabled,
                            Toast.LENGTH_LONG).show();
                }
                try {
                    if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            R.string.gps_disabled,
                            Toast.LENGTH_LONG).show();
                }
                // Only the network provider's cached fix is used here; when it is null, send mode
                // leaves the camera alone until onLocationChanged gets a fix.
                Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                startTimeMillis = System.currentTimeMillis();
                if (sendMode) {

                    if (last != null) {
                        LatLng latLng = new LatLng(last.getLatitude(), last.getLongitude());
                        latitude = last.getLatitude();
                        longitude = last.getLongitude();
                        // startTimeMillis goes with each lookup, and the result is reported
                        // through handler.
                        LocationLookup.lookup(last.getLatitude(), last.getLongitude(), startTimeMillis, handler);
                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
                        // Zoom level 15 matches the level used for the first live fix in
                        // onLocationChanged.
                        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(15));
                    }
                } else {
                    UserLocation location = (UserLocation) getIntent().getSerializableExtra("intent_location");
                    if (location == null) {
                        // parseIntentExtras() has already finished the activity
                        return;
                    }
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    LocationLookup.lookup(location.getLatitude(), location.getLongitude(), startTimeMillis, handler);
                    markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);

                    if (sendMode) {
                        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.transparent));
                    } else {
                        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.coordinate));
                    }
                    // Removing the old marker first keeps at most one marker on the map.
                    if (marker != null) {
                        marker.remove();
                    }
                    marker = googleMap.addMarker(markerOptions);
                    googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
                    googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(15));
                }
                centerLayout.requestFocus();
            }
        }
    }

    private void initViews() {
        // getMap can return null, and onCreate checks for that before any other setup.
        googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        searchBox = (EditText) findViewById(R.id.search_box);
        searchListView = (ListView) findViewById(R.id.search_date);
        searchListContainer = findViewById(R.id.listview_search);
        centerLayout = (RelativeLayout) findViewById(R.id.sel_loc_center_layout);
        leftButton = (ImageButtonWithText) findViewById(R.id.title_btn4);
        rightButton = (ImageButtonWithText) findViewById(R.id.title_btn1);
        titleView = (TextView) findViewById(R.id.title);
    }

    private void parseIntentExtras() {
        // The mode depends only on whether the message extra exists; the message itself is kept in
        // locationMessage.
        if (getIntent().getSerializableExtra("intent_location_msg") == null) {
            sendMode = true;
        } else {
            sendMode = false;
            locationMessage = (ChatMessage) getIntent().getSerializableExtra("intent_location_msg");
            UserLocation  location = (UserLocation) getIntent().getSerializableExtra("intent_location");
            if (location  == null) {
                Toast.makeText(getApplicationContext(),
                        R.string.network_error,
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void setupTitleBar() {
        titleView.setText(R.string.send_location_title);
        if (sendMode) {
            setLeftButtonText(R.string.send, true);
            setRightButton(R.string.Back, true, true);
            searchListContainer.setVisibility(View.VISIBLE);
            centerLayout.setVisibility(View.VISIBLE);

        } else {
            // With false, setLeftButton shows the three-dots drawable as an image rather than as
            // text.
            setLeftButton(R.drawable.btn_layer_threedots, false);
            setRightButton(R.string.Back, true, true);
            // The search list is GONE and takes no space, while the centre layout is INVISIBLE and
            // keeps its space.
            searchListContainer.setVisibility(View.GONE);
            centerLayout.setVisibility(View.INVISIBLE);
        }

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.a(false);
        googleMap.b(true);
        // locationManager is obtained only here, so it exists only when the map loaded.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }


    final void showForwardMenu() {
        // The menu is built once and then cached; addressEmpty is read only at that first build,
        // so the open-in-map item reflects the address state at that moment.
        if (actionMenu == null) {
            actionMenu = new ActionMenu(this);
            actionMenu.setItemCount(2);
            actionMenu.addItem(0, getString(R.string.chat_forward),
                    new ForwardMenuItemListener(this));

            if (!addressEmpty) {
                actionMenu.addItem(1, getString(R.string.send_location_openinmap),
                        new OpenInMapListener(this));
            }
        }
    }

    public void setLeftButtonText(int stringId, boolean background) {
        if (leftButton != null) {
            leftButton.setOnlyText(stringId);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Boolean arguments are unboxed, so isBack must not be null; true passes resId to setBack,
     * and false shows it as an image.
     */
    public void setRightButton(int resId, Boolean background, Boolean isBack) {
        if (rightButton != null) {
            if (isBack) {
                rightButton.setBack(resId);
            } else {
                rightButton.setOnlyImage(resId);
            }
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftButton(int stringId, Boolean background) {
        if (leftButton != null) {
            // True treats the id as a string resource, false as a drawable.
            if (background) {
                leftButton.setOnlyText(stringId);
            } else {
                leftButton.setOnlyImage(stringId);
            }

            leftButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        // Each listener object holds this activity and is bound once from onCreate.
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        searchBox.setOnClickListener(new SearchClickListener(this));

        googleMap.setOnMapClickListener(new MapClickListener(this));
        googleMap.setOnMapLongClickListener(new MapLongClickListener(this));
        googleMap.a(new MapDragListener(this));
        googleMap.setOnMarkerClickListener(new MapMarkerClickListener(this));
        googleMap.setOnInfoWindowClickListener(new MapInfoWindowListener(this));

        leftButton.setOnClickListener(new LeftButtonClickListener(this));
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        searchListView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates removed in onPause are requested again here; locationManager exists only when
        // the map loaded. Failures were already reported by the toast in onCreate.
        if (googleMap != null) {
            try {
                if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                }
            } catch (Exception e) {
            }
            try {
                if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                }
            } catch (Exception e) {
            }
        }
        // The address is looked up on the main thread on every resume; with no received location,
        // addressEmpty keeps its previous value, which starts as false.
        UserLocation userLocation = (UserLocation) getIntent().getSerializableExtra("intent_location");
        if (userLocation != null) {
            String address = ChatLocationUtil.getAddress(getApplicationContext(), userLocation.getLatitude(), userLocation.getLongitude());
            // A null address and an empty one both count as empty.
            if (TextUtils.isEmpty(address)) {
                addressEmpty =true;
            } else {
                addressEmpty =false;
            }
        }

    }

    @Override
    protected void onPause() {
        // Updates are removed only when the map loaded, since locationManager is null otherwise.
        if (googleMap == null) {
            super.onPause();
        } else {
            locationManager.removeUpdates(this);
            super.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 9010 with RESULT_OK is handled: the success dialog shows, then
            // SuccessDelayRunnable is posted through handler to run 1000 ms later.
            case 9010:
                if (Activity.RESULT_OK == resultCode) {
                    showSendSuccessDialog();
                    handler.postDelayed(new SuccessDelayRunnable(this), 1000);
                }
                break;
            default:
                break;
        }
    }

    private void showSendSuccessDialog() {
        // One SuccessDialog instance is reused until dismissSendSuccessDialog clears it.
        if (this.successDialog == null) {
            this.successDialog = new SuccessDialog(this);
        }
        // Not cancelable, so the back key cannot close it and code has to dismiss it.
        this.successDialog.setCancelable(false);
        this.successDialog.setMessage(getString(R.string.forward_sent_success));
        this.successDialog.setIcon(R.drawable.alertdialog_success);
        this.successDialog.show();
    }

    final void dismissSendSuccessDialog() {
        if (successDialog != null) {
            successDialog.dismiss();
            // Clearing the field makes the next showSendSuccessDialog build a new dialog.
            successDialog = null;
        }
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

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Only the first non-null fix in send mode moves the camera, and view mode ignores all
            // fixes; for example, a fix at (48.1, 11.5) centres the map there at zoom 15, stores
            // both coordinates and sets firstFix false, so the next fix changes nothing.
            if (sendMode && firstFix) {
                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(15));
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // cameraPosition is filled only the first time, with zoom 15 and zero tilt and
                // bearing.
                if (cameraPosition == null) {
                    cameraPosition = new CameraPosition(latLng, 15, 0, 0);
                }
                firstFix = false;
            }
        }
    }

    final void searchLocation(String keyword) {
        // The keyword is stored before either branch, even when it is empty.
        searchKeyword = keyword;
        // TextUtils.isEmpty treats null like an empty string; either one hides the keyboard,
        // clears the results and sends message 1 to handler instead of searching.
        if (TextUtils.isEmpty(keyword)) {
            hideKeyboard(searchBox);
            locations.clear();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            locations.clear();
            // The results are cleared and the adapter, if it exists, is refreshed before the new
            // search starts, so stale entries disappear at once.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            SearchRunnable searchRunnable = new SearchRunnable(this);
            // Each non-empty call starts its own thread, so calls in quick succession run searches
            // side by side.
            new Thread(searchRunnable).start();
        }
    }

    public static void hideKeyboard(EditText focusView) {
        if (focusView != null) {
            // Focus is cleared first, and the window token then identifies which window's keyboard
            // to hide.
            focusView.clearFocus();
            InputMethodManager imm = (InputMethodManager) CocoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

    }

    /**
     * Created when the activity is constructed, before onCreate, so it exists for the lookups and
     * messages posted during onCreate.
     */
    Handler handler = new MapHandler(this);
}
