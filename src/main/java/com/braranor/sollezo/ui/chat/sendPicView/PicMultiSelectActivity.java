/*
 * Shows one folder's images in a grid for multi-selection, with paths, ids and title taken from
 * the launching intent. Selection state is the static PicSelection shared with the other picker
 * screens. updateSelectionUi turns its size into the n/10 counter and the Done or Cancel right
 * button. The right button's and the grid's listeners are replaced in several places, so the last
 * assignment on each path decides which one is active.
 */
package com.braranor.sollezo.ui.chat.sendPicView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.ClearListener;

import java.util.ArrayList;

public class PicMultiSelectActivity extends BaseActivity {

	private GridView gridView;

	ArrayList<String> paths = new ArrayList<String>();

	ArrayList<Integer> ids = new ArrayList<Integer>();

	
	PicGridAdapter adapter;
	
	LayoutInflater inflater = null;

	int screenWidth;

	private String title;

	TextView maxToast;

	
	ClearListener clearListener = new PicMultiSelectClearListener(this);
	
	Handler handler = new PicMultiSelectHandler(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new PicMultiSelectItemClickListener(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.pic_multi_select_activity);
		bindViews();
		readIntent();
		setupViews();
		setupRightButton();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Clears the background of the base content view each time the screen comes back.
		contentView.setBackgroundDrawable(null);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1024:
			
			// The counter is refreshed for any result code, before the branches below swap
			// listeners.
			updateSelectionUi();
			
			if (resultCode == RESULT_OK) {

				if (PicSelection.selectedPaths.size() == 0) {
					adapter.notifyDataSetChanged();
					getRightButton().setOnClickListener(new CancelButtonListener(this));
					setRightButton(R.string.Cancel, true);
					gridView.setOnItemClickListener(new CancelItemListener(this));
				} else {

					getRightButton().setOnClickListener(new DoneButtonListener(this));
					setRightButton(R.string.Done, true);
					adapter.notifyDataSetChanged();
					gridView.setOnItemClickListener(new DoneItemListener(this));
				}
			}
			// A cancel from the next screen is passed on as RESULT_OK with no data, and this
			// screen closes too.
			if (resultCode == RESULT_CANCELED) {
				setResult(RESULT_OK, null);
				this.finish();
			}
			break;
		}
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.grid_view);
		maxToast = (TextView) findViewById(R.id.max_toast);
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			Object list = bundle.getSerializable("pic_paths");
			if (list != null) {
				// Raw cast: elements are taken as String paths here and Integer ids below; when an
				// extra is absent the field keeps its empty list.
				this.paths = (ArrayList) bundle.getSerializable("pic_paths");
			}
			Object list2 = bundle.getSerializable("pic_ids");
			if (list2 != null) {
				this.ids = (ArrayList) bundle.getSerializable("pic_ids");
			}			
		}
		title = intent.getStringExtra("pic_name");		
	}

	private void setupViews() {
		
		setTitle(title);

		setLeftButton(R.string.Back, true, true);
		
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		adapter = new PicGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		inflater = LayoutInflater.from(PicMultiSelectActivity.this);
		
		updateSelectionUi();
	}
	
	final void updateSelectionUi(){
		// Only counts from 1 to 10 update the UI, e.g. 3 selected shows 3/10 and Done; zero hides
		// the counter, and a count above 10 leaves the previous state untouched.
		if(PicSelection.selectedPaths.size()>0&&PicSelection.selectedPaths.size()<=10){
			maxToast.setBackgroundColor(Color.parseColor("#7fffffff"));
			maxToast.setTextColor(Color.parseColor("#007bf7"));
			maxToast.setText(PicSelection.selectedPaths.size() + "/10");
			maxToast.setVisibility(View.VISIBLE);
			setRightButton(R.string.Done, true);
			if (getRightButton()!=null){
			getRightButton().setOnClickListener(new DoneBarListener(this));
			}
		}else if (PicSelection.selectedPaths.size()==0){
			maxToast.setVisibility(View.GONE);
			setRightButton(R.string.Cancel, true);
			if (getRightButton()!=null){
			getRightButton().setOnClickListener(new CancelBarListener(this));
			}
		}
	}
	
	private void setupRightButton() {
		// Runs after setupViews, whose updateSelectionUi call may already have attached a
		// listener: with a selection only the label changes and any listener attached there stays,
		// while with none CancelListener replaces CancelBarListener.
		if (PicSelection.selectedPaths.size()!=0){
			setRightButton(R.string.Done, true);
		} else {
			this.getRightButton().setOnClickListener(new CancelListener(this));
			setRightButton(R.string.Cancel, true);
		}
	}
	
	private void setBitmaps(ArrayList<Bitmap> bitmaps) {
		// A null list leaves the shared bitmaps unchanged; otherwise they are replaced wholesale.
		if (bitmaps != null){
			PicSelection.bitmaps.clear();
			PicSelection.bitmaps.addAll(bitmaps);
		}
	}

}
