/*
 * Lists stored data the user may clear, keeping the selected file paths in a list whose total size
 * drives the size label and the clear button. Setup runs in order: views are looked up, the title
 * bar is set and path loading starts on a worker thread, then click listeners for select-all,
 * delete and list rows are attached. Loading and scanning each run on a fresh thread, and the
 * handler and listener fields are built with this activity when it is constructed.
 */
package com.braranor.sollezo.ui.setting.cleardata;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.ui.chat.sendPicView.FileSizeFormatter;
import com.braranor.sollezo.util.ClearListener;
import com.braranor.sollezo.util.FileCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClearDataActivity extends BaseActivity {

	private static final String TAG = ClearDataActivity.class.getSimpleName();
	TextView selectedSizeText, allSizeText;

	ListView listView;
	View headerView;
	TextView emptyText;
	private Button clearButton;

	/* data adapter and other instances */
	ClearDataAdapter adapter;
	FileCleaner dataCleaner;

	/* data cache */
	List<ListItem> items = new ArrayList<ListItem>();
	List<String> paths = new ArrayList<String>();

	ClearListener clearListener = new ClearDataListener(this);

	Handler handler = new ClearDataHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.clear_data_main);
		initHeaderViews();
		initTitleAndButtons();
		setListeners();
	}

	private void initHeaderViews() {
		// The header is inflated with no parent, so allSizeText is found inside it rather than
		// through findViewById on the activity.
		headerView = LayoutInflater.from(this).inflate(R.layout.listview_item_clear_data_head, null, false);
		allSizeText = (TextView) headerView.findViewById(R.id.clear_data_all_size);
		listView = (ListView) findViewById(R.id.listview);

		selectedSizeText = (TextView) findViewById(R.id.select_data_size);
		clearButton = (Button) findViewById(R.id.delect_data);
		emptyText = (TextView) findViewById(R.id.text_em);
	}

	private void initTitleAndButtons() {
		setTitle(R.string.profile_generalsettings_general_cleardata);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.drawable.btn_selecteall_selector, false);
		dataCleaner = new FileCleaner(getApplicationContext(), null, null);
		// This runs while paths is still empty, so the label shows a zero size and the clear
		// button starts disabled; it needs the views from initHeaderViews.
		updateSelectedSize();
		showLoading();
		loadPaths();
	}

	private void setListeners() {
		/* Header listeners */
		getRightButton().setOnClickListener(new SelectAllClickListener(this));

		clearButton.setOnClickListener(new DeleteClickListener(this));

		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	static int access$1300(ChatMessage message) {
		return computeKey(message);
	}

	private static int computeKey(ChatMessage item) {
		// The leading "" turns + into string joining, so the three values are concatenated as text
		// and not added as numbers.
		return ("" + item.getChatId() + item.getMessageId() + item.getSendTime()).hashCode();
	}


	final int getHeaderCount() {
		// The instanceof test fails only when listView is null, which gives 0.
		if (listView instanceof ListView) {
			ListView lv = listView;
			return lv.getHeaderViewsCount();
		}
		return 0;
	}

	final void updateSelectedSize() {
		if (paths != null) {
			long size = 0;
			for (String path : paths) {
				// File.length gives 0 for a path that no longer exists, so vanished files add
				// nothing to the total.
				size += new File(path).length();
			}

			selectedSizeText.setText(FileSizeFormatter.format(size, "###.##"));
			if (paths.size() == 0) {
				clearButton.setEnabled(false);
			} else {
				clearButton.setEnabled(true);
			}
		}
	}

	final void loadPaths() {
		new Thread(new LoadPathsRunnable(this)).start();
	}

	final void scanPaths() {
		new Thread(new ScanPathsRunnable(this)).start();
	}

}
