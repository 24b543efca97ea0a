/*
 * Shows a screen of group notifications, joined groups and a paged list of nearby groups laid out
 * two per row, with an optional ad row on top. LoadDataTask fills GroupNearbyItems from local
 * data, while nearby searches go through GroupNearbyHelper once a location fix arrives and come
 * back as local broadcasts. The receiver matches each search result to the current lastRefreshTime
 * token, updates the paging cursor (distance, lastMaxDistance, offset, loadedCount) and the item
 * lists, then refreshAdapter posts a rebuilt row list to the adapter. onAttach must create items
 * before onMyCreateView registers the receiver and starts the first location request and local
 * load.
 */
package com.braranor.sollezo.activity.social.groupnearby;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sollezo.javaserver.groupnearby.proto.EGroupNearbyActionMsgType;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.ad.AdListItemAdapter;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.activity.ad.AdManager;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.localcontact.adapter.HeadListItem;
import com.braranor.sollezo.activity.social.groupnearby.item.AddMoreItem;
import com.braranor.sollezo.activity.social.groupnearby.item.EmptyItem;
import com.braranor.sollezo.activity.social.groupnearby.item.GroupItem;
import com.braranor.sollezo.activity.social.groupnearby.item.GroupNotificationItem;
import com.braranor.sollezo.activity.social.groupnearby.item.NearbyGroupPairItem;
import com.braranor.sollezo.activity.social.groupnearby.item.NoNearbyGroupItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.model.GroupNearByActionModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.LocationTracker;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.ui.PullToRefreshWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GroupNearbyFragment extends BaseTitleFragment {

	private static final String TAG = GroupNearbyListActivity.class.getName();
	private GroupNearbyItems items;
	private PullToRefreshListView listView;
	private CocoDialog dialog;
	/**
	 * Also serves as the request token: searches send it, and a search result is used only when
	 * its data_id equals this value; it is reset when the view is created and after each
	 * successful refresh result.
	 */
	private long lastRefreshTime;
	/**
	 * With offset, this is the paging cursor taken from each successful result and sent back by
	 * loadMore; a refresh search sends 0 for both.
	 */
	private double lastMaxDistance;
	private int offset;
	/**
	 * Tracker for the first load and load-more searches; refreshLocator serves pull-down refresh,
	 * and each is created lazily with its own listener mode.
	 */
	private LocationTracker locator;
	private LocationTracker refreshLocator;
	private AdLoader2 adSlot;
	/**
	 * Count of groups received since the last refresh, including ones later dropped as duplicates,
	 * passed as the third search argument by loadMore.
	 */
	private int loadedCount = 0;

	private CellListAdapter adapter = null;
	private LoadDataTask loadTask = new LoadDataTask();


	/**
	 * Holds the source models and the row items built from them, per section; the public mutators
	 * and buildItems are synchronized on this object so a rebuild never sees a half-updated
	 * section.
	 */
	class GroupNearbyItems {

		private List<GroupNearByActionModel> actionModels;
		private List<GroupNearByModel> nearbyModels;
		private List<GroupNearByModel> joinedModels;
		private List<GroupNotificationItem> actionItems;
		private List<NearbyGroupPairItem> nearbyItems;
		private List<GroupItem> joinedItems;
		private List<ListItem> items;
		private ListItem header;
		private CreatorComparator comparator = new CreatorComparator();

		GroupNearbyItems() {
			super();
			actionItems = new ArrayList<GroupNotificationItem>();
			nearbyItems = new ArrayList<NearbyGroupPairItem>();
			joinedItems = new ArrayList<GroupItem>();
		}

		/**
		 * A null or empty list leaves the notification section empty; otherwise each model becomes
		 * one row and only the last row is marked not selectable.
		 */
		synchronized public void setActionModels(List<GroupNearByActionModel> actionModels) {
			this.actionModels = actionModels;
			actionItems.clear();
			if (actionModels == null || actionModels.isEmpty()) {
				return;
			}
			for (GroupNearByActionModel model : actionModels) {
				actionItems.add(new GroupNotificationItem(model));
			}
			actionItems.get(actionItems.size() - 1).setSelectable(false);
		}

		/**
		 * Stores the given list itself as nearbyModels, so later appends extend the caller's list;
		 * pairs models two per row, e.g. 5 models give rows (0,1), (2,3), (4,null).
		 */
		synchronized public void setNearbyGroups(List<GroupNearByModel> models) {
			nearbyItems.clear();
			nearbyModels = models;
			if (models == null || models.isEmpty()) {
				return;
			}
			int size = models.size();
			for (int i = 0; i < size; i += 2) {
				GroupNearByModel left = models.get(i);
				GroupNearByModel right = i + 1 < size ? models.get(i + 1) : null;
				NearbyGroupPairItem pair = new NearbyGroupPairItem(left, right);
				nearbyItems.add(pair);
			}
		}

		/**
		 * Sorts the given list in place before wrapping it, so joinedItems and joinedModels keep
		 * the same order and indices, which removeGroup depends on.
		 */
		synchronized public void setJoinedGroups(List<GroupNearByModel> joinedGroups) {
			this.joinedModels = joinedGroups;
			joinedItems.clear();
			if (joinedModels == null || joinedModels.isEmpty()) {
				return;
			}
			Collections.sort(joinedModels, comparator);
			for (GroupNearByModel model : joinedGroups) {
				joinedItems.add(new GroupItem(model, false));
			}
			joinedItems.get(joinedItems.size() - 1).setSelectable(false);
		}

		/**
		 * Appends a page of results to the pair rows without rebuilding earlier rows; null or
		 * empty input changes nothing, not even loadedCount.
		 */
		synchronized public void appendNearbyGroups(List<GroupNearByModel> list) {
			if (list == null || list.isEmpty()) {
				return;
			}
			// Counted before removeDuplicates, so dropped duplicates still advance the count sent
			// with the next page request.
			loadedCount += list.size();
			removeDuplicates(list);
			if (list.isEmpty()) {
				return;
			}
			if (nearbyModels == null) {
				// On the first page the deduplicated list is adopted directly; removeDuplicates
				// returns early in this case, so nothing is filtered.
				nearbyModels = list;
			} else {
				nearbyModels.addAll(list);
			}
			// fill the empty right slot of the last pair with the first new group
			int size = nearbyItems.size();
			NearbyGroupPairItem lastItem = null;
			if (size > 0 && !nearbyItems.get(size - 1).hasRightGroup()) {
				lastItem = nearbyItems.get(size - 1);
				lastItem.setRightGroup(list.get(0));
			}
			int start = lastItem == null ? 0 : 1;
			size = list.size();
			for (int i = start; i < size; i += 2) {
				GroupNearByModel left = list.get(i);
				GroupNearByModel right = i + 1 < size ? list.get(i + 1) : null;
				NearbyGroupPairItem pair = new NearbyGroupPairItem(left, right);
				nearbyItems.add(pair);
			}
		}

		/**
		 * Removes from the caller's list, in place, every group whose id already appears in
		 * nearbyModels, comparing each new item against each old one.
		 */
		private void removeDuplicates(List<GroupNearByModel> newItems) {
			if (nearbyModels == null) {
				return;
			}
			List<GroupNearByModel> duplicateList = new ArrayList<GroupNearByModel>();
			for (GroupNearByModel newItem : newItems) {
				for (GroupNearByModel oldItem : nearbyModels) {
					if (oldItem.getId() == newItem.getId()) {
						duplicateList.add(newItem);
						break;
					}
				}
			}
			newItems.removeAll(duplicateList);
		}

		/**
		 * Removes the group with this id from both sections; a group can be in both, so both are
		 * searched.
		 */
		synchronized private void removeGroup(long gid) {
			int index = -1;
			if (nearbyModels != null && !nearbyModels.isEmpty()) {
				for (GroupNearByModel model : nearbyModels) {
					if (model.getId() == gid) {
						index = nearbyModels.indexOf(model);
						break;
					}
				}
				if (index >= 0) {
					nearbyModels.remove(index);
					// Rebuilds every pair from the shortened list, since removing one model shifts
					// all later groups one slot left, e.g. removing model 1 of 0..4 gives rows
					// (0,2), (3,4).
					setNearbyGroups(nearbyModels);
				}
			}
			if (joinedModels != null && !joinedModels.isEmpty()) {
				index = -1;
				for (GroupNearByModel model : joinedModels) {
					if (model.getId() == gid) {
						index = joinedModels.indexOf(model);
						break;
					}
				}
				if (index >= 0) {
					// Same index in both lists is valid because setJoinedGroups built joinedItems
					// in joinedModels order.
					joinedItems.remove(index);
					joinedModels.remove(index);
				}
			}
		}

		/**
		 * Rebuilds the full row list in this order: notifications, joined groups, the
		 * always-present nearby heading with its rows, then the add-more row; the same list object
		 * is cleared and refilled on each call.
		 */
		synchronized public List<ListItem> buildItems() {
			if (items == null) {
				items = new ArrayList<ListItem>();
			} else {
				items.clear();
			}
			if (actionItems != null && !actionItems.isEmpty()) {
				items.add(new HeadListItem(getResources().getString(R.string.Notifications), false));
				items.addAll(actionItems);
			}
			if (joinedItems != null && !joinedItems.isEmpty()) {
				items.add(new HeadListItem(getResources().getString(R.string.groups_nearby_joined_groups), false));
				items.addAll(joinedItems);
			}
			items.add(new HeadListItem(getResources().getString(R.string.social_groups_nearby), false));
			if ((nearbyItems == null || nearbyItems.isEmpty())) {
				// With no nearby rows yet, the no-groups row appears only once there are no more
				// pages; while a page may still come, only the add-more row shows.
				if (!hasNextPage) {
					items.add(new NoNearbyGroupItem());
				}
			} else {
				// Spacer rows are placed before and after the pair rows, and only when there is at
				// least one pair.
				items.add(new EmptyItem());
				items.addAll(nearbyItems);
				items.add(new EmptyItem());
			}
			if (hasNextPage) {
				// The row carries the current loading flag, so it reflects whether a search is in
				// flight at build time.
				items.add(new AddMoreItem(loading));
			}
			if (header != null) {

				// Inserted at index 0 after everything else, so the ad row always comes before the
				// notifications heading.
				items.add(0, header);
			}
			return items;
		}

		public void setHeader(ListItem header) {
			this.header = header;
		}

		/**
		 * Empties and drops every list; because models are stored by reference, this also empties
		 * lists that callers passed in.
		 */
		private void clear() {
			if (actionModels != null) {
				actionModels.clear();
				actionModels = null;
			}
			if (joinedModels != null) {
				joinedModels.clear();
				joinedModels = null;
			}
			if (nearbyModels != null) {
				nearbyModels.clear();
				nearbyModels = null;
			}
			if (actionItems != null) {
				actionItems.clear();
				actionItems = null;
			}
			if (nearbyItems != null) {
				nearbyItems.clear();
				nearbyItems = null;
			}
			if (joinedItems != null) {
				joinedItems.clear();
				joinedItems = null;
			}
			if (items != null) {
				items.clear();
				items = null;
			}
		}

		/**
		 * Orders joined groups by creator type, larger first; on a tie, compares creation time if
		 * the first argument is the user's own group, else confirm-join time, newest first in both
		 * cases.
		 */
		class CreatorComparator implements Comparator {

			@Override
			public int compare(Object obj1, Object obj2) {
				return compareCreators((GroupNearByModel) obj1, (GroupNearByModel) obj2);
			}

			public int compareCreators(GroupNearByModel model1, GroupNearByModel model2) {
				if (model1.getGroupCreatorType() > model2.getGroupCreatorType()) {
					return -1;
				} else if (model1.getGroupCreatorType() < model2.getGroupCreatorType()) {
					return 1;
				} else {
					if (model1.isMyGroup()) {
						if (model1.getCreatTime() > model2.getCreatTime()) {
							return -1;
						} else if (model1.getCreatTime() < model2.getCreatTime()) {
							return 1;
						} else {
							return 0;
						}
					} else {
						if (model1.getConfirmJoinTime() > model2.getConfirmJoinTime()) {
							return -1;
						} else if (model1.getConfirmJoinTime() < model2.getConfirmJoinTime()) {
							return 1;
						} else {
							return 0;
						}
					}
				}

			}
		}
	}

	/**
	 * Opened by the title bar's right button.
	 */
	private void openCreateRule() {
		Intent intent = new Intent(context, GroupNearbyCreateRuleActivity.class);
		startActivity(intent);
	}

	/**
	 * Dismisses any pending nearby-group notification whenever the screen resumes; onShow does the
	 * same when the fragment is shown.
	 */
	@Override
	public void onResume() {
		MessageNotifier.getInstance().cancelNearbyNotification();
		super.onResume();
	}

	@Override
	public void onShow() {
		MessageNotifier.getInstance().cancelNearbyNotification();
		super.onShow();
	}

	/**
	 * Stops the load task first so it cannot refill items, then releases items, the receiver, both
	 * location trackers and the ad view.
	 */
	@Override
	public void onDestroy() {
		if (loadTask != null) {
			loadTask.destroy();
			loadTask = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
		if (receiver != null) {
			LocalBroadcastHelper.unregisterReceiver(receiver);
		}
		if (locator != null) {
			locator.stopUpdates();
			locator.unregisterEndReceiver();
		}
		if (refreshLocator != null) {
			refreshLocator.stopUpdates();
			refreshLocator.unregisterEndReceiver();
		}
		if (adSlot != null) {
			adSlot.removeView2();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Ends the pull-down indicator 100 ms later on the UI queue; the null check covers a view that
	 * is already gone.
	 */
	private void stopListRefresh() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listView != null) {
					listView.onPullDownRefreshComplete();
				}
			}
		}, 100);
	}

	@Override
	public void hideLoadingDialog() {
		((BaseActivity)getContext()).hideLoadingDialog();
	}

	/**
	 * Handles every action registered in registerReceivers; nothing is done once the fragment is
	 * no longer alive.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isAlive()) {
				return;
			}
			if ("action_getgroupnearbylistaction_end".equals(intent.getAction())) {
				long time = intent.getLongExtra("data_id", -1);

				// Results tagged with an older token are dropped, so a load-more answer that
				// arrives after a refresh cannot mix old pages into the new list.
				if (time != lastRefreshTime) {
					return;
				}
				boolean isRefresh = intent.getBooleanExtra("data_refresh", false);
				if (isRefresh) {
					stopListRefresh();
				}
				hideLoadingDialog();

				// A missing errcode defaults to 642, which takes the failure branch; only 641 is
				// handled as success.
				int errCode = intent.getIntExtra("errcode", 642);
				loading = false;
				if (errCode == 641) {
					@SuppressWarnings("unchecked")
					List<GroupNearByModel> groups = (List<GroupNearByModel>) intent.getExtras().get("data");
					if (groups != null && !groups.isEmpty()) {
						// The last group's distance becomes the distance argument of the next
						// loadMore search.
						distance = groups.get(groups.size() - 1).getDistance();
					}
					lastMaxDistance = intent.getDoubleExtra("data_lastmaxdistance", 0);
					offset = intent.getIntExtra("data_offset", 0);
					hasNextPage = intent.getBooleanExtra("data_hasnextpage", false);
					if (isRefresh) {
						// A refresh replaces the stored position with the one the search used,
						// keeping the old value if the extra is absent, and restarts the count and
						// rows from this page.
						latitude = intent.getDoubleExtra("data_latitude", latitude);
						longitude = intent.getDoubleExtra("data_langitude", longitude);
						loadedCount = groups == null ? 0 : groups.size();
						items.setNearbyGroups(groups);
						// New token, so any result still pending from before the refresh is
						// ignored.
						lastRefreshTime = System.currentTimeMillis();
					} else {
						items.appendNearbyGroups(groups);
					}
					refreshAdapter();
				} else {
					toast(R.string.network_error);
					refreshAdapter();
				}
			} else if ("action_groupnearby_addmore".equals(intent.getAction())) {
				// Add-more requests are ignored while a search is already in flight.
				if (!loading) {
					loadMore();
				}
			} else if ("action_groupnearbyaction_getjoinedgrouplist".equals(intent.getAction())) {
				loadTask.refresh();
			} else if ("kDAOAction_GroupNearbyTable".equals(intent.getAction())) {
				loadTask.refresh();
			} else if ("action_acceptjoingroupnearbyapplication_end".equals(intent.getAction())
					|| "action_ignorejoingroupnearbyapplication_end".equals(intent.getAction())) {
				// For accept/ignore results, 641 reloads local data, 14003 and 14009 show the
				// expired-request dialog, 14011 the capacity dialog, and anything else a network
				// error toast.
				int errCode = intent.getIntExtra("errcode", 642);
				hideLoadingDialog();
				if (errCode == 641) {
					loadTask.refresh();
				} else if (errCode == 14003) {
					showRequestExpiredDialog();
				} else if (errCode == 14011) {
					showCapacityReachedDialog();
				} else if (errCode == 14009) {
					showRequestExpiredDialog();
				} else {
					toast(R.string.network_error);
				}

			} else if ("action_groupnearbyaction_db_change".equals(intent.getAction())) {
				GroupNearByActionModel actionModel = null;
				if (intent.getExtras() != null) {
					actionModel = (GroupNearByActionModel) intent.getExtras().get("groupnearbyactionmodel");
				}
				if (actionModel != null
						&& actionModel.getType() == EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_DISMISSED.getValue()) {
					// The local reload only rebuilds joined groups, so this removal is what takes
					// a dismissed group out of the nearby rows.
					items.removeGroup(actionModel.getGid());
				}
				loadTask.refresh();
			} else if ("action_loginserver_success".equals(intent.getAction())
					|| "action_loginserver_resuccess".equals(intent.getAction())) {
				// refreshing is set true by loadMore and never reset here, so a login broadcast
				// starts a search only while no search has yet been sent.
				if (!refreshing) {
					loadMore();
				}
			} else if ("ads.group.nearby".equals(intent.getAction())) {
				// Skipped when the host activity is gone or finishing; if the ad is meant to be
				// shown but show() fails, local data is reloaded.
				if (GroupNearbyFragment.this.context == null || GroupNearbyFragment.this.context.isFinishing()) {
					return;
				}
				if (adSlot != null && adSlot.isCurrentShown()) {
					if (!adSlot.show()) {
						loadTask.refresh();
					}
				}
			}
		}
	};

	/**
	 * The two categories let DAO broadcasts that carry them still match this filter; intents
	 * without categories match on action alone.
	 */
	private void registerReceivers() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("action_getgroupnearbylistaction_end");
		iFilter.addAction("action_groupnearby_addmore");
		iFilter.addAction("action_groupnearbyaction_db_change");
		iFilter.addAction("action_acceptjoingroupnearbyapplication_end");
		iFilter.addAction("action_ignorejoingroupnearbyapplication_end");
		iFilter.addAction("kDAOAction_GroupNearbyTable");
		iFilter.addCategory("kDAOCategory_RowReplace");
		iFilter.addCategory("kDAOCategory_RowRemove");
		iFilter.addAction("action_loginserver_success");
		iFilter.addAction("action_loginserver_resuccess");
		iFilter.addAction("ads.group.nearby");

		LocalBroadcastHelper.registerReceiver(receiver, iFilter);
	}

	/**
	 * Only one dialog is kept; any previous one is dismissed first, and OK reloads local data.
	 */
	private void showRequestExpiredDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new CocoDialog.AlertDialogBuilder(context).setTitle(R.string.NotificationAlert)
				.setMessage(R.string.groups_nearby_request_expired)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						loadTask.refresh();
					}
				}).create();
		dialog.show();

	}

	/**
	 * Same single-dialog handling as the expired-request dialog, with capacity texts.
	 */
	private void showCapacityReachedDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new CocoDialog.AlertDialogBuilder(context).setTitle(R.string.groups_nearby_capacity_reached)
				.setMessage(R.string.groups_nearby_capacity_notice)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						loadTask.refresh();
					}
				}).create();
		dialog.show();

	}

	/**
	 * Rebuilds on the UI queue and does nothing once the fragment is inactive or items or adapter
	 * is null, as after onDestroy.
	 */
	private void refreshAdapter() {
		post(new Runnable() {

			@Override
			public void run() {
				if (isActive() && items != null && adapter != null) {
					adapter.setItems(items.buildItems());
				}
			}
		});
	}

	/**
	 * Starts true so the first add-more row shows loading until a result or a failed fix clears
	 * it.
	 */
	private boolean loading = true;
	/**
	 * Starts true so the first build shows an add-more row rather than the no-groups row.
	 */
	private boolean hasNextPage = true;
	private boolean refreshing = false;
	private double longitude = -1;
	private double latitude = -1;
	private double distance = 0;
	/**
	 * Set only by a non-refresh location fix; until then loadMore asks for a location instead of
	 * searching.
	 */
	private AtomicBoolean locationReady = new AtomicBoolean(false);

	/**
	 * With a known position, sends the next page search using the stored cursor; otherwise starts
	 * a location request whose callback calls loadMore again when logged in.
	 */
	private void loadMore() {
		if (locationReady.get()) {
			refreshing = true;
			GroupNearbyHelper.searchNearbyGroups(longitude, latitude, loadedCount, distance, lastRefreshTime, lastMaxDistance, offset, false);
			loading = true;
		} else {
			requestLocation(false);
		}
	}

	/**
	 * In refresh mode a fix starts a fresh search at offset zero under the current token, without
	 * storing the position; the stored position is updated when the result arrives.
	 */
	class LocationUpdateListener implements LocationTracker.LocationCallback {

		private boolean isRefresh;

		LocationUpdateListener(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void onLocated(double longitude, double latitude) {
			if (isRefresh) {
				GroupNearbyHelper.searchNearbyGroups(longitude, latitude, 0, 0, lastRefreshTime, 0, 0, true);
			} else {
				// Non-refresh mode keeps the position for later load-more searches and searches
				// right away only when an account is logged in.
				GroupNearbyFragment.this.longitude = longitude;
				GroupNearbyFragment.this.latitude = latitude;
				locationReady.set(true);
				if (ServiceRegistry.getAccountService().isLoggedIn()) {
					loadMore();
				}
			}
		}

		/**
		 * On a failed fix both modes clear loading and rebuild, so the add-more row stops showing
		 * progress; refresh mode also ends the pull indicator.
		 */
		@Override
		public void onUnavailable() {
			if (isRefresh) {
				stopListRefresh();
				loading = false;
				refreshAdapter();
			} else {
				loading = false;
				refreshAdapter();
			}
		}

	}

	/**
	 * Does nothing while inactive or without a context; the host must be a BaseActivity, as the
	 * context is cast to one.
	 */
	private void requestLocation(boolean refresh) {
		if (!isActive() || context == null)
			return;
		if (refresh) {
			if (refreshLocator == null) {
				refreshLocator = new LocationTracker((BaseActivity) context);
				refreshLocator.setListener(new LocationUpdateListener(true));
			}
			refreshLocator.start();
		} else {
			if (locator == null) {
				locator = new LocationTracker((BaseActivity) context);
				locator.setListener(new LocationUpdateListener(false));
			}
			locator.start();
		}
	}

	/**
	 * Reloads the local notifications and joined groups, attaches the ad row when an ad view
	 * exists, and rebuilds the list.
	 */
	class LoadDataTask extends UiRefreshThread {

		@Override
		protected void loadData() {
			loadActionItems();
			loadNearbyGroups();
			if (adSlot != null) {
				if (adSlot.getAdView() != null) {
					AdListItemAdapter header = new AdListItemAdapter(adSlot);
					items.setHeader(header);
				}
			}

			refreshAdapter();
		}

		private void loadActionItems() {
			items.setActionModels(GroupNearbyHelper.getGroupActions());
		}

		/**
		 * Keeps only groups where the user is a member; a null or empty list is passed through and
		 * clears the joined section.
		 */
		private void loadNearbyGroups() {
			List<GroupNearByModel> models = GroupNearbyHelper.getGroupNearbyList();
			if (models != null && !models.isEmpty()) {
				List<GroupNearByModel> joinedModels = new ArrayList<GroupNearByModel>();
				for (GroupNearByModel model : models) {
					if (model.isMeInGroup()) {
						joinedModels.add(model);
					}
				}
				items.setJoinedGroups(joinedModels);
			} else {
				items.setJoinedGroups(models);
			}
		}

	}

	/**
	 * Items exist from attach onward, before the receiver is registered or any load runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.items = new GroupNearbyItems();
	}

	/**
	 * Registers the receiver before any search so no result broadcast is missed, then sets the
	 * first token, builds the views and starts the location lookup, joined-group request, ad and
	 * local load.
	 */
	@Override
	protected void onMyCreateView() {
		registerReceivers();
		lastRefreshTime = System.currentTimeMillis();
		View rootView = setSubContent(R.layout.activity_groupnearby);
		setTitle(R.string.social_groups_nearby);
		setLeftButton(R.string.Back, true, true);
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) context).finish();
			}
		});
		setRightButton(R.string.groups_nearby_create, true);
		PullToRefreshWrapper pullWrapper = (PullToRefreshWrapper) rootView.findViewById(R.id.groupnearby);
		listView = pullWrapper.getPullToRefreshListView();
		setupPullToRefresh();
		// Lists the eight row layouts the adapter can inflate, one per row type used by buildItems
		// plus the ad row.
		adapter = new CellListAdapter((AbsListView) listView.getRefreshableView(), new int[] { R.layout.list_item_ads,
				R.layout.list_item_addmore, R.layout.list_item_social_groupnearby, R.layout.listview_item_head,
				R.layout.list_item_groupnearby_notification, R.layout.list_item_nearbygroup,
				R.layout.list_item_groupnearby_empty, R.layout.list_item_nonearbygroup }, null);
		requestLocation(false);
		GroupNearbyHelper.requestJoinedGroups();
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openCreateRule();
			}
		});
		adSlot = AdManager.getInstance().acquireLoader("ads.group.nearby");
		if (adSlot != null && adSlot.isCurrentShown()) {
			adSlot.show();

		}
		loadTask.refresh();
	}

	/**
	 * Enables pull-down refresh only; pulling up and scroll loading are off, and further pages
	 * come from the add-more row broadcast.
	 */
	private void setupPullToRefresh() {
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(false);
		listView.setPullRefreshEnabled(true);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			// pull down: search again from a fresh location fix
			@Override
			public void onPullDownToRefresh(PullToRefreshListView refreshView) {
				requestLocation(true);
			}

			// pull up loading is disabled
			@Override
			public void onPullUpToRefresh(PullToRefreshListView refreshView) {

			}
		});
	}
}
