/*
 * Shows people near the user in a pull-to-refresh list. Creation registers a local broadcast
 * receiver, loads cached people on a worker thread, asks for a manual location fix and may add an
 * ad header. A fix goes to LocationHandler, which starts a nearby request; the reply comes back as
 * a broadcast tagged with sessionId. The receiver replaces or appends rows in PeoplesNearbyData,
 * and refreshList then rebuilds the adapter items on the UI thread. onDestroy unregisters the
 * receiver and stops both location trackers.
 */
package com.braranor.sollezo.activity.peoplesnearby;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.ad.AdListItemAdapter;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.activity.ad.AdManager;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.NearbyPeopleHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.peoplesnearby.adapter.PeoplesNearbyAdapter;
import com.braranor.sollezo.activity.social.groupnearby.item.AddMoreItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.model.PeoplesNearbyModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.LocationTracker;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.ui.PullToRefreshWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PeoplesNearbyView extends BaseTitleFragment {
    private static final String TAG = "a";
    /**
     * Counts every person received in appended pages, counted before duplicates are removed.
     */
    private int loadedCount = 0;

    private PeoplesNearbyData dataHolder;
    private CellListAdapter listAdapter = null;
    private PullToRefreshListView listView;

    /**
     * Tags each request; replies carrying another id are ignored. It is renewed after each handled
     * refresh reply, so replies to older requests are dropped.
     */
    private long sessionId;


    /**
     * data params
     */
    private double maxDistance;

    /**
     * Set only by a fix from the non-manual locator; until then, requestNearbyPeople starts that
     * locator instead of requesting.
     */
    private AtomicBoolean locationReady = new AtomicBoolean(false);

    /**
     * True while a request is pending: the receiver ignores add-more broadcasts while it is set,
     * and its value is passed to AddMoreItem.
     */
    private boolean needRefresh = true;

    /**
     * Controls whether buildListItems appends the add-more row.
     */
    private boolean hasMoreData = true;
    private AlertDialog alertDialog = null;

    private int offset;
    /**
     * The first tracker serves paging and login-triggered loads, and refreshLocator serves manual
     * and pull-down refreshes; each has its own LocationHandler mode.
     */
    private LocationTracker locator;
    private LocationTracker refreshLocator;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onDestroy() {
        // Clearing dataHolder before nulling it lets the loadLocalData thread, which checks its
        // local copy for null, stop cleanly.
        if (dataHolder != null) {
            dataHolder.clearData();
            dataHolder = null;
        }

        if (nearbyReceiver != null) {
            LocalBroadcastHelper.unregisterReceiver(nearbyReceiver);
        }
        if ( null != locator){
            locator.stopUpdates();
            locator.unregisterEndReceiver();
        }
        if ( null != refreshLocator){
            refreshLocator.stopUpdates();
        }
        if ( null != adPlacement ){
            adPlacement.removeView2();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void finishRefresh() {
        // Ends the pull-down indicator 100 ms later on the fragment's handler; listView is checked
        // because the post may run after teardown.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.onPullDownRefreshComplete();
                }
            }
        }, 100);
    }

    /**
     * 关闭正在显示的对话框、转义进度条
     */
    @Override
    public void hideLoadingDialog() {
        ((BaseActivity) getContext()).hideLoadingDialog();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_groupnearby_addmore");
        filter.addAction("kDAOAction_GroupNearbyTable");
        filter.addAction("kDAOAction_UserTable");
        // IntentFilter matching requires all of an intent's categories to be in the filter, so
        // these let DAO broadcasts that carry row replace or remove categories through.
        filter.addCategory("kDAOCategory_RowReplace");
        filter.addCategory("kDAOCategory_RowRemove");
        filter.addAction("action_loginserver_success");
        filter.addAction("action_loginserver_resuccess");
        filter.addAction("action_getpeoplesnearbyaction_end");

        filter.addAction("ads.people.nearby");
        LocalBroadcastHelper.registerReceiver(nearbyReceiver, filter);
    }

    /**
     * 1. sync the listItems with dataHolder.listitems 2. refresh the ui
     */
    private void refreshList() {
        // Posted so the adapter is only touched on the UI thread, even when called from the
        // loadLocalData worker thread.
        post(new Runnable() {
            @Override
            public void run() {
                if(!isActive()){
                    return;
                }
                if (dataHolder != null
                        && listAdapter != null) {
                    listAdapter.setItems(dataHolder.buildListItems());
                }
            }
        });
    }

    /**
     * Without a known location this starts the non-manual locator; that fix calls back here with
     * refresh true if the user is logged in.
     */
    private void requestNearbyPeople(boolean refresh){
        if(locationReady.get()) {
            // Only ever set to true here; once set, the receiver no longer requests on login
            // broadcasts.
            loadingMore = true;
            NearbyPeopleHelper.requestNearby(SettingsHelper.getPeopleNearbySex(), lastLongitude, lastLatitude, SettingsHelper.getPeopleNearbyLastActive(), offset, maxDistance, false, sessionId, refresh);
            needRefresh = true;
        }else{
            requestLocation(false);
        }
    }
    /**
     * Trackers are created lazily once and then reused; nothing starts unless the fragment is
     * active and has a context.
     */
    private void requestLocation(boolean manual){
        if(isActive() && null != context){
            if(manual) {
                if (refreshLocator == null) {
                    refreshLocator = new LocationTracker((BaseActivity) context);
                    refreshLocator.setListener(new LocationHandler(true));
                }
                refreshLocator.start();
            }else{
                if (locator == null) {
                    locator = new LocationTracker((BaseActivity) context);
                    locator.setListener(new LocationHandler(false));
                }
                locator.start();
            }
        }
    }



    @Override
    protected void onMyCreateView() {

        // The receiver is registered before any request so that the reply broadcast is caught, and
        // sessionId is set before requestLocation tags the first request.
        registerReceivers();
        dataHolder = new PeoplesNearbyData();
        sessionId = System.currentTimeMillis();

        View rootView = setSubContent(R.layout.activity_groupnearby);
        setTitle(R.string.social_look_around);
        setLeftButton(R.string.Back, true, true);
        getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) context).finish();
            }
        });
        setRightButton(R.drawable.icon_filters_selector, false);

        PullToRefreshWrapper wrapper = (PullToRefreshWrapper) rootView.findViewById(R.id.groupnearby);
        listView = wrapper.getPullToRefreshListView();
        setupRefresh();
        listAdapter = new CellListAdapter((AbsListView) listView.getRefreshableView(),
                new int[]{R.layout.list_item_ads, R.layout.list_item_addmore,
                        R.layout.list_item_peoplenearby_groupnearby,
                        R.layout.listview_item_head,
                        R.layout.list_item_nearbygroup,
                        R.layout.list_item_seeallgroup,
                        R.layout.list_item_peoplesnearby},
                null);
        // A manual fix goes through the refresh path, so the first page is requested at offset 0
        // without setting locationReady.
        requestLocation(true);

        getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the filter screen with request code 1000; its result reaches
                // onActivityResult, which relocates and reloads.
                AppUtils.startFilterActivity(getActivity(), 0, 1000);

            }
        });

        loadLocalData();
        adPlacement = AdManager.getInstance().acquireLoader("ads.people.nearby");
        if(null != adPlacement && adPlacement.isCurrentShown()){
            // When show() returns false, the ad becomes the list's header row and appears the next
            // time buildListItems runs.
            if(!adPlacement.show()){
                dataHolder.setHeaderItem(new AdListItemAdapter(adPlacement));
            }
        }
    }
    private AdLoader2 adPlacement;
    private void setupRefresh(){
        // Only pull-down refresh is enabled; further pages are loaded through the add-more row
        // broadcast.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(false);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshListView refreshView) {
                requestLocation(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshListView refreshView) {
            }
        });
    }
    private void loadLocalData(){
        new Thread(){
            @Override
            public void run() {
                List<PeoplesNearbyModel> peoplesNearbyModels = NearbyPeopleHelper.getNearbyPeople();
                // Copied to a local first so that an onDestroy running during the read cannot
                // cause a null dereference.
                PeoplesNearbyData holder = dataHolder;
                if (holder == null) {
                    return;
                }
                holder.setData(peoplesNearbyModels);
                refreshList();
            }
        }.start();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored: any result triggers a fresh manual location and
        // first-page load.
        requestLocation(true);
    }
    private BroadcastReceiver nearbyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isAlive()) {
                return;
            }
            AZusLog.d(TAG, "onReceive intent.getAction == " + intent.getAction());
            if ("action_getpeoplesnearbyaction_end".equals(intent
                    .getAction())) {
                // The -1 default never equals a currentTimeMillis value, so replies without a
                // session id are dropped.
                long localSessionId = intent.getLongExtra("data_sessionid", -1L);
                if (localSessionId != sessionId) {
                    return;
                }
                boolean isRefresh = intent.getBooleanExtra(
                        "data_refresh", false);
                if (isRefresh) {
                    finishRefresh();
                }
                hideLoadingDialog();
                // A missing code defaults to 642, which falls into the final branch and shows the
                // timeout toast.
                int code = intent.getIntExtra("errcode", 642);
                needRefresh = false;
                if (code == 833) {
                    List<PeoplesNearbyModel> modelList = (List<PeoplesNearbyModel>) intent.getExtras()
                            .get("extra_data");
                    // Remembers the distance of the last person in a non-empty page.
                    if (null != modelList && !modelList.isEmpty())
                        lastDistance = modelList.get(modelList.size() - 1).getDistance();
                    maxDistance = intent.getDoubleExtra(
                            "extra_peoplesnearbymaxdistance", 0.0);
                    offset = intent.getIntExtra(
                            "extra_peoplesnearbyoffset", 0);
                    hasMoreData = intent.getBooleanExtra(
                            "extra_peoplesnearbyhasmore", false);
                    if (isRefresh) {
                        // A refresh reply carries the coordinates it was requested with; the key
                        // is read as "data_langitude" exactly.
                        lastLatitude = intent
                                .getDoubleExtra("data_latitude", lastLatitude);
                        lastLongitude = intent.getDoubleExtra(
                                "data_langitude", lastLongitude);
                        // setData replaces the rows, and a null or empty list empties them; paging
                        // replies go through appendData instead.
                        dataHolder.setData(modelList);
                        sessionId = System.currentTimeMillis();
                    } else {
                        dataHolder.appendData(modelList);
                    }
                    refreshList();
                } else if (code == 835) {
                    // Stops offering the add-more row without changing the current rows.
                    hasMoreData = false;
                    refreshList();
                } else {
                    toast(R.string.winks_time_out);
                    refreshList();
                }

            } else if ("action_groupnearby_addmore"
                    .equals(intent.getAction())) {
                // Ignored while a request is pending, which prevents two page requests for the
                // same offset.
                if (!needRefresh) {
                    requestNearbyPeople(false);
                }
            } else if (("action_loginserver_success"
                    .equals(intent.getAction()) || "action_loginserver_resuccess"
                    .equals(intent.getAction()))
                    && !loadingMore) {
                requestNearbyPeople(true);
            } else if ("kDAOAction_UserTable".equals(intent.getAction())) {
                refreshList();


            } else if ("ads.people.nearby".equals(intent.getAction())){
                // Ad broadcasts can arrive after the activity begins finishing, so the header is
                // only set while it is alive.
                if(null == PeoplesNearbyView.this.context || PeoplesNearbyView.this.context.isFinishing()){
                    return;
                }
                if(null != adPlacement && adPlacement.isCurrentShown() ){
                    if( !adPlacement.show() ){
                        dataHolder.setHeaderItem(new AdListItemAdapter(adPlacement));
                        refreshList();
                    }
                }
            }
        }
    };

    /**
     * Handles fixes from both trackers; the mode fixed at construction decides whether a fix
     * reloads the first page directly or is stored for paging.
     */
    class LocationHandler implements LocationTracker.LocationCallback {
        private boolean refreshMode;
        LocationHandler(boolean refresh){
            refreshMode =refresh;
        }
        @Override
        public void onLocated(double lng, double lat) {
            if(refreshMode){
                // Refresh mode requests offset 0 and distance 0 without storing the fix or setting
                // locationReady, so later paging still needs the non-manual locator first.
                GroupNearbyHelper.updateLocation(lng, lat);
                NearbyPeopleHelper.requestNearby(SettingsHelper.getPeopleNearbySex(), lng, lat, SettingsHelper.getPeopleNearbyLastActive(), 0, 0, true, sessionId, true);
            }else{
                lastLongitude = lng;
                lastLatitude = lat;
                locationReady.set(true);
                // When the user is not logged in, the fix is kept and the request waits for a
                // login broadcast.
                if(ServiceRegistry.getAccountService().isLoggedIn()){
                    requestNearbyPeople(true);
                    GroupNearbyHelper.updateLocation(lastLongitude, lastLatitude);
                }
            }

        }

        @Override
        public void onUnavailable() {
            // Clearing needRefresh re-enables the add-more row; refresh mode also closes the
            // pull-down indicator.
            if(refreshMode){
                finishRefresh();
                needRefresh = false;
                refreshList();
            }else{
                needRefresh = false;
                refreshList();
            }
        }
    }

    /**
     * Synchronized because setData runs on the loadLocalData worker thread while other calls run
     * on the UI thread.
     */
    class PeoplesNearbyData {
        private List<PeoplesNearbyModel> peoplesNearbyModels;
        private List<PeoplesNearbyAdapter> adapterItems = new ArrayList<PeoplesNearbyAdapter>();
        private List<ListItem> listItems;
        private ListItem headerItem;

        public synchronized void setData(List<PeoplesNearbyModel> data) {
            adapterItems.clear();
            // The caller's list is stored by reference, so a later appendData adds to that same
            // list.
            peoplesNearbyModels = data;
            if (null == data || data.isEmpty()) {
                return;
            }
            for (PeoplesNearbyModel model : data) {
                adapterItems.add(new PeoplesNearbyAdapter(model));
            }
            // Only the last row is made non-selectable.
            if (adapterItems.size() > 0) {
                adapterItems.get(adapterItems.size() - 1).setSelectable(false);
            }
        }

        /**
         * Example: with stored ids {1,2} and a page of {2,3}, loadedCount grows by 2, the page
         * shrinks to {3}, row 2 becomes selectable again and the new row 3 is made non-selectable.
         */
        public synchronized void appendData(List<PeoplesNearbyModel> data) {
            if (null == data || data.isEmpty()) {
                return;
            }
            loadedCount += data.size();
            removeDuplicates(data);
            if (data.isEmpty()){
                return;
            }

            if (null == this.peoplesNearbyModels) {
                this.peoplesNearbyModels = data;
            } else {
                this.peoplesNearbyModels.addAll(data);
            }
            if (adapterItems.size() > 0) {
                adapterItems.get(adapterItems.size() - 1).setSelectable(true);
            }
            for (PeoplesNearbyModel model : data) {
                adapterItems.add(new PeoplesNearbyAdapter(model));
            }
            if (adapterItems.size() > 0) {
                adapterItems.get(adapterItems.size() - 1).setSelectable(false);
            }
        }

        /**
         * Removes from the caller's list, in place, every entry whose user id is already stored;
         * result holds the same instances, so removeAll drops them.
         */
        private void removeDuplicates(List<PeoplesNearbyModel> data) {
            if (null == this.peoplesNearbyModels) {
                return;
            }
            List<PeoplesNearbyModel> result = new ArrayList<PeoplesNearbyModel>();
            for (PeoplesNearbyModel g1 : data) {
                for (PeoplesNearbyModel g2 : this.peoplesNearbyModels) {
                    if (g2.getUserId() == g1.getUserId()) {
                        result.add(g1);
                        break;
                    }
                }
            }
            data.removeAll(result);
        }

        /**
         * Reuses and clears one list instance that the adapter also holds. The order is header,
         * people, then add-more; for example, a header, 3 people and more data give 5 items.
         */
        public synchronized List<ListItem> buildListItems() {
            if (listItems == null) {
                listItems = new ArrayList<ListItem>();
            } else {
                listItems.clear();
            }
            if (adapterItems != null && !adapterItems.isEmpty()) {
                listItems.addAll(adapterItems);
            }

            if (hasMoreData)  listItems.add(new AddMoreItem(needRefresh));
            if ( null != headerItem ){
                listItems.add(0, headerItem);
            }
            return listItems;
        }
        public void setHeaderItem(ListItem item){
            this.headerItem = item;
        }

        /**
         * Called from onDestroy; afterwards the holder's lists are null.
         */
        private void clearData() {
            if (peoplesNearbyModels != null) {
                peoplesNearbyModels.clear();
                peoplesNearbyModels = null;
            }
            if (adapterItems != null) {
                adapterItems.clear();
                adapterItems = null;
            }
            if (listItems != null) {
                listItems.clear();
                listItems = null;
            }
        }

    }


    /**
     * -1 until a non-manual fix or a refresh reply supplies a coordinate.
     */
    private double lastLongitude = -1;
    private double lastLatitude = -1;
    private double lastDistance = 0;
    private boolean loadingMore = false;

}
