/*
 * Lets the user either pick a location to send or view a received one on a Google map, choosing
 * the mode from whether the intent carries "intent_location_msg". In send mode, position fixes
 * from LocationTracker and large camera moves both start GeocodeHelper lookups tagged with the
 * current time in lastRequestTime. Results come back as local broadcasts to resultReceiver, which
 * drops any whose tag no longer matches and otherwise updates the marker, selectedLocation and the
 * nearby list. Because the map arrives asynchronously, moveToLocation keeps its argument in
 * pendingPosition until onMapReady replays it. The right button returns selectedLocation as the
 * activity result in send mode and opens a forward or open-in-map action sheet in view mode.
 */
package com.braranor.sollezo.activity.map;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.GeocodeHelper;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.LocationTracker;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseTitleActivity {
    private static final String TAG = "MapActivity";

    /**
     * Null until onMapReady runs; moveToLocation checks it and records positions in
     * pendingPosition meanwhile.
     */
    private GoogleMap map;
    /**
     * Only the latest position passed to moveToLocation before the map was ready is kept; earlier
     * ones are overwritten.
     */
    private LatLng pendingPosition;
    /**
     * Last camera position that passed the movement threshold in onCameraChange; also the fallback
     * coordinates for Send when nothing was selected.
     */
    private CameraPosition lastCameraPosition;
    /**
     * Last position geocoded by moveToLocation in send mode, 0.0 until the first fix; used to skip
     * repeated fixes and as the search center in searchPlaces.
     */
    private double latitude;
    private double longitude;
    private MarkerOptions markerOptions;
    private EditText searchBox;
    private String searchKeyword;
    private ListView searchListView;
    /**
     * The search item click reads this list by position; resultReceiver refills it and the adapter
     * receives a copy.
     */
    private List<UserLocation> searchResults = new ArrayList();
    private SearchResultAdapter searchAdapter;
    /**
     * Set by readIntent: true when no "intent_location_msg" extra is present.
     */
    private boolean isSendMode = true;
    private boolean autoSearchEnabled = true;
    /**
     * True when ChatNavigator.findMapAppPackage returns an empty name for the received location;
     * decides whether the open-in-map item is added to the action sheet.
     */
    private boolean addressEmpty = false;
    private ChatMessageModel locationMessage;
    
    private RelativeLayout centerLayout;
    private Marker marker;
    /**
     * Location returned by Send; resultReceiver also puts it at the head of nearbyLocations when
     * nearby results arrive.
     */
    private UserLocation selectedLocation;
    private LocationTracker locationProvider;
    private View markerView;
    private TextView markerTitle;
    private View searchLayout;
    private View nearbyLayout;
    private ListView nearbyListView;
    private ProgressBar progressBar;
    private TextView timeoutText;
    private NearbyLocationAdapter nearbyAdapter;
    /**
     * Index 0 holds the current center or selection and later entries are nearby results, so a
     * size of 1 means results are still pending.
     */
    private List<UserLocation> nearbyLocations = new ArrayList();
    /**
     * Timestamp passed to GeocodeHelper with each lookup; resultReceiver compares it with the
     * returned location's getUserId and ignores replies to older lookups.
     */
    private long lastRequestTime;
    private long startTime;
    /**
     * Set by a nearby item click so the camera move it causes keeps the chosen entry instead of
     * starting a new lookup; the camera listener clears it.
     */
    private boolean ignoreNextCamera = false;

    /**
     * Built lazily on the first right-button tap in view mode and reused afterwards.
     */
    private ActionSheet forwardDialog;
    
    /**
     * Returns at once for null; clears focus first so the cursor leaves the box, then hides the
     * soft keyboard for its window.
     */
    public static void hideKeyboard(EditText editText) {
        if(editText == null) {
            return;
        }
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) CocoApplication
                .getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GeocodeHelper.resetRetryCount();
        super.onCreate(savedInstanceState);
        // Registered before any lookup starts so replies to requests made from setupUi or
        // onMapReady reach it; onCocoDestroy unregisters it.
        LocalBroadcastHelper.registerActions(this.resultReceiver, new String[]{"action_getaddress_end", "action_getinterestpoint_end", "action_getnearbypoint_end"});
        this.inflateContent(R.layout.map_main);
        this.startTime = System.currentTimeMillis();
        // Must run before setupUi and setListeners, which use the views looked up here.
        this.initViews();
        // Without map support the activity finishes and skips readIntent, setupUi and
        // setListeners, leaving locationProvider null; onCocoDestroy checks for that.
        if (!AppUtils.isGoogleMapAvailable()) {
            this.finish();
            Toast.makeText(this.getApplicationContext(), "Google Map service is not available on this device.", Toast.LENGTH_LONG).show();
        } else {
            this.readIntent();
            this.setupUi();
            this.setListeners();
        }
    }

    /**
     * Releases what onCreate and setupUi acquired: map overlays, the broadcast receiver and the
     * location tracker, which is null in view mode.
     */
    @Override
    protected void onCocoDestroy() {
    	if(this.map != null) {
            this.map.clear();
    	}
        LocalBroadcastHelper.unregisterReceiver(this.resultReceiver);
        if(this.locationProvider != null) {
            this.locationProvider.stopUpdates();
            this.locationProvider.unregisterEndReceiver();
        }
        super.onCocoDestroy();
    }

    private void initViews() {
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        // Map setup happens in this callback; until it runs, map is null and moveToLocation only
        // records positions.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapActivity.this.map = googleMap;
                MapActivity.this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                MapActivity.this.map.a(false);
                MapActivity.this.map.b(true);
                // A tap on the map closes the search UI; in view mode it also reopens the marker's
                // info window.
                MapActivity.this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    public void onMapClick(LatLng latLng) {
                        MapActivity.this.searchBox.setCursorVisible(false);
                        MapActivity.this.searchListView.setVisibility(View.GONE);
                        MapActivity.hideKeyboard(MapActivity.this.searchBox);
                        MapActivity.this.autoSearchEnabled = false;
                        if(MapActivity.this.marker != null && !MapActivity.this.isSendMode) {
                            MapActivity.this.marker.showInfoWindow();
                        }
                    }
                });
                MapActivity.this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
					@Override
					public void onInfoWindowClick(Marker marker) {
				
					}});
                
                // Returning a full view from getInfoWindow replaces the whole window frame, so
                // getInfoContents is not used; the layout is chosen from the mode each time a
                // window opens and shows the marker title.
                MapActivity.this.map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    public View getInfoWindow(Marker marker) {
                        if(MapActivity.this.isSendMode) {
                            MapActivity.this.markerView = MapActivity.this.getLayoutInflater().inflate(R.layout.marker_window_pop_send, null);
                        } else {
                            MapActivity.this.markerView = MapActivity.this.getLayoutInflater().inflate(R.layout.marker_window_pop, null);
                        }

                        MapActivity.this.markerTitle = (TextView)MapActivity.this.markerView.findViewById(R.id.marker_title);
                        MapActivity.this.markerTitle.setText(marker.getTitle());
                        MapActivity.this.markerTitle.invalidate();
                        MapActivity.this.markerView.invalidate();
                        return MapActivity.this.markerView;
                    }

                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
                MapActivity.this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    
					@Override
					public void onCameraChange(CameraPosition cameraPosition) {
                        // Small camera moves are ignored
                        if(MapActivity.this.lastCameraPosition == null || Math.abs(MapActivity.this.lastCameraPosition.target.latitude - cameraPosition.target.latitude) + Math.abs(MapActivity.this.lastCameraPosition.target.longitude - cameraPosition.target.longitude) >= 2.0E-4D) {
                            MapActivity.this.lastCameraPosition = cameraPosition;
                            MapActivity.this.searchListView.setVisibility(View.GONE);
                            MapActivity.this.searchBox.setCursorVisible(false);
                            // In send mode the previous marker no longer matches the new center,
                            // so it is removed before the lookup.
                            if(MapActivity.this.isSendMode) {
                                if(MapActivity.this.marker != null) {
                                    MapActivity.this.marker.remove();
                                }

                                // A move caused by a nearby item click consumes the flag here
                                // without a lookup, so the list and selection set by that click
                                // survive.
                                if(!MapActivity.this.ignoreNextCamera) {
                                    MapActivity.this.lastRequestTime = System.currentTimeMillis();
                                    UserLocation data = new UserLocation();
                                    data.latitude = MapActivity.this.lastCameraPosition.target.latitude;
                                    data.longitude = MapActivity.this.lastCameraPosition.target.longitude;
                                    // The lookup and nearby update share the fresh timestamp, and
                                    // the list is cut back to the new center alone, which makes
                                    // refreshNearbyList show the progress bar until nearby results
                                    // arrive.
                                    GeocodeHelper.geocodeAddress(data.latitude, data.longitude, MapActivity.this.lastRequestTime, MapActivity.this.getHandler(), MapActivity.this.ignoreNextCamera);
                                    GeocodeHelper.updateLocation(MapActivity.this.lastRequestTime, data.latitude, data.longitude);
                                    MapActivity.this.nearbyLocations.clear();
                                    MapActivity.this.nearbyLocations.add(data);
                                    MapActivity.this.refreshNearbyList();
                                } else {
                                    MapActivity.this.ignoreNextCamera = false;
                                }
                            }

                            MapActivity.hideKeyboard(MapActivity.this.searchBox);
                        }
                    }
                });
                MapActivity.this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    // Returning false keeps the map's default marker tap handling.
                    public boolean onMarkerClick(Marker marker) {
                        return false;
                    }
                });
                // Send mode moves to a fix that arrived before the map was ready. With null it
                // does not move the camera and waits for LocationTracker.
                // View mode places the marker from the intent.
                MapActivity.this.moveToLocation(MapActivity.this.pendingPosition);
            }
        });
        this.searchBox = (EditText)this.findViewById(R.id.search_box);
        this.searchListView = (ListView)this.findViewById(R.id.search_date);
        this.searchLayout = this.findViewById(R.id.listview_search);
        this.centerLayout = (RelativeLayout)this.findViewById(R.id.sel_loc_center_layout);
        this.nearbyLayout = this.findViewById(R.id.nearby_layout);
        this.nearbyListView = (ListView)this.findViewById(R.id.nearby_listview);
        this.progressBar = (ProgressBar)this.findViewById(R.id.map_progress);
        this.timeoutText = (TextView)this.findViewById(R.id.map_timeout);
    }

    private void readIntent() {
        // A location message in the extras selects view mode; view mode also needs the
        // "intent_location" extra, and without it finish() is called, which does not end onCreate,
        // so setupUi and setListeners still run.
        if(this.getIntent().getSerializableExtra("intent_location_msg") == null) {
            this.isSendMode = true;
        } else {
            this.isSendMode = false;
            this.locationMessage = (ChatMessageModel)this.getIntent().getSerializableExtra("intent_location_msg");
            if(this.getIntent().getSerializableExtra("intent_location") == null) {
                Toast.makeText(this.getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                this.finish();
            }

        }
    }

    private void setupUi() {
        // The title is the same in both modes; only buttons and panels differ.
        this.setTitle(R.string.send_location_title);
        if(this.isSendMode) {
            this.setRightButton(R.string.send, true);
            this.setLeftButton(R.string.Back, true, true);
            this.searchLayout.setVisibility(View.VISIBLE);
            this.centerLayout.setVisibility(View.VISIBLE);
            this.nearbyLayout.setVisibility(View.VISIBLE);
        } else {
            this.setRightButton(R.drawable.btn_layer_threedots_selector, false);
            this.setLeftButton(R.string.Back, true, true);
            this.searchLayout.setVisibility(View.GONE);
            this.centerLayout.setVisibility(View.INVISIBLE);
            this.nearbyLayout.setVisibility(View.GONE);
        }
        if(this.isSendMode) {
            // Only send mode tracks the device position; each fix goes through moveToLocation,
            // which ignores repeats.
            this.locationProvider = new LocationTracker(this);
            this.locationProvider.setListener(new LocationTracker.LocationCallback() {
                public void onLocated(double lng, double lat) {
                    // The callback gives longitude first, so the arguments are swapped into
                    // LatLng's latitude-first order.
                    LatLng location = new LatLng(lat, lng);
                    MapActivity.this.moveToLocation(location);
                }

                public void onUnavailable() {
                }
            });
            this.locationProvider.startLocating(true);
        }

    }
    
    private void showPopupMenu() {
        // Built only once, so the open-in-map item depends on addressEmpty as it was at the first
        // tap.
        if(forwardDialog == null) {
            forwardDialog = new ActionSheet(this);
            forwardDialog.addCancelButton(2);

            forwardDialog.addButton(0, getString(R.string.chat_forward), new OnClickListener() {
				@Override
				public void onClick(View v) {
				    forwardDialog.dismiss();
	                Intent intent = new Intent();
	                // Hands the received message to ForwardActivity under "forward_msg", started
	                // for a result with code 9010.
	                intent.putExtra("forward_msg", MapActivity.this.locationMessage);
	                intent.setClass(MapActivity.this, ForwardActivity.class);
	                startActivityForResult(intent, 9010);
				}
            });
            
            if(!addressEmpty) {
            	forwardDialog.addButton(1, getString(R.string.send_location_openinmap), new OnClickListener() {
				@Override
				public void onClick(View v) {
				    forwardDialog.dismiss();
                    UserLocation location = (UserLocation)MapActivity.this.getIntent().getSerializableExtra("intent_location");
                    if(location == null) {
                        return;
                    }

                    // For a location at 48.85, 2.35 described as Cafe the URI is
                    // geo:48.85,2.35?q=48.85,2.35(Cafe), the geo form that asks a map app to show
                    // a labelled pin.
                    String positionStr = location.getLatitude() + "," + location.getLongitude();
                    Uri gmmIntentUri = Uri.parse("geo:" + positionStr + "?q=" + positionStr + "(" + location.description + ")");
                    Intent mapIntent = new Intent("android.intent.action.VIEW", gmmIntentUri);

                    // When no installed app handles geo URIs the exception is swallowed and the
                    // tap does nothing.
                    try {
                        MapActivity.this.startActivity(mapIntent);
                    } catch (ActivityNotFoundException ignored) {

                    }
				}
            	});
            }
        }
    }

    private void setListeners() {
        this.getLeftButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MapActivity.this.finish();
            }
        });
        // Tapping the box shows the result list only when there is already text to match.
        this.searchBox.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MapActivity.this.searchBox.setCursorVisible(true);
                MapActivity.this.searchListView.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(MapActivity.this.searchBox.getText().toString())) {
                    MapActivity.this.searchListView.setVisibility(View.GONE);
                }

            }
        });
        this.getRightButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Send returns selectedLocation with RESULT_OK (-1); without a selection it builds
                // one from the last recorded camera center, or 0,0 before any camera change was
                // recorded, with an empty description.
                if(MapActivity.this.isSendMode) {
                	ChatNavigator.startCallIfAllowed();
                    Intent intent = new Intent();
                    if(MapActivity.this.selectedLocation == null) {
                        MapActivity.this.selectedLocation = new UserLocation();
                        if(MapActivity.this.lastCameraPosition == null) {
                            MapActivity.this.selectedLocation.latitude = 0.0D;
                            MapActivity.this.selectedLocation.longitude = 0.0D;
                        } else {
                            MapActivity.this.selectedLocation.latitude = MapActivity.this.lastCameraPosition.target.latitude;
                            MapActivity.this.selectedLocation.longitude = MapActivity.this.lastCameraPosition.target.longitude;
                        }

                        MapActivity.this.selectedLocation.description = "";
                    }

                    intent.putExtra("KEY_EXTEND_TEXT_RESULT", MapActivity.this.selectedLocation);
                    MapActivity.this.setResult(-1, intent);
                    MapActivity.this.finish();
                } else {
                    // View mode shows the forward and open-in-map action sheet.
                    MapActivity.this.showPopupMenu();
                    MapActivity.this.forwardDialog.show();
                }

            }
        });
        this.searchBox.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit hides stale results and starts a new keyword search; replies for older
            // keywords are dropped in resultReceiver.
            public void afterTextChanged(Editable s) {
                MapActivity.this.searchListView.setVisibility(View.GONE);
                MapActivity.this.searchPlaces(s.toString().trim());
            }
        });
        this.searchListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // The clicked result is read from searchResults by position, not through the
                // adapter.
                UserLocation location = (UserLocation)MapActivity.this.searchResults.get(position);
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
				// Unlike a nearby click this leaves ignoreNextCamera unset, so in send mode, once
				// the camera settles far enough away, the camera listener removes the marker added
				// below and starts a lookup for the new center.
				MapActivity.this.map.animateCamera(CameraUpdateFactory.newLatLng(latlng));
                AZusLog.d(MapActivity.TAG, "onItemClick  moveCamera");
                MapActivity.this.autoSearchEnabled = false;
                if(MapActivity.this.isSendMode) {
                    MarkerOptions markerOpt = new MarkerOptions();
                    markerOpt.position(latlng);
                    markerOpt.title(location.getVicinity());
                    markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
                    MapActivity.this.markerOptions = markerOpt;
                    if(MapActivity.this.marker != null) {
                        MapActivity.this.marker.remove();
                    }

                    MapActivity.this.marker = MapActivity.this.map.addMarker(MapActivity.this.markerOptions);
                    if(!MapActivity.this.isSendMode) {
                        MapActivity.this.marker.showInfoWindow();
                    }

                    MapActivity.this.getRightButton().setEnabled(true);
                    // The chosen result becomes what Send returns.
                    MapActivity.this.selectedLocation = location;
                }

                MapActivity.this.searchListView.setVisibility(View.GONE);
                MapActivity.this.searchBox.setCursorVisible(false);
                MapActivity.hideKeyboard(MapActivity.this.searchBox);
            }
        });
        this.nearbyListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View itemView, int index, long id) {
                // Highlights the tapped row; refreshNearbyList resets the highlight to row 0
                // whenever the list is rebuilt.
                MapActivity.this.nearbyAdapter.setSelectedPosition(index);
                MapActivity.this.nearbyAdapter.notifyDataSetInvalidated();
                UserLocation location = (UserLocation)MapActivity.this.nearbyLocations.get(index);
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                // Must be set before the camera move below, because the move fires onCameraChange.
                // Set only when the move passes the threshold there, so a later change clears it.
                CameraPosition last = MapActivity.this.lastCameraPosition;
                // For last at (10.0, 20.0) and an item at (10.0001, 20.0001) the sum is 0.0002,
                // which meets the threshold, so the flag is set; an item at the current center
                // gives 0 and leaves it false.
                MapActivity.this.ignoreNextCamera = last == null || Math.abs(last.target.latitude - latlng.latitude) + Math.abs(last.target.longitude - latlng.longitude) >= 2.0E-4D;
                MapActivity.this.autoSearchEnabled = false;
                MapActivity.this.map.animateCamera(CameraUpdateFactory.newLatLng(latlng));

                if(MapActivity.this.isSendMode) {
                    MarkerOptions markerOpt = new MarkerOptions();
                    markerOpt.position(latlng);
                    markerOpt.title(location.getVicinity());
                    markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
                    MapActivity.this.markerOptions = markerOpt;
                    if(MapActivity.this.marker != null) {
                        MapActivity.this.marker.remove();
                    }

                    MapActivity.this.marker = MapActivity.this.map.addMarker(MapActivity.this.markerOptions);
                    if(!MapActivity.this.isSendMode) {
                        MapActivity.this.marker.showInfoWindow();
                    }

                    MapActivity.this.getRightButton().setEnabled(true);
                    MapActivity.this.selectedLocation = location;
                }

                MapActivity.this.searchListView.setVisibility(View.GONE);
                MapActivity.this.searchBox.setCursorVisible(false);
                MapActivity.hideKeyboard(MapActivity.this.searchBox);
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Send mode geocodes a new fix tagged with lastRequestTime, seeds selectedLocation if empty,
     * resets the nearby list and centers the camera at zoom 15. View mode ignores the argument,
     * shows the marker for the "intent_location" extra and geocodes it for its description. Both
     * then update addressEmpty from that extra.
     */
    public void moveToLocation(LatLng position) {
        // Before the map is ready only the position is recorded; onMapReady calls back here with
        // it.
        if(this.map == null) {
            this.pendingPosition = position;
            return;
        }
        if(this.map != null && AppUtils.isGoogleMapAvailable()) {
            if(this.isSendMode) {
                // Null and unchanged positions do nothing: a first fix at (12.5, 45.1) differs
                // from the initial 0.0, 0.0 and proceeds, while the same fix again is skipped by
                // exact comparison.
                if(position != null && (this.latitude != position.latitude || this.longitude != position.longitude)) {
                    this.lastRequestTime = System.currentTimeMillis();
                    this.latitude = position.latitude;
                    this.longitude = position.longitude;
                    AZusLog.d(TAG, "onResume lat == " + this.latitude + " log == " + this.longitude);
                    GeocodeHelper.geocodeAddress(position.latitude, position.longitude, this.lastRequestTime, this.getHandler(), false);
                    // An existing selection is kept, so it stays at the head of the nearby list
                    // even after a new fix.
                    if(this.selectedLocation == null) {
                        this.selectedLocation = new UserLocation();
                        this.selectedLocation.latitude = this.latitude;
                        this.selectedLocation.longitude = this.longitude;
                    }

                    GeocodeHelper.updateLocation(this.lastRequestTime, position.latitude, position.longitude);
                    this.nearbyLocations.clear();
                    this.nearbyLocations.add(this.selectedLocation);
                    this.refreshNearbyList();
					// This move also fires onCameraChange, which can start its own lookup with a
					// newer lastRequestTime, so only that later reply is then accepted.
					this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0f));
				}
            } else {
                // View mode reads its location from the intent on each call; without the extra
                // nothing is drawn.
                UserLocation location = (UserLocation)this.getIntent().getSerializableExtra("intent_location");
                if(location == null) {
                    return;
                }
                LatLng latlogn = new LatLng(location.getLatitude(), location.getLongitude());
                this.markerOptions = new MarkerOptions();
                this.markerOptions.position(latlogn);
                if(this.isSendMode) {
                    this.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
                } else {
                    this.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.coordinate));
                }

                if(this.marker != null) {
                    this.marker.remove();
                }

				// Replaces any previous marker so one location is drawn at a time.
				this.marker = this.map.addMarker(this.markerOptions);
				this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlogn, 15.0f));
                this.lastRequestTime = System.currentTimeMillis();
                // The reply reaches resultReceiver and, through showSelectedLocation, sets the
                // marker title from the geocoded description.
                GeocodeHelper.geocodeAddress(location.getLatitude(), location.getLongitude(), this.lastRequestTime, this.getHandler(), false);
            }

            this.centerLayout.requestFocus();
            // addressEmpty is recomputed only when the intent carries a location.
            if(this.getIntent().getSerializableExtra("intent_location") == null) {
                return;
            }

            if(TextUtils.isEmpty(ChatNavigator.findMapAppPackage(this.getApplicationContext(),
            		((UserLocation)this.getIntent().getSerializableExtra("intent_location")).getLatitude(),
            		((UserLocation)this.getIntent().getSerializableExtra("intent_location")).getLongitude()))) {
                this.addressEmpty = true;
            } else {
                this.addressEmpty = false;
            }

        } else {
            this.finish();
            Toast.makeText(this.getApplicationContext(), "Google Map service is not available on this device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the adapter on first use, otherwise hands it the current list; each call moves the
     * highlight back to row 0. The progress bar shows while only the head entry exists: size 1
     * shows it, size 4 hides it. The timeout text is hidden here and shown only by resultReceiver.
     */
    public void refreshNearbyList() {
        if(this.nearbyAdapter == null) {
            this.nearbyAdapter = new NearbyLocationAdapter(this);
            this.nearbyAdapter.setLocations(this.nearbyLocations);
            this.nearbyListView.setAdapter(this.nearbyAdapter);
        } else {
            this.nearbyAdapter.setLocations(this.nearbyLocations);
            this.nearbyAdapter.notifyDataSetChanged();
        }

        if(this.nearbyAdapter != null) {
            this.nearbyAdapter.setSelectedPosition(0);
            this.nearbyAdapter.notifyDataSetInvalidated();
        }

        this.progressBar.setVisibility(this.nearbyLocations.size() > 1?View.INVISIBLE:View.VISIBLE);
        this.timeoutText.setVisibility(View.INVISIBLE);
    }

    protected void onPause() {
        if(this.map == null) {
            super.onPause();
            return;
        }

        super.onPause();
    }

    /**
     * Records the keyword so resultReceiver can match replies to it. An empty keyword clears
     * results and hides the keyboard without a request; otherwise old rows are cleared at once and
     * a search is requested around latitude and longitude, the last geocoded position, with tag 0.
     */
    private void searchPlaces(String keyword) {
        this.searchKeyword = keyword;
        if(TextUtils.isEmpty(keyword)) {
        	hideKeyboard(searchBox);
            this.searchResults.clear();
        } else {
            this.searchResults.clear();
            if(this.searchAdapter != null) {
                this.searchAdapter.notifyDataSetChanged();
            }

            GeocodeHelper.updateLocation(0L, this.latitude, this.longitude, this.searchKeyword);
        }
    }

    /**
     * Shows a geocoded location as the current choice; in send mode, when needSearch is false, it
     * replaces the head of nearbyLocations. The marker uses a transparent icon in send mode and
     * the coordinate icon in view mode; its info window stays hidden for an empty description and
     * opens by itself only in view mode. The location becomes selectedLocation and the right
     * button is enabled.
     */
    public void showSelectedLocation(boolean needSearch, UserLocation location) {
        if(this.isSendMode && !needSearch) {
            // On an empty list nothing is removed, so the location simply becomes the first entry.
            if(this.nearbyLocations.size() > 0) {
                this.nearbyLocations.remove(0);
            }

            this.nearbyLocations.add(0, location);
            this.refreshNearbyList();
        }

        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        this.markerOptions = new MarkerOptions();
        this.markerOptions.position(latlng);
        this.markerOptions.title(location.description);
        if(this.isSendMode) {
            this.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
        } else {
            this.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.coordinate));
        }

        if(this.marker != null) {
            this.marker.remove();
        }

        this.marker = this.map.addMarker(this.markerOptions);
        if(TextUtils.isEmpty(location.description)) {
            this.marker.hideInfoWindow();
        } else if(!this.isSendMode) {
            this.marker.showInfoWindow();
        }

        if(this.getRightButton() != null) {
            this.getRightButton().setEnabled(true);
        }

        this.selectedLocation = location;

    }

    /**
     * Handles the three actions registered in onCreate, each switching on "extra_errcode"; codes
     * without a case, including the -1 used when the extra is absent, are ignored.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if("action_getaddress_end".equals(intent.getAction())) {
                switch(intent.getIntExtra("extra_errcode", -1)) {
                    case 769:
                        UserLocation location = (UserLocation)intent.getSerializableExtra("extra_userlocation");
                        // Address replies count only for the latest request; the
                        // "extra_needgetnearbypoint" flag is passed on as needSearch.
                        if(location != null && location.getUserId() == MapActivity.this.lastRequestTime) {
                            boolean cameraMove = ((Boolean)intent.getSerializableExtra("extra_needgetnearbypoint")).booleanValue();
                            AZusLog.d(MapActivity.TAG, "getLatitude == " + location.getLatitude());
                            AZusLog.d(MapActivity.TAG, "getLongitude == " + location.getLongitude());
                            MapActivity.this.showSelectedLocation(cameraMove, location);
                        }
                        break;
                    case 770:
                        // For this code the list is redrawn, the progress bar hidden, and the
                        // timeout text shown when no nearby entries followed the head.
                        MapActivity.this.refreshNearbyList();
                        MapActivity.this.progressBar.setVisibility(View.INVISIBLE);
                        MapActivity.this.timeoutText.setVisibility(MapActivity.this.nearbyLocations.size() > 1?View.INVISIBLE:View.VISIBLE);
                }
            } else if("action_getinterestpoint_end".equals(intent.getAction())) {
                switch(intent.getIntExtra("extra_errcode", -1)) {
                    case 769:
                        String words = (String)intent.getSerializableExtra("extra_searchword");
                        // Replies for a keyword other than the current one, or after the box was
                        // cleared, are dropped.
                        if(TextUtils.isEmpty(MapActivity.this.searchKeyword) || !MapActivity.this.searchKeyword.equals(words)) {
                            return;
                        }

                        List result = (List)intent.getSerializableExtra("extra_userlocation");
                        // An empty reply shows a toast but still clears and shows the list,
                        // leaving it empty.
                        if(result == null || result.size() < 1) {
                            MapActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(MapActivity.this, R.string.searchnumber_invalidquery, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        MapActivity.this.searchResults.clear();
                        if(result != null) {
                            MapActivity.this.searchResults.addAll(result);
                        }
                        MapActivity.this.searchListView.setVisibility(View.VISIBLE);
                        MapActivity.this.searchBox.setCursorVisible(true);
                        if(MapActivity.this.searchAdapter == null) {
                            MapActivity.this.searchAdapter = new SearchResultAdapter(MapActivity.this);
                            MapActivity.this.searchAdapter.setResults(MapActivity.this.searchResults);
                            MapActivity.this.searchListView.setAdapter(MapActivity.this.searchAdapter);
                        } else {
                            MapActivity.this.searchAdapter.setResults(MapActivity.this.searchResults);
                            MapActivity.this.searchAdapter.notifyDataSetChanged();
                        }
                }
            } else if("action_getnearbypoint_end".equals(intent.getAction())) {
                switch(intent.getIntExtra("extra_errcode", -1)) {
                    case 769:
                        List result = (List)intent.getSerializableExtra("extra_userlocation");
                        if(result != null && !result.isEmpty()) {
                            UserLocation location = (UserLocation)result.get(0);
                            // Only the first entry's tag is checked; on a match the list is
                            // rebuilt as selectedLocation followed by all results, and a stale
                            // reply is ignored.
                            if(location != null && location.getUserId() == MapActivity.this.lastRequestTime) {
                                MapActivity.this.nearbyLocations.clear();
                                MapActivity.this.nearbyLocations.add(MapActivity.this.selectedLocation);
                                MapActivity.this.nearbyLocations.addAll(result);
                                MapActivity.this.refreshNearbyList();
                                return;
                            }

                            return;
                        }

                        // A null or empty nearby reply shows a network error toast and leaves the
                        // list as it was.
                        MapActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MapActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                            }
                        });
                }
            }

        }
    };

	
}
