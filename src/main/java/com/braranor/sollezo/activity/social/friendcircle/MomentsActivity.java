package com.braranor.sollezo.activity.social.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.social.friendcircle.adapter.FriendCircleTopicItem;
import com.braranor.sollezo.activity.social.friendcircle.adapter.ResendItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.impl.SnsManager;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicIdData;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The moments feed: every stored topic, newest first, with its comments and the user's unsent
 * drafts, refreshed from the server on open and by pulling down, paged by scrolling to the end.
 * The title's right button opens SnsUploadActivity to post a new moment.
 */
public class MomentsActivity extends BaseFriendCircleActivity {

	/** Topic ids (server times) whose action menu is open; FriendCircleTopicItem keeps one at most. */
	public static final Set<Long> expandedMenuIds = new HashSet<Long>(1);

	/** The feed on screen, the callback of the topic items it creates (source 1). */
	public static MomentsActivity currentInstance;

	private final FeedLoader feedLoader = new FeedLoader();
	private List<ListItem> items = new ArrayList<ListItem>();
	private List<SnsTopicModel> topics = new ArrayList<SnsTopicModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so currentInstance already points at this feed while the base
		// class sets up.
		currentInstance = this;
		super.onCreate(savedInstanceState);
		// topics is filled only by FeedLoader's posted result, so the first request may carry no
		// known topics.
		refreshFromServer(false);
	}

	@Override
	protected void initData() {
		setTitle(R.string.moments);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.Post, true);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MomentsActivity.this, SnsUploadActivity.class);
				intent.putStringArrayListExtra(SnsUploadActivity.EXTRA_PATHS, new ArrayList<String>());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_circle_detail;
	}

	@Override
	protected void initAdapter() {
		// The adapter is not created here. listAdapter stays null until FeedLoader's first result
		// builds it.
		feedLoader.refresh();
	}

	@Override
	protected void initListData() {
		pullListView.setPullRefreshEnabled(true);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setOnRefreshListener(new com.lee.pullrefresh.ui.PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(com.lee.pullrefresh.ui.PullToRefreshListView refreshView) {
				refreshFromServer(true);
			}

			@Override
			public void onPullUpToRefresh(com.lee.pullrefresh.ui.PullToRefreshListView refreshView) {
				// Finds the smallest topic id, with 0 meaning none yet. For ids 30, 12 and 25 it
				// asks for the page after 12; with no topics it sends 0.
				long last = 0;
				for (SnsTopicModel topic : topics) {
					if (last == 0 || topic.getTopicid() < last) {
						last = topic.getTopicid();
					}
				}
				SnsManager.getInstance().getUserNextPageSnsData(last);
			}
		});
	}

	/** Asks the server for what changed since the topics and comments stored here. */
	private void refreshFromServer(boolean manual) {
		// Each known topic is sent with the ids of its stored comments, so the server can answer
		// with what changed.
		List<SnsTopicIdData> known = new ArrayList<SnsTopicIdData>();
		for (SnsTopicModel topic : topics) {
			SnsTopicIdData data = new SnsTopicIdData();
			data.setTopicid(topic.getTopicid());
			List<Long> commentIds = new ArrayList<Long>();
			List<SnsCommentModel> comments = SnsHelper.getCommentsByTopic(topic.getTopicid());
			// A topic with no stored comments is sent with an empty id list.
			if (comments != null) {
				for (SnsCommentModel comment : comments) {
					commentIds.add(comment.getCommentid());
				}
			}
			data.setCommentids(commentIds);
			known.add(data);
		}
		SnsManager.getInstance().refreshSnsData(known, manual);
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		// super is not called, so the filter holds only these actions and categories.
		filter.addAction("kDAOAction_SnsTopicModelTable");
		filter.addAction("kDAOAction_SnsCommentModelTable");
		filter.addAction("ACTION_SNS_DRAFT_ADD");
		filter.addAction("ACTION_SNS_REFRESH");
		filter.addAction("action_refreshSnsData_end");
		filter.addAction("action_getUserNextPageSnsData_end");
		filter.addAction("ACTION_DELETE");
		filter.addCategory("kDAOCategory_RowReplace");
		filter.addCategory("kDAOCategory_RowRemove");
		filter.addCategory("kDAOCategory_RowProgress");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action_refreshSnsData_end".equals(action) || "action_getUserNextPageSnsData_end".equals(action)) {
			// Both indicators are stopped, whichever request ended.
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
		}
		// Every broadcast that reaches here reloads the whole feed from the database.
		feedLoader.refresh();
	}

	@Override
	protected boolean isCommentEnabled() {
		return false;
	}

	@Override
	protected void onCommentEnabled() {
	}

	@Override
	protected void onCocoDestroy() {
		super.onCocoDestroy();
		feedLoader.destroy();
		// The set is static and outlives this activity, so it is emptied here under its own lock.
		synchronized (expandedMenuIds) {
			expandedMenuIds.clear();
		}
		// Clears the reference only if it is still this feed, so a newer feed opened meanwhile
		// keeps its own.
		if (currentInstance == this) {
			currentInstance = null;
		}
	}

	/** Builds the rows from the database off the UI thread and hands them to the adapter. */
	class FeedLoader extends UiRefreshThread {

		@Override
		protected void loadData() {
			final List<ListItem> list = new ArrayList<ListItem>();
			// Failed drafts are added first, so resend rows sit above the topics.
			List<SnsDraftModel> failed = SnsHelper.getDraftsOfType(SnsDraftModel.DRAFT_STATUS_FAIL);
			if (failed != null) {
				for (SnsDraftModel draft : failed) {
					list.add(new ResendItem(draft));
				}
			}
			List<SnsTopicModel> stored = SnsHelper.getAllSnsTopics();
			// A null result is treated as no topics.
			final List<SnsTopicModel> loaded = stored == null ? new ArrayList<SnsTopicModel>() : stored;
			for (SnsTopicModel topic : loaded) {
				SnsModel model = new SnsModel();
				model.setTopicModel(topic);
				List<SnsCommentModel> comments = SnsHelper.getCommentsByTopic(topic.getTopicid());
				if (comments != null && comments.size() > 0) {
					model.addComments(comments);
				}
				list.add(new FriendCircleTopicItem(model, emojiPanelHeight, true, 1, MomentsActivity.this));
			}
			post(new Runnable() {
				@Override
				public void run() {
					// topics and items are replaced as whole lists, never edited in place, so
					// readers see one complete load.
					topics = loaded;
					items = list;
					// The first result creates the adapter with two row layouts, resend then
					// topic. Later results only replace its items.
					if (listAdapter == null) {
						listAdapter = new CellListAdapter(listView, new int[] { R.layout.friend_circle_resend_item,
								R.layout.friend_circle_topic_item }, items);
					} else {
						listAdapter.setItems(items);
					}
				}
			});
		}
	}
}
