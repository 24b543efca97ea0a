package com.braranor.sollezo.ui.setting.feedback;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.FeedbackDb;
import com.braranor.sollezo.component.db.FeedbackRecord;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.ui.TabhostPage;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.Vector;

/**
 * Shows feedback replies; leaving the screen marks all feedback read and notifies listeners.
 */
public class FeedbackReplyActivity extends BaseActivity {
	private ListView listView = null;
    private FeedbackReplyAdapter adapter = null;
	Vector<FeedbackRecord> replies = new Vector<FeedbackRecord>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.generalsettings_feedback_title);
		setLeftButton(R.string.Back, true, true);

		setContentLayout(R.layout.feedback_reply);
		listView = (ListView) findViewById(R.id.feedback_reply_listview);

		if (adapter == null) {
			adapter = new FeedbackReplyAdapter(this);
		}

		listView.setAdapter(adapter);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list current after returning from elsewhere.
		loadReplies();
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		// Message 1 signals replies are loaded; an empty or recycled list leaves the adapter
		// unchanged.
		case 1:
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
		// If the tab host is not active, switch to the first tab before closing so the user lands
		// somewhere.
		if (!TabhostPage.isTabActive())
			DisplayUtil.showTab(this, 0);
		clearAndExit();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first back press is handled here; repeats from holding the key fall
				// through.
				if (event.getRepeatCount() == 0) {
					clearAndExit();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	private void clearAndExit() {
		// Marked read before the event fires so listeners see no unread feedback.
		FeedbackDb.markRead();
		EventBus.getInstance().notifyFeedbackChanged();
		finish();
	}
	@Override
	public void onRefresh() {
		loadReplies();
	}
	@Override
	protected void onRecycle() {
		super.onRecycle();
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		// Nulled after recycling; later messages check for null before use.
		if (replies != null) {
			replies.clear();
			replies = null;
		}
	}

}
