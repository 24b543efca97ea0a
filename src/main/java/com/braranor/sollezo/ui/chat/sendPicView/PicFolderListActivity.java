/*
 * Shows the device's image folders as the first step of a multi-photo pick and returns the chosen
 * paths to its caller. loadFolders reads the media store, keeps only images whose files still
 * exist, and groups their paths and ids by parent directory into PicFolder items; updateFolders
 * hands such a list to the handler's queue. The selection itself lives in the static PicSelection,
 * shared with the other picker screens. This screen reads that selection for its right button and
 * its result, and clears it when it is done.
 */
package com.braranor.sollezo.ui.chat.sendPicView;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.crop.CropUtils;
import com.braranor.sollezo.util.ClearListener;
import com.braranor.sollezo.util.FileCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class PicFolderListActivity extends BaseActivity {
	
	LayoutInflater inflater = null;
	
	/**
	 * Static, so one list is shared by every instance of this screen rather than owned by one.
	 */
	static ArrayList<PicFolder> folders = new ArrayList<PicFolder>();
	
	PicFolderAdapter adapter;
	
	FileCleaner fileCleaner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Photo);
		setContentLayout(R.layout.pic_folder_list_activity);
		ListView mFolderList = (ListView)findViewById(R.id.folderlist);
		adapter = new PicFolderAdapter(this);
		mFolderList.setAdapter(adapter);
		mFolderList.setOnItemClickListener(itemClickListener);
		getRightButton().setOnClickListener(new PicFolderRightButtonListener(this));
		
		// Receives the handler and refresh runnable; both fields are set by their initializers
		// during construction, before onCreate runs, so they are non-null here.
		CropUtils.init(this, "", "", refreshRunnable, null, handler);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-checked on each resume because the selection can change in screens opened from here:
		// an empty selection offers Cancel, any other offers Done.
		if (PicSelection.selectedPaths.size()==0){
			setRightButton(R.string.Cancel, true);
		} else {
			setRightButton(R.string.Done, true);
		}
	}
	
	ClearListener clearListener = new PicFolderClearListener(this);
	
	private Handler handler = new PicFolderHandler(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new PicFolderItemClickListener(this);
	
	private Runnable refreshRunnable = new PicFolderRefreshRunnable(this);
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1024 finishes only on RESULT_OK and 1025 only on RESULT_CANCELED; every other
		// combination leaves this screen open.
		switch(requestCode) {
		case 1024 :
			if( RESULT_OK == resultCode ){
				saveResult();
				finish();
			}
			break;
		case 1025 :
			if (resultCode == RESULT_CANCELED) {
				saveResult();
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void releaseResources() {
		super.releaseResources();
		PicSelection.clear();
	}
	
	private void saveResult() {
		// Without confirmation no result is set, so the caller gets the platform default
		// RESULT_CANCELED with no data.
		if (PicSelection.confirmed){
			Intent intent = new Intent();
			// The paths are copied into a separate list so the PicSelection.clear() below does not
			// empty the extra.
			ArrayList<String> list = new ArrayList<String>();
			list.clear();
			list.addAll( PicSelection.selectedPaths);
			boolean original = PicSelection.original;
			intent.putStringArrayListExtra("KEY_PHOTO_MULTIPLE_FILES", list);
			intent.putExtra("KEY_ORIGINAL", original);
			setResult(RESULT_OK, intent);
		} 
		PicSelection.clear();
	}
	
	private void updateFolders(ArrayList<PicFolder> folders){
		handler.post(new PicFolderUpdateRunnable(this, folders));
	}
	
	// Groups the existing images by their parent folder, sorted by folder.
	final ArrayList<PicFolder> loadFolders() {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		HashMap<String, ArrayList<Integer>> map1 = new HashMap<String, ArrayList<Integer>>();
		ArrayList<PicFolder> fList = new ArrayList<PicFolder>();
		
		try {
			Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
			String result;

			String[] projection = { Media._ID, Media.DATA}; 
			 Cursor cursor = managedQuery(mImageUri, projection, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					int id_index = cursor.getColumnIndex(Media._ID);
					int image_data_index = cursor.getColumnIndexOrThrow(Media.DATA);
					int id = cursor.getInt(id_index);
					String imagePath = cursor.getString(image_data_index);
					
					File f = new File(imagePath);
					if (!f.exists()) continue;
					
					// The key is the path up to its last separator, e.g. /sdcard/DCIM/a.jpg gives
					// /sdcard/DCIM; a path with no separator makes lastIndexOf return -1 and
					// substring throw.
					result = imagePath.substring(0, imagePath.lastIndexOf(File.separator));
						ArrayList<Integer> lids = map1.get(result);
						ArrayList<String> strs = map.get(result);
						// Both maps gain a key at the same moment, so map and map1 always share
						// keys and their lists stay index-aligned: the n-th id belongs to the n-th
						// path.
						if (lids == null) {
							lids = new ArrayList<Integer>();
							map1.put(result, lids);
							strs = new ArrayList<String>();
							map.put(result, strs);
						} 
							lids.add(id);
							strs.add(imagePath);
				} while (cursor.moveToNext());
				}
			Set<String> paths = map.keySet();
			ArrayList<String> list = new ArrayList<String>(paths);
			
			Collections.sort(list, new PicFolderNameComparator(this));
			
			for (String s : list) {
				ArrayList<String> sstr = map.get(s);
				ArrayList<Integer> ids = map1.get(s);
				fList.add(new PicFolder(this, s, sstr, ids));
			}
			
		} catch (Throwable e) {
			// Any failure lands here, including the substring error above; since fList is only
			// filled after the scan loop, a failure during the scan returns an empty list.
			e.printStackTrace();
		}
		return fList;
	}
	
	
}
