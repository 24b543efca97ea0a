/*
 * Shows the moments comment messages, loading 10 at a time on a background MsgLoader and keeping
 * the list in step through local broadcasts: clear all, remove events, mark read, delete a topic
 * and topic detail replies. msgs is a TreeSet, so order comes from SnsMsgModel's comparison and
 * its last element supplies the paging cursor. items is rebuilt from msgs on every load. Both are
 * guarded by lock because the loader thread and the broadcast handlers change them. The UI reads
 * them only through scheduleAdapterUpdate, which copies items under lock. Messages without a topic
 * trigger getTopicDetail; replies fill them in via applyTopic, and a tapped message waits in
 * pendingTopicMsg.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.social.friendcircle.adapter.SnsMsgItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.impl.SnsManager;
import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SnsMsgActivity extends BaseTitleActivity implements SnsMsgItem.SnsMsgItemListener {
	private static final String TAG = "SnsMsgActivity";
	private CellListAdapter adapter = null;
	private List<ListItem> items = new ArrayList<ListItem>();
	ListView listView;
	/**
	 * Guards items and msgs, which both the loader thread and the UI thread modify.
	 */
	private Object lock = new Object();
	/**
	 * Sorted set, so overlapping pages collapse any messages that compare equal.
	 */
	private TreeSet<SnsMsgModel> msgs = new TreeSet<SnsMsgModel>();
	private MsgLoader loader = new MsgLoader(1500);
	/**
	 * Topics keyed by topic id, filled from loaded messages and passed to each page query.
	 */
	private Map<Long, SnsTopicModel> topicCache = new HashMap<Long, SnsTopicModel>();

	/**
	 * Paging cursor: -1 for the first page, then the comment id of the last message in msgs.
	 */
	private long lastCommentId = -1;
	/**
	 * Makes clearCommentsTable run only on this instance's first load.
	 */
	private boolean firstLoad = true;

	private Context context;

	protected PullToRefreshListView refreshList;

	public static String clearAction = "action_Clear_titlebtn_end";

	public static String clearMenuAction = "action_Clearmenu_end";

	public static String readAction = "action_UPDATEread_end";
	/**
	 * A tapped message whose topic is still loading; cleared when the matching detail reply
	 * arrives.
	 */
	private SnsMsgModel pendingTopicMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initViews();
		loadData();

	}

	private void loadData() {
		loader.refresh();
	}

	private void initViews() {

		setTitle(R.string.moments_comments);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.Clear, true);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation before clearing every comment.
				new CocoDialog.AlertDialogBuilder(SnsMsgActivity.this).setTitle(R.string.confirm_tag)
						.setMessage(R.string.moments_clear_comments).setNegativeButton(R.string.Cancel, null)
						.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								clearAllComments();
							}
						}).show();
			}
		});
		// Starts in the empty state; scheduleAdapterUpdate later passes whether any items exist.
		wakeUp(false);

		refreshList = new PullToRefreshListView(context);
		refreshList.setScrollBarStyle(8);
		refreshList.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT));
		setupPullRefresh();

		listView = refreshList.getRefreshableView();
		addContent(refreshList);

	}

	protected void setupPullRefresh() {
		// Only scroll-to-bottom paging is enabled.
		refreshList.setPullRefreshEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshListView refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshListView refreshView) {
				// With nothing loaded there is no cursor to page from.
				if (msgs.isEmpty()) {
					return;
				}
				AZusLog.d(TAG, "onPullUpToRefresh ");
				SnsMsgModel msg = msgs.last();
				AZusLog.e(TAG, "lastmsg-" + msg);
				lastCommentId = msg.getCommentid();
				loadData();
			}

		});
	}

	/**
	 * Syncs the event ids of all loaded messages. Only when that completes is clearAction
	 * broadcast, and this activity also receives it and empties its own lists.
	 */
	private void clearAllComments() {
		SnsHelper.syncMessageEvtIds(msgs, new SnsDao.Callback2() {

			@Override
			public void onComplete() {
				LocalBroadcastHelper.sendLocalBroadcast(new Intent(clearAction));
			}
		});

	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		super.wrapLocalBroadcastFilter(filter);
		filter.addAction("action_getTopicDetail_end");
		filter.addAction(clearAction);
		filter.addAction(clearMenuAction);
		filter.addAction(readAction);
		filter.addAction("ACTION_DELETE");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		super.dealLocalBroadcast(context, intent);
		String action = intent.getAction();
		AZusLog.d(TAG, "dealLocalBroadcast--" + action);
		if (clearAction.equals(action)) {
			// Both collections are emptied together so items never shows messages no longer in
			// msgs.
			synchronized (lock) {
				items.clear();
				msgs.clear();
			}
			scheduleRefresh();
		} else if (clearMenuAction.equals(action)) {
			// A missing or empty id array yields an empty set and the broadcast is ignored.
			final Set<Long> evtIds = extractEventIds(intent);
			if (evtIds == null || evtIds.isEmpty()) {
				return;
			}
			synchronized (lock) {
				removeEvents(evtIds);
			}
			scheduleRefresh();
		} else if (readAction.equals(action)) {
			final Set<Long> evtIds = extractEventIds(intent);
			if (evtIds == null || evtIds.isEmpty()) {
				return;
			}
			synchronized (lock) {
				markRead(evtIds);
			}
			// Read marks update the list after a 500 ms delay rather than immediately.
			scheduleAdapterUpdate(500);
		} else if ("ACTION_DELETE".equals(action)) {
			SnsDraftModel draft = (SnsDraftModel) intent.getExtras().get("SNSDRAFT");
			if (draft == null) {
				return;
			}
			// Only drafts of type 2 remove the messages; every message of that topic goes.
			if (draft.draftype == 2) {
				long topicid = draft.getTopicid();
				synchronized (lock) {
					removeTopic(topicid);
				}
				scheduleRefresh();
			}

		} else if ("action_getTopicDetail_end".equals(action)) {
			long topicId = intent.getLongExtra("extra_topicid", -1);
			intent.getIntExtra("extra_errcode", -1);
			// Decided before applying the topic, since pendingTopicMsg is cleared below.
			boolean isPending = pendingTopicMsg != null && topicId == pendingTopicMsg.getTopicid();
			SnsTopicModel model = SnsHelper.getTopicById(topicId);
			if (model != null) {
				synchronized (lock) {
					applyTopic(topicId, model);
				}
				scheduleAdapterUpdate(isPending ? 500 : 1);
			}
			// The loading dialog closes and the pending message is dropped even when no topic was
			// found; it only opens when the topic exists.
			if (isPending) {
				hideLoadingDialog();
				if (model != null) {
					pendingTopicMsg.setTopic(model);
					openComment(pendingTopicMsg);
					SnsHelper.markMessageReadAndNotify(pendingTopicMsg);

				}
				pendingTopicMsg = null;
			}

		}
	}

	/**
	 * Fills in the topic only where it is still null, in both the list items and the sorted set.
	 */
	private void applyTopic(long topicId, SnsTopicModel model) {
		for (ListItem item : items) {
			if (item instanceof SnsMsgItem) {
				SnsMsgModel sm = ((SnsMsgItem) item).getMsgModel();
				if (sm != null && sm.getTopic() == null && sm.getTopicid() == topicId) {
					sm.setTopic(model);
				}
			}
		}
		for (SnsMsgModel snsMsgModel : msgs) {
			if (snsMsgModel != null && snsMsgModel.getTopic() == null && snsMsgModel.getTopicid() == topicId) {
				snsMsgModel.setTopic(model);
			}
		}
	}

	private void markRead(final Set<Long> evtIds) {
		for (ListItem item : items) {
			if (item instanceof SnsMsgItem) {
				SnsMsgModel sm = ((SnsMsgItem) item).getMsgModel();
				if (sm != null && evtIds.contains(sm.getEvtid())) {
					sm.setRead(true);
				}
			}
		}
		for (SnsMsgModel snsMsgModel : msgs) {
			if (evtIds.contains(snsMsgModel.getEvtid())) {
				snsMsgModel.setRead(true);
			}
		}
	}

	/**
	 * Never returns null; a missing extra gives an empty set.
	 */
	private Set<Long> extractEventIds(Intent intent) {
		long[] items = intent.getLongArrayExtra("extra_intent_sns_msgevtids");
		Set<Long> set = new HashSet<Long>();
		if (items != null) {
			for (long i : items) {
				set.add(i);
			}
		}
		return set;
	}

	/**
	 * Matches are collected first and removed afterwards, since removing while iterating would
	 * throw.
	 */
	private void removeEvents(final Set<Long> evtIds) {
		List<ListItem> removeItems = new ArrayList<ListItem>();
		for (ListItem item : items) {
			if (item instanceof SnsMsgItem) {
				SnsMsgModel model = ((SnsMsgItem) item).getMsgModel();
				if (model != null && evtIds.contains(model.getEvtid())) {
					removeItems.add(item);
				}
			}
		}
		items.removeAll(removeItems);
		// TreeSet removal matches by the models' comparison, the same rule msgs uses.
		Set<SnsMsgModel> removeMsgs = new TreeSet<SnsMsgModel>();
		for (SnsMsgModel msgModel : msgs) {
			if (evtIds.contains(msgModel.getEvtid())) {
				removeMsgs.add(msgModel);
			}
		}
		msgs.removeAll(removeMsgs);
	}

	private void removeTopic(long topicId) {
		List<ListItem> removeItems = new ArrayList<ListItem>();
		for (ListItem item : items) {
			if (item instanceof SnsMsgItem) {
				SnsMsgModel model = ((SnsMsgItem) item).getMsgModel();
				if (model != null && topicId == model.getTopicid()) {
					removeItems.add(item);
				}
			}
		}
		items.removeAll(removeItems);
		Set<SnsMsgModel> removeMsgs = new TreeSet<SnsMsgModel>();
		for (SnsMsgModel msgModel : msgs) {
			if (topicId == msgModel.getTopicid()) {
				removeMsgs.add(msgModel);
			}
		}
		msgs.removeAll(removeMsgs);
	}

	private void scheduleRefresh() {
		scheduleAdapterUpdate(1);
	}

	/**
	 * The list is copied under lock so the adapter never holds the list the loader rebuilds; the
	 * adapter is created on the first run.
	 */
	private void scheduleAdapterUpdate(long delays) {

		postDelayed(new Runnable() {
			@Override
			public void run() {
				List<ListItem> snapshot;
				synchronized (lock) {
					snapshot = new ArrayList<ListItem>(items);
				}
				if (adapter == null) {
					adapter = new CellListAdapter(listView, new int[] { R.layout.list_item_sns_msg }, snapshot);
					listView.setAdapter(adapter);
				} else {
					adapter.setItems(snapshot);
				}
				boolean hasData = !snapshot.isEmpty();
				wakeUp(hasData);
			}
		}, delays);

	}

	/**
	 * Posted because the loader calls it from its own thread.
	 */
	private void setHasMore(final boolean hasMore) {
		post(new Runnable() {
			@Override
			public void run() {
				refreshList.onPullUpRefreshComplete();
				refreshList.setHasMoreData(hasMore);
			}
		});

	}

	class MsgLoader extends UiRefreshThread {

		public MsgLoader(int interval) {
			super();
			setInterval(interval);
		}

		@Override
		protected void loadData() {
			if (firstLoad) {
				SnsHelper.clearCommentsTable();
				firstLoad = false;
			}
			// Asks for up to 10 messages after lastCommentId, reusing cached topics.
			final List<SnsMsgModel> models = SnsHelper.loadMessagesPage(topicCache, lastCommentId, 10);
			// Only a full page means more may follow; e.g. 7 messages stops scroll paging.
			boolean hasMore = models != null && !models.isEmpty() && models.size() >= 10;
			setHasMore(hasMore);
			if (models == null || models.isEmpty()) {
				return;
			}
			List<ListItem> newItems = new ArrayList<ListItem>();
			Set<Long> reloadTopicIds = new HashSet<Long>();
			synchronized (lock) {
				// The page is merged into msgs and items is rebuilt from the whole set, so items
				// keeps the set's order.
				msgs.addAll(models);
				for (SnsMsgModel msg : msgs) {
					newItems.add(new SnsMsgItem(msg, SnsMsgActivity.this));
					if (msg.getTopic() == null) {
						reloadTopicIds.add(msg.getTopicid());
					} else {
						topicCache.put(msg.getTopicid(), msg.getTopic());
					}
				}
				items.clear();
				items.addAll(newItems);
			}

			scheduleRefresh();

			if (!reloadTopicIds.isEmpty()) {
				for (Long tid : reloadTopicIds) {
					// One detail request per distinct missing topic id; each reply arrives as
					// action_getTopicDetail_end.
					SnsManager.getInstance().getTopicDetail(tid);
				}
			}

		}

	}

	@Override
	protected void onCocoDestroy() {
		// Marks every loaded message read before the loader is torn down.
		SnsHelper.markMessagesRead(new ArrayList<SnsMsgModel>(msgs), null, true);
		loader.destroy();
		loader = null;
		super.onCocoDestroy();
	}

	@Override
	public void onMsgOpened(SnsMsgModel msg) {
		// With a topic, opens its detail with the comment sender's uid, or -1 when there is no
		// comment. Without one, it shows a loading dialog, requests the topic and opens it when
		// the reply arrives.
		if (msg.getTopic() != null) {
			SnsHelper.openMomentDetail(context, msg.getTopic().rowid, msg.getComment() != null ? msg.getComment().senderuid : -1);
		} else {
			showLoadingDialog(getString(R.string.Loading), -1, true, false);
			SnsManager.getInstance().getTopicDetail(msg.getTopicid());
			pendingTopicMsg = msg;
		}
	}

	private void openComment(SnsMsgModel msg) {
		if (msg.getTopic() != null) {
			SnsHelper.openMomentDetail(context, msg.getTopic().rowid, msg.getComment() != null ? msg.getComment().senderuid : -1);
		}
	}

	@Override
	public boolean exitOnSignOut() {
		return false;
	}
}
