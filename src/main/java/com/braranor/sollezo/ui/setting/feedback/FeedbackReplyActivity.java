/*
 * Shows the user's feedback questions with their replies. Each resume, and each onRefresh from the
 * event bus, starts a thread that refills the shared replies vector from FeedbackDb and sends
 * message 1; processMessage then copies that vector into the adapter. Leaving by back marks all
 * feedback read and broadcasts the change before finishing. Destroy unregisters from the bus and
 * nulls both the replies vector and the adapter.
 */
package com.braranor.sollezo.ui.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.FeedbackDb;
import com.braranor.sollezo.component.db.FeedbackRecord;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.event.OpinionEventListener;

import java.util.Vector;

public class FeedbackReplyActivity extends BaseTitleActivity implements OpinionEventListener {
	private ListView listView = null;
    private FeedbackReplyAdapter adapter = null;
	Vector<FeedbackRecord> replies = new Vector<FeedbackRecord>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.generalsettings_feedback_title);
		setLeftButton(R.string.Back, true, true);

		inflateContent(R.layout.feedback_reply);
		listView = (ListView) findViewById(R.id.feedback_reply_listview);

		if (adapter == null) {
			adapter = new FeedbackReplyAdapter(this);
		}

		listView.setAdapter(adapter);
		// Registration is undone in onCocoDestroy; between the two, bus events reach onRefresh.
		EventBus.getInstance().register(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		loadReplies();
	}

	@Override
	public void processMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// An empty result is not passed on, so rows already shown stay on screen.
			if (replies != null && replies.size() > 0) {
				if(adapter != null) {
					adapter.setReplies(replies);
				} 
			}
			break;
		}

	}

	private void loadReplies() {
		new Thread(new LoadRepliesRunnable(this)).start();
	}
	
	@Override
	public void onBackKey() {
		// When this screen is the task root, the main tab activity is started at tab 0 so
		// finishing still leaves the main tabs open.
		if (isTaskRoot())
			startActivity(new Intent(this, MainTabActivity.class).putExtra("tabActiveIndex", 0));
		clearAndExit();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first down event handles back; repeats from a held key fall through to
				// the default dispatch.
				if (event.getRepeatCount() == 0) {
					onBackKey();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	private void clearAndExit() {
		// Feedback is marked read before the notification so listeners see the new unread state.
		FeedbackDb.markRead();
		EventBus.getInstance().notifyFeedbackChanged();
		finish();
	}
	@Override
	public void onRefresh() {
		loadReplies();
	}
	@Override
	protected void onCocoDestroy() {
		super.onCocoDestroy();
		EventBus.getInstance().unregister(this);
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		// Nulling replies makes a loader thread that is still running return without touching it.
		if (replies != null) {
			replies.clear();
			replies = null;
		}
	}

	/** Loads the stored replies off the UI thread and signals message 1 when they are in. */
	static final class LoadRepliesRunnable implements Runnable {
		private final FeedbackReplyActivity activity;

		LoadRepliesRunnable(FeedbackReplyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Vector<FeedbackRecord> loaded = FeedbackDb.loadAll();
			Vector<FeedbackRecord> replies = activity.replies;
			// A null vector means the activity was destroyed meanwhile, so nothing is loaded into
			// it or signalled.
			if (replies == null)
				return;
			replies.clear();
			replies.addAll(loaded);
			activity.sendMessage(1);
		}
	}

	/** One row a reply: the question, and under it the answer. */
	static final class FeedbackReplyAdapter extends BaseAdapter {
		private FeedbackReplyActivity activity;
		private final Vector<FeedbackRecord> shown = new Vector<FeedbackRecord>();

		FeedbackReplyAdapter(FeedbackReplyActivity activity) {
			this.activity = activity;
		}

		/**
		 * The rows are copied into the adapter's own vector, so later refills of the activity's
		 * vector do not change them until the next message 1.
		 */
		void setReplies(Vector<FeedbackRecord> replies) {
			shown.clear();
			shown.addAll(replies);
			notifyDataSetChanged();
		}

		void release() {
			shown.clear();
			activity = null;
		}

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public FeedbackRecord getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return shown.get(position).fid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; otherwise a two-line platform row is inflated.
			View row = convertView != null ? convertView : activity.getLayoutInflater()
					.inflate(android.R.layout.simple_list_item_2, parent, false);
			FeedbackRecord record = shown.get(position);
			((TextView) row.findViewById(android.R.id.text1)).setText(record.question);
			((TextView) row.findViewById(android.R.id.text2)).setText(record.reply);
			return row;
		}
	}
}
