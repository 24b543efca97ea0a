package com.braranor.sollezo.ui.social.plugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sollezo.im.EnterPublicGroup;
import com.sollezo.im.GetPublicGroups;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.ChatRoomEntity;
import com.braranor.sollezo.component.db.ChatRoomStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.util.BitmapUtil;
import com.braranor.sollezo.util.LanguageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.sf.j2s.ajax.SimpleRPCRunnable;

@SuppressLint("DefaultLocale")
public class ChatRoomsListActivity extends BaseActivity {
	ListView chatRoomListView;
	private View emptyView;
	IconGridAdapter adapter = null;
	List<ListItem> rooms = new ArrayList<ListItem>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		initViews();
		loadRooms();
	}

	private void initViews() {
		setTitle(R.string.chat_room);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.drawable.icon_set, false);
		setContentLayout(R.layout.chat_rooms_list);
		getRightButton().setOnClickListener(new TitleClickListener(this));
		
		chatRoomListView = (ListView) findViewById(R.id.chat_room_list_view);
		emptyView = (View) findViewById(R.id.empty_chat_room);
		chatRoomListView.setEmptyView(emptyView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so returning from a room or the settings
		// screen refetches the list.
		fetchPublicGroups();
		// An incomplete profile sends the user to fill it in first; request 1029 is checked on
		// return to close this screen if still incomplete.
		if(!UserInfoInitActivity.isProfileComplete()){
			Intent i = new Intent();
			i.setClass(this, UserInfoInitActivity.class);
			i.putExtra("intent_title", getString(R.string.chat_room));
			startActivityForResult(i, 1029);
		}
	}

	final void loadRooms() {
		List<ListItem> temp = new LinkedList<ListItem>();
		// Rebuilds from the local store, so rooms the last group fetch removed are already gone
		// here.
		for (ChatRoomEntity r : ChatRoomStore.getAll().values()) {
			temp.add(new ChatRoomItem(this, r));
		}
		
		// The stored flag defaults to true, giving name order until the server has answered once;
		// the group list response overwrites it.
		if (CocoApplication.getPrefs().getBoolean("chat_room_sort", true)) {
			Collections.sort(temp, new RoomNameComparator(this));
		} else {
			Collections.sort(temp, new RoomDistanceComparator(this));
		}

		// The sorted list is built aside and swapped in whole, so the shared list is never seen
		// half-filled or unsorted.
		rooms.clear();
		rooms.addAll(temp);
		refreshList();
	}

	final void showError(final int resid) {
		runOnUi(new ShowErrorRunnable(this, resid));
	}

	private void refreshList() {
		runOnUi(new RefreshListRunnable(this));
	}

	private void delayedRefresh() {
		runOnUiDelayed(new DelayedRefreshRunnable(this), 2000L);
	}

	private void fetchPublicGroups() {
		prepareRequest();
		final GetPublicGroups groups = new ChatRoomsListActivity$7(this);
		groups.language = LanguageUtil.getLanguage();
		RpcClient.send((SimpleRPCRunnable) groups);
	}
	
	final void enterRoom(final int gid) {
		// Drops repeated taps while an earlier request is still blocking, so a room is entered
		// once.
		if(isRequestBlocked()){
			return;
		}
		prepareRequest();
		showLoading();
		final EnterPublicGroup enter = new ChatRoomsListActivity$8(this);
		enter.gid = gid;
		RpcClient.send((SimpleRPCRunnable) enter);
	}
	
	@Override
	protected Bitmap makeRounded(Bitmap image) {
		Bitmap output = BitmapUtil.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
		final RectF rectF = new RectF(rect);
		// Corner radius is fixed in pixels, so it looks smaller on larger images.
		final float roundPx = 10.0f;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps image pixels only where the rounded rectangle was drawn, clipping the
		// corners to transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, rect, rect, paint);
		return output;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 16 from request 1031 closes this list too; the same result from 1032 only
		// schedules a refresh.
		if (requestCode == 1031) {
			if (resultCode == 16) {
				finish();
			}
		} else if (requestCode == 1032) {
			if (resultCode == 16) {
				delayedRefresh();
			}
		} else {
			if (requestCode == 1029 && !UserInfoInitActivity.isProfileComplete()) {
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onNavigateBack() {
		super.onNavigateBack();
		delayedRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through onNavigateBack so the delayed refresh runs; returning true stops
		// the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onNavigateBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
