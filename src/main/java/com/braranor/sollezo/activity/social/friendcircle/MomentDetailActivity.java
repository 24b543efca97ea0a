/*
 * Shows a single Moments post with its comments, found by the row id in the launch intent, and
 * lets the user reply to it. The DetailLoader rebuilds the list on each refresh: at adapter setup
 * and on each matching local broadcast about topics, comments, drafts, deletes, acks or reports.
 * It looks the id up first as a local draft and then as a server topic, and stores the result in
 * snsModel and items. A posted Runnable then pushes the items to the adapter and sets the reply
 * target. When the post cannot be found, the activity finishes.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.social.friendcircle.adapter.FriendCircleTopicItem;
import com.braranor.sollezo.activity.social.friendcircle.adapter.ResendItem;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailActivity extends BaseFriendCircleActivity {
	
	private static final String TAG = MomentDetailActivity.class.getSimpleName();
	
	/**
	 * Taken from extra_rowid; only positive values pass initViews, and -1 means the extra was
	 * absent.
	 */
	long rowId = -1;

	protected SnsModel snsModel;
	/**
	 * The 500 is handed to setInterval of the refresh thread base class.
	 */
	private DetailLoader detailLoader = new DetailLoader(500);

	protected List<ListItem> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// finish only asks the activity to close; super.onCreate and the background setup below
		// still run afterwards.
		if(!initViews()){
			finish();
		}
		super.onCreate(savedInstanceState);
		rootLayout.setBackgroundColor(Color.WHITE);
	}

	
	private boolean initViews(){
		Intent intent = getIntent();
		if(intent == null){
			return false;
		}
		rowId = intent.getLongExtra("extra_rowid", -1);
		// Passed on to bindSendButton in onCommentEnabled; -1 when the extra is missing.
		focusUserId = intent.getLongExtra("extra_replyto_uid", -1);
		return rowId > 0;
	}

	@Override
	protected void initData() {
		this.setTitle(R.string.groups_nearby_details);
		setLeftButton(R.string.Back, true, true);
		wakeUp(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_circle_detail;
	}

	@Override
	protected void initAdapter() {
		// Every refresh reloads the whole detail; dealLocalBroadcast reuses this method for
		// updates.
		detailLoader.refresh();
	}


	@Override
	protected void initListData() {
		// Single-post view: paging and pull-to-refresh are off, and updates arrive through
		// broadcasts instead.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(false);
		pullListView.setPullRefreshEnabled(false);
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		filter.addAction("kDAOAction_SnsTopicModelTable");
		filter.addAction("kDAOAction_SnsCommentModelTable");
		filter.addAction("kDAOAction_SnsmsgTable");
		filter.addAction("ACTION_SNS_DRAFT_ADD");
		filter.addAction("ACTION_SNS_REFRESH");
		filter.addAction("action_ackSnsEvt_end");
		filter.addAction("ACTION_DELETE");
		filter.addAction("action_report_sns_topic");
		filter.addCategory("kDAOCategory_RowReplace");
		filter.addCategory("kDAOCategory_RowRemove");
		filter.addCategory("kDAOCategory_RowProgress");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		AZusLog.e(TAG, "action== " + action);

		if ("action_report_sns_topic".equals(action)) {
			// Status 600 shows the reported toast and 601 a network error; any other value,
			// including the fallback used when the extra is missing, is ignored.
			int status = intent.getIntExtra("action_report_sns_topic", 834);
			switch (status) {
			case 600:
				toast(R.string.Reported);
				break;
			case 601:
				showError(R.string.network_error);
				break;
			}
		} else if ("kDAOAction_SnsTopicModelTable".equals(action) || "kDAOAction_SnsCommentModelTable".equals(action)
				|| "kDAOAction_SnsmsgTable".equals(action) || "ACTION_SNS_DRAFT_ADD".equals(action)
				|| "ACTION_SNS_REFRESH".equals(action) || "action_ackSnsEvt_end".equals(action)
				|| "ACTION_DELETE".equals(action)) {
			// Any data change closes the loading dialog and reloads the post.
			hideLoadingDialog();
			initAdapter();
		}
	}


	class DetailLoader extends UiRefreshThread {

		public DetailLoader(int i) {
			setInterval(i);
		}

		@Override
		protected void loadData() {
			List<ListItem> list = new ArrayList<ListItem>();
			SnsModel snsModel = new SnsModel();

			SnsTopicModel topic = null;
			// The row id is tried as a draft id first, then as a server topic id.
			SnsDraftModel draftFromTopic = DaoManager.getInstance().getSnsDraftDao().getSnsDraft(rowId);
			//草稿记录表里能找到,并且是Draft(失败的也有可能找到)
			if (draftFromTopic != null && !draftFromTopic.isSucessStatus()) {
				snsModel.setTopicModel(draftFromTopic);
				topic = draftFromTopic;
			} else {
				//草稿记录表里找不到话题
				topic = DaoManager.getInstance().getSnsDraftDao().getSnsTopicByServerId(rowId);
				if (topic != null) {
					snsModel.setTopicModel(topic);
					// Saved comments are added first, then this topic's comment drafts, with null
					// drafts skipped.
					List<SnsCommentModel> commitm = SnsHelper.getCommentsByTopic(topic.topicid);
					List<SnsDraftModel> sndm = SnsHelper.getDraftsByTopic(topic.getTopicid());
					if (commitm != null && commitm.size() > 0) {
						snsModel.addComments(commitm);
					}
					// commitm is reused as a fresh list for the drafts. It may stay empty, and
					// even then it is passed to addComments.
					commitm = new ArrayList<SnsCommentModel>();
					if (sndm != null && sndm.size() > 0) {
						for (SnsDraftModel draftModel : sndm) {
							if (draftModel == null) {
								continue;
							}
							commitm.add(draftModel);
						}
					}
					snsModel.addComments(commitm);
				}
			}

			if(topic!=null) {
				MomentDetailActivity.this.snsModel = snsModel;
				// A failed draft gets a resend row above the post; a draft in any other unsent
				// state shows only the post.
				if(topic instanceof SnsDraftModel){
					SnsDraftModel item = (SnsDraftModel)topic;
					if(item.isFailStatus()){
						list.add(new ResendItem(item));
					}
				}
				FriendCircleTopicItem topicItem = new FriendCircleTopicItem(MomentDetailActivity.this.snsModel, emojiPanelHeight, false, 2, MomentDetailActivity.this);
				list.add(topicItem);
				MomentDetailActivity.this.items = new ArrayList<ListItem>(list);
			} else {
				// Post not found: items are emptied and the activity finishes, but the Runnable
				// below is still posted with the cleared list.
				if (items != null) {
					items.clear();
				}
				MomentDetailActivity.this.snsModel = null;
				MomentDetailActivity.this.finish();
			}
			MomentDetailActivity.this.post(new Runnable() {
				
				@Override
				public void run() {
					// The adapter is created on the first load with the two row layouts, resend
					// and topic; after that only its items are replaced.
					if (listAdapter == null) {
						listAdapter = new CellListAdapter(listView, new int[] {R.layout.friend_circle_resend_item, R.layout.friend_circle_topic_item }, items);
					} else {
						listAdapter.setItems(items);
					}
					onCommentEnabled();
					// loadDraft gets the reply target that onCommentEnabled has just set.
					loadDraft(replyTopicId, replyCommentId);
				}
			});
		}
		
	}

	@Override
	protected boolean isCommentEnabled() {
		return true;
	}

	@Override
	protected void onCocoDestroy() {
		// The loader is destroyed and dropped before the base class teardown runs.
		detailLoader.destroy();
		detailLoader = null;
		super.onCocoDestroy();
	}

	@Override
	protected void onCommentEnabled() {
		// The reply target becomes the post itself with comment id -1. The target stays as it was
		// when isNotPendingDraft is false.
		if (this.snsModel != null && this.snsModel.getTopicModel() != null) {
			//话题草稿没有评论草稿，不能回复
			if(!SnsHelper.isNotPendingDraft(this.snsModel.getTopicModel())){
				return;
			}
			bindSendButton(this.snsModel.getTopicId(), focusUserId);
			replyTopicId = this.snsModel.getTopicId();
			replyCommentId = -1;
		}
	}


	@Override
	public void saveDraft() {
		// The typed text is stored as a draft for the current target, and the target is reset to
		// -1 until onCommentEnabled sets it again on the next load.
		SnsHelper.saveDraftMessage(replyTopicId, replyCommentId, commentEdit.getText().toString(), 0);
		replyTopicId = -1;
		replyCommentId = -1;
	}
	
}
