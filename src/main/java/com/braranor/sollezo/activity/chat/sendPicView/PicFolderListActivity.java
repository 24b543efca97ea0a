/*
 * Lists every folder that holds images from the device's external media store, showing each
 * folder's name, image count and a thumbnail of its first image, and opens the multi-select grid
 * for the tapped folder. Each onResume starts a background thread running loadTask, which calls
 * scanFolders, builds a new ImageLoader from each folder's first image and hands the result to
 * showFolders. showFolders refills the static folders list that the adapter and the click listener
 * both read by position. Selections live in the static PicSelection, and returnSelection turns
 * them into this activity's result when the grid finishes with RESULT_OK.
 */
package com.braranor.sollezo.activity.chat.sendPicView;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.uiwidget.ImageLoadRequest;
import com.braranor.sollezo.uiwidget.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PicFolderListActivity extends BaseTitleActivity
{

    /**
     * One folder from the scan: its directory path, the last path segment as its name, and
     * parallel lists of image paths and ids filled in the same order, so index i in both refers to
     * one image. scanFolders creates an entry only when adding its first image, so each list has
     * at least one element, which loadTask and getView rely on when reading index 0.
     */
    private static class FolderInfo {

        private String folderName;
        private String folderPath;
        private ArrayList<String> picPaths;
        private ArrayList<Integer> picIds;

        public FolderInfo(String path, ArrayList<String> paths, ArrayList<Integer> ids) {
            folderPath = path;
            // The name is the text after the last separator, e.g. "/sdcard/DCIM/Camera" gives
            // "Camera"; with no separator lastIndexOf gives -1 and the whole path is kept.
            folderName = folderPath.substring(path.lastIndexOf(File.separator) + 1);
            picPaths = paths;
            picIds = ids;
        }

    }

    private ImageLoader imageLoader;


    /**
     * Static, so it is shared by every instance of this activity and outlives it; showFolders
     * replaces its contents, and the adapter and the click listener both read it by position.
     */
    private static ArrayList<FolderInfo> folders = new ArrayList<PicFolderListActivity.FolderInfo>();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FolderInfo folderInfo = folders.get(position);
            Intent intent = new Intent(PicFolderListActivity.this, PicMultiSelectActivity.class);
            intent.putExtra("pic_paths", folderInfo.picPaths);
            intent.putExtra("pic_ids", folderInfo.picIds);
            intent.putExtra("pic_name", folderInfo.folderName);
            int picNumber = 0;
            // These defaults apply when this screen was started without extras; both values are
            // passed on so the grid can work out how many more images may be picked.
            int from_index = 1;
            if (getIntent().getExtras() != null) {
                picNumber = getIntent().getExtras().getInt("pic_number", 0);
                from_index = getIntent().getExtras().getInt("pic_from_index",
                        1);
            }
            intent.putExtra("pic_number", picNumber);
            intent.putExtra("pic_from_index", from_index);
            // Request code 1024 is matched in onActivityResult to pass the selection up when the
            // grid returns RESULT_OK.
            PicFolderListActivity.this.startActivityForResult(intent, 1024);
        }


    };


    /**
     * Runs on a new thread started in each onResume, so the media store is scanned again every
     * time this screen comes back.
     */
    private Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            // firstLoad is static and is never set back to true here, so the non-cancellable
            // dialog appears only on the first scan in the process.
            if (firstLoad) {
                showLoadingDialogCantCancel();
            }
            firstLoad = false;
            ArrayList<FolderInfo> folders = scanFolders();
            ArrayList<String> paths = new ArrayList<String>();
            ArrayList<Integer> ids = new ArrayList<Integer>();
            // Collects each folder's first id and path, in folder order, so the ImageLoader is
            // given exactly the cover images the list shows.
            for (FolderInfo folderInfo : folders) {
                ids.add(folderInfo.picIds.get(0));
                paths.add(folderInfo.picPaths.get(0));
            }
            // Assigned on this background thread while getView reads it on the list's thread,
            // which is why getView checks it for null before the first scan finishes.
            imageLoader = new ImageLoader(getApplicationContext(), paths, ids);
            showFolders(folders);
            hideLoadingDialog();
        }

    };


    /**
     * Builds a result only when the grid's send button has set sendRequested; otherwise no result
     * is set here. clearAll runs in both cases, so the next opening starts with an empty
     * selection.
     */
    private void returnSelection() {
        if (PicSelection.sendRequested) {
            Intent intent = new Intent();
            // files is a new list filled from selectedPaths before clearAll runs, so the result
            // carries its own list of paths.
            ArrayList<String> files = new ArrayList<String>();

            files.clear();
            files.addAll(PicSelection.selectedPaths);
            boolean original = PicSelection.fullImageChecked;
            intent.putStringArrayListExtra(
                    "KEY_PHOTO_MULTIPLE_FILES", files);
            intent.putExtra("KEY_ORIGINAL",
                    original);

            setResult(RESULT_OK, intent);
        }
        PicSelection.clearAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A RESULT_OK from the grid, from either its send or its cancel button, passes the
        // selection up and closes this screen too; for 1025 only RESULT_CANCELED does so.
        switch (requestCode) {
            case 1024: // 查看多选图片界面
                if (RESULT_OK == resultCode) {
                    returnSelection();
                    finish();
                }
                break;
            case 1025:
                if (resultCode == RESULT_CANCELED) {
                    returnSelection();
                    finish();
                }
            default:
                break;
        }
    }


    /**
     * Queries the id and file path of every external image, oldest modification first, groups them
     * by parent directory, then sorts the directories. Inside a folder the paths keep the query
     * order, so index 0 is its oldest image. Any Throwable is printed and the list built so far is
     * returned, which is empty unless the throw came during the final loop; the cursor is closed
     * either way.
     */
    private ArrayList<FolderInfo> scanFolders() {

		
		/* 接收path 图片绝对路径 */
        HashMap<String, ArrayList<String>> folderPicPaths = new HashMap<String, ArrayList<String>>();

		/* 接收图片ID */
        HashMap<String, ArrayList<Integer>> folderPicIds = new HashMap<String, ArrayList<Integer>>();

        ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();

        Cursor mCursor = null;
        try {
            String[] columns = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA};

            mCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " ASC");

            // A null cursor or an empty result skips the loop and yields an empty folder list.
            if (mCursor != null && mCursor.moveToFirst()) {

                do {
                    // 获取图片的ID和路径
                    int id = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int nameColumn = mCursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    int imgID = mCursor.getInt(id);
                    String name = mCursor.getString(nameColumn);

                    File file = new File(name);
                    // In a do-while, continue jumps to the condition, so moveToNext still advances
                    // past the skipped row.
                    if (!file.exists()) {// 文件不存在
                        continue;
                    }
                    // Files for which isImageFile returns true are left out of every folder.
                    if (isImageFile(file)) {
                        continue;
                    }

                    // The parent is everything before the last separator, e.g.
                    // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
                    int lastSeparator = name.lastIndexOf(File.separator);
                    String parent = name.substring(0, lastSeparator);

                    ArrayList<String> picList = folderPicPaths.get(parent);
                    ArrayList<Integer> idList = folderPicIds.get(parent);
                    // Both maps always gain a key together, so checking one of them is enough to
                    // know the other is also missing.
                    if (picList == null) {
                        idList = new ArrayList<Integer>();
                        folderPicIds.put(parent, idList);
                        picList = new ArrayList<String>();
                        folderPicPaths.put(parent, picList);
                    }
                    idList.add(imgID);
                    picList.add(name);

                } while (mCursor.moveToNext());
            }
            ArrayList<String> parents = new ArrayList<String>(folderPicPaths.keySet());

            // Orders folders first by depth and then character by character, so shallower
            // directories come first.
            Collections.sort(parents, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return comparePaths(lhs, rhs);
                }

                private int comparePaths(String path1, String path2) {
                    //首先按目录最深度排列
                    //其次按字母顺序
                    //compare path depth
                    int depth1 = path1.split(File.separator).length;
                    int depth2 = path2.split(File.separator).length;
                    if (depth1 != depth2) {
                        return depth1 > depth2 ? 1 : -1;
                    }

                    //compare path abc
                    int path1Len = path1.length();
                    int path2Len = path2.length();
                    for (int index = 0; index < path1Len; index++) {
                        if (index >= path2Len) {
                            return 1;
                        }

                        char char1 = path1.charAt(index);
                        char char2 = path2.charAt(index);
                        if (char1 != char2) {
                            return char1 > char2 ? 1 : -1;
                        }

                        if (index == path1Len - 1) {
                            return -1;
                        }

                    }

                    return 0;

                }
            });

            for (String parent : parents) {
                ArrayList<String> paths = folderPicPaths.get(parent);
                ArrayList<Integer> ids = folderPicIds.get(parent);
                folders.add(new FolderInfo(parent, paths, ids));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return folders;
    }

    /**
     * Reads up to three bytes and decides on the first one only. Empty files, and files that
     * cannot be opened or read, return false before any byte is checked.
     */
    private boolean isImageFile(File file) {
        if (file.length() == 0) {
            return false;
        }
        InputStream is = null;
        byte[] b = new byte[3];
        try {
            is = new FileInputStream(file);
            // One read may fill fewer than three bytes; only b[0] is used afterwards.
            is.read(b, 0, b.length);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // If opening failed, is is still null; the exception from close is caught here, so
                // the false from the outer catch stands.
                is.close();
            } catch (Exception e) {
            }
        }
        // only a file starting with 'G' (GIF header) yields true
        switch (b[0]) {
            case (byte) 0xFF:
                return false;
            case (byte) 0x89:
                return false;
            case 0x4D:
                return false;
            case 0x49:
                return false;
            case 0x47:
                return true;
        }
        return false;
    }

    /**
     * Called from the worker thread. Clearing the static list, refilling it and notifying the
     * adapter are done together in one posted Runnable.
     */
    private void showFolders(final ArrayList<FolderInfo> folderList) {
        this.post(new Runnable() {

            @Override
            public void run() {
                folders.clear();
                folders.addAll(folderList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private FolderListAdapter adapter;

    /**
     * Public and static, so it is shared across instances and could be set from elsewhere to bring
     * the loading dialog back.
     */
    public static boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Photo);
        inflateContent(R.layout.pic_folder_list_activity);

        ListView folderListView = (ListView) findViewById(R.id.folderlist);
        adapter = new FolderListAdapter();
        folderListView.setAdapter(adapter);
        folderListView.setOnItemClickListener(itemClickListener);

        // The cancel button clears the shared selection and closes without setting a result.
        getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PicSelection.clearAll();
                PicFolderListActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        setRightButton(R.string.Cancel, true);
        // Each resume starts another thread running the same loadTask.
        new Thread(loadTask).start();

    }


    /**
     * Row views over the static folders list; getItem and getItemId return only the position.
     */
    class FolderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater inflater = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageLoadRequest loadRequest;
            /**
             * 初始化
             */
            if (convertView == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(PicFolderListActivity.this);
                }
                convertView = inflater.inflate(R.layout.gridview_item, null);
                convertView = inflater.inflate(R.layout.pic_folder_list_item, null);
                loadRequest = new ImageLoadRequest();
                loadRequest.imageView = (ImageView) convertView.findViewById(R.id.folderlist_img);
                loadRequest.titleView = (TextView) convertView.findViewById(R.id.folderlist_name);
                loadRequest.subtitleView = (TextView) convertView.findViewById(R.id.folderpic_count);
                // The request object is stored as the view's tag, so a recycled row reuses its
                // looked-up views instead of searching again.
                convertView.setTag(loadRequest);
            } else {
                loadRequest = (ImageLoadRequest) convertView.getTag();
            }

            FolderInfo folderInfo = folders.get(position);
            loadRequest.titleView.setText(folderInfo.folderName);
            loadRequest.subtitleView.setText("(" + folderInfo.picPaths.size() + ")");
            // path is set before loading so that imageCallback can tell whether a late bitmap
            // still belongs to this row.
            loadRequest.path = folderInfo.picPaths.get(0);
            // Before the first scan assigns imageLoader the image view is left untouched;
            // showFolders notifies only after loadTask has set the loader, so that redraw loads
            // the covers.
            if (imageLoader != null) {
                // A non-null bitmap is shown at once; otherwise the default folder drawable stands
                // until imageCallback delivers one.
                Bitmap bmp = imageLoader.loadBitmap(folderInfo.picPaths.get(0), imageCallback, loadRequest);
                if (bmp != null) {
                    loadRequest.imageView.setImageBitmap(bmp);
                } else {
                    loadRequest.imageView.setImageDrawable(getResources().getDrawable(R.drawable.picfolder_item_default));
                }
            }
            return convertView;
        }
    }


    //图片加载回调函数
    private ImageLoader.ImageLoadCallback imageCallback = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onLoaded(final ImageLoadRequest loadRequest,
                final Bitmap bitmap, final String path) {

            PicFolderListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (path != null && path.equals(loadRequest.path)) {
                        loadRequest.imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }

    };

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        PicSelection.clearAll();
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }
}
