/*
 * Lists public chat rooms and lets the user enter one. loadRooms reads the rooms from
 * ChatRoomStore, sorts them by name or by distance as the chat_room_sort preference says, and
 * shows them through RefreshListRunnable. Each onResume asks the server for the public groups.
 * PublicGroupsCallback saves the reply in one transaction, deletes stored rooms the reply leaves
 * out, stores the sort choice and reloads the list. Tapping a row calls enterRoom, which ignores
 * further taps until EnterCallback or OpenRoomRunnable calls hideLoading; on success the room's
 * screen opens half a second later.
 */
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
import android.widget.TextView;

import com.sollezo.im.EnterPublicGroup;
import com.sollezo.im.GetPublicGroups;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.ChatRoomEntity;
import com.braranor.sollezo.component.db.ChatRoomStore;
import com.braranor.sollezo.component.db.DbTransaction;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.social.condition.ConditionActivity;
import com.braranor.sollezo.activity.social.condition.ConditionManager;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.j2s.ajax.SimpleRPCRunnable;

@SuppressLint("DefaultLocale")
public class ChatRoomsListActivity extends BaseTitleActivity {
	ListView chatRoomListView;
	private View emptyView;
	IconGridAdapter adapter = null;
	/**
	 * loadRooms only changes this list by one clear and one addAll, and the copy-on-write list
	 * lets a reader iterate a stable snapshot while that happens.
	 */
	List<ListItem> rooms = new CopyOnWriteArrayList<ListItem>();
	/**
	 * Set from the moment enterRoom sends a request until hideLoading, so only one enter request
	 * is pending at a time.
	 */
	private boolean requestBlocked;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The views must exist before loadRooms, because the first refresh builds the adapter on
		// chatRoomListView.
		initViews();
		loadRooms();
	}

	private void initViews() {
		setTitle(R.string.chat_room);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.drawable.icon_set, false);
		inflateContent(R.layout.chat_rooms_list);
		getRightButton().setOnClickListener(new TitleClickListener(this));
		
		chatRoomListView = (ListView) findViewById(R.id.chat_room_list_view);
		emptyView = (View) findViewById(R.id.empty_chat_room);
		chatRoomListView.setEmptyView(emptyView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The server list is fetched on every resume, so coming back from a room or from settings
		// refreshes it too; until the reply arrives, the rooms stored earlier are shown.
		fetchPublicGroups();
		// With the SNS condition still pending, the condition screen opens as request 1029, and
		// onActivityResult closes this list if the condition is still pending on return.
		if(!isProfileComplete()){
			Intent i = new Intent();
			i.setClass(this, ConditionActivity.class);
			i.putExtra("conditionmanager_type", ConditionManager.TYPE_SNS);
			startActivityForResult(i, 1029);
		}
	}

	final void loadRooms() {
		// Items are built and sorted in a private list first, so rooms never holds a half-sorted
		// set.
		List<ListItem> temp = new LinkedList<ListItem>();
		for (ChatRoomEntity r : ChatRoomStore.getAll().values()) {
			temp.add(new ChatRoomItem(this, r));
		}
		
		// The default true means name order; PublicGroupsCallback stores the negation of the
		// server's orderByDistance here.
		if (CocoApplication.getPrefs().getBoolean("chat_room_sort", true)) {
			Collections.sort(temp, new RoomNameComparator(this));
		} else {
			Collections.sort(temp, new RoomDistanceComparator(this));
		}

		rooms.clear();
		rooms.addAll(temp);
		refreshList();
	}

	/**
	 * The profile the social features ask for (an avatar and a birthday), as the current
	 * version's condition check has it.
	 */
	static boolean isProfileComplete() {
		// Complete means ConditionManager reports no pending condition of type TYPE_SNS.
		return !ConditionManager.hasCondition(ConditionManager.TYPE_SNS);
	}

	private void refreshList() {
		// runOnUiThread runs the refresh at once when already on the UI thread and posts it
		// otherwise, so loadRooms may be called from any thread.
		runOnUiThread(new RefreshListRunnable(this));
	}

	private void delayedRefresh() {
		// Reloads from the store after two seconds; used after the back key and when settings
		// returns result 16.
		postDelayed(new DelayedRefreshRunnable(this), 2000L);
	}

	private void fetchPublicGroups() {
		// The callback object is also the request: the language is sent in it, and its ajaxOut or
		// ajaxFail handles the reply.
		final GetPublicGroups groups = new PublicGroupsCallback(this);
		groups.language = AppUtils.getLanguage();
		RpcClient.send((SimpleRPCRunnable) groups);
	}
	
	final void enterRoom(final int gid) {
		// A second tap while an enter request is pending returns here without sending anything.
		if(isRequestBlocked()){
			return;
		}
		requestBlocked = true;
		showLoadingDialog();
		final EnterPublicGroup enter = new EnterCallback(this);
		enter.gid = gid;
		RpcClient.send((SimpleRPCRunnable) enter);
	}
	
	final boolean isRequestBlocked() {
		return requestBlocked;
	}

	final void hideLoading() {
		requestBlocked = false;
		hideLoadingDialog();
	}

	protected Bitmap makeRounded(Bitmap image) {
		// Draws an opaque rounded rectangle of radius 10 px onto a transparent ARGB_8888 bitmap of
		// the image's size. The image is then drawn over it with SRC_IN, so only pixels inside the
		// rectangle keep the image and the corners stay transparent; the rectangle's color never
		// shows, since SRC_IN takes color from the image.
		Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 10.0f;
		paint.setAntiAlias(true);
		// Clears to fully transparent, so the corners outside the rectangle stay empty after
		// SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, rect, rect, paint);
		return output;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1031 is the room screen and 1032 the settings screen. Result 16 from a room closes this
		// list as well, while 16 from settings schedules a reload.
		if (requestCode == 1031) {
			if (resultCode == 16) {
				finish();
			}
		} else if (requestCode == 1032) {
			if (resultCode == 16) {
				delayedRefresh();
			}
		} else {
			// Coming back from the condition screen without a complete profile closes the list.
			if (requestCode == 1029 && !isProfileComplete()) {
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackKey() {
		super.onBackKey();
		delayedRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through onBackKey so the delayed refresh runs; returning true stops
		// the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds both the public groups request and its reply, tied to the activity that sent it.
	 */
	static final class PublicGroupsCallback extends GetPublicGroups {

		final ChatRoomsListActivity activity;

		PublicGroupsCallback(ChatRoomsListActivity chatroomslistactivity) {
			super();
			activity = chatroomslistactivity;
		}

		@Override
		public void ajaxFail() {
			activity.showError(R.string.network_error);
		}

		@Override
		public void ajaxOut() {
			super.ajaxOut();
			// A nonzero returnCode or a missing gids is shown as a network error, and the stored
			// rooms stay as they are.
			if (returnCode == 0 && gids != null) {
				// gids sets the room count. Each other array is read at index j only when it is
				// long enough; otherwise a default is used: gid 0, name "Public Chat", no avatar
				// or description, 0 users online, content flags 0xc0 and distance 0. For example,
				// with 3 gids and 2 names, the third room is named "Public Chat".
				int i = gids.length;
				CocoApplication.getPrefs().putBoolean("chat_room_sort", !orderByDistance);
				DbTransaction.beginTransaction();
				try {
					for (int j = 0; j < i; j++) {
						ChatRoomEntity chatroomentity = new ChatRoomEntity();
						chatroomentity
								.setGid(gids != null && gids.length > j ? gids[j] : 0);
						chatroomentity
								.setName(names != null && names.length > j ? names[j]
										: "Public Chat");
						chatroomentity
								.setAvatar(avatars != null && avatars.length > j ? avatars[j]
										: null);
						// The language and the four settings after it are single values of the
						// reply, set the same on every room.
						chatroomentity.setLanguage(language);
						chatroomentity
								.setDescription(descriptions != null
										&& descriptions.length > j ? descriptions[j]
										: null);
						chatroomentity
								.setOnlineUsers(onlineUsers != null && onlineUsers.length > j ? onlineUsers[j]
										: 0);
						chatroomentity
								.setContentFlags(contentFlags != null
										&& contentFlags.length > j ? contentFlags[j]
										: 0xc0);
						chatroomentity.setSupportBackgroundVoiceMode(supportBackgroundVoiceMode);
						chatroomentity.setOnlineCountInvisible(onlineCountInvisible);
						chatroomentity.setMaxVoiceMessageDelay(maxVoiceMessageDelay);
						chatroomentity.setMaxUserPerRoom(maxUserPerRoom);
						chatroomentity
								.setDistance(distances != null && distances.length > j ? distances[j]
										: 0);
						chatroomentity.save();
					}

					// drop stored rooms the server no longer lists
					for (ChatRoomEntity chatroomentity1 : ChatRoomStore.getAll()
							.values()) {
						boolean flag = true;
						for (int l = 0; l < gids.length; l++)
							if (gids[l] == chatroomentity1.getGid())
								flag = false;

						if (flag)
							ChatRoomStore.delete(chatroomentity1.getGid());
					}

					// Reached only after every save and delete has run; endTransaction runs in the
					// finally either way.
					DbTransaction.setTransactionSuccessful();
				} finally {
					DbTransaction.endTransaction();
				}
				// The list is rebuilt from the store, so it shows exactly what was just saved.
				activity.loadRooms();
			} else {
				activity.showError(R.string.network_error);
			}
		}
	}

	/**
	 * Every path here ends in hideLoading, directly or through OpenRoomRunnable, so requestBlocked
	 * is always cleared again.
	 */
	static final class EnterCallback extends EnterPublicGroup {

		final ChatRoomsListActivity activity;

		EnterCallback(ChatRoomsListActivity chatroomslistactivity) {
			super();
			activity = chatroomslistactivity;
		}

		@Override
		public void ajaxFail() {
			activity.showError(R.string.network_error);
			activity.hideLoading();
		}

		@Override
		public void ajaxOut() {
			super.ajaxOut();
			// Code 18 is the room-full reply.
			if (returnCode == 18) {
				activity.hideLoading();
				activity.showError(R.string.chatroom_roomisfull);
			} else if (returnCode == 0 && onlineUsers != null) {
				// The group is marked active first. The reply's gid and receivedRange go to
				// OpenRoomRunnable, and the loading dialog stays up for the 500 ms until it runs.
				UserManager.setGroupActive(gid, true);
				int i = gid;
				long l = receivedRange;
				activity.postDelayed(new OpenRoomRunnable(activity, i, l),
						500L);
			} else {
				activity.hideLoading();
				activity.showError(R.string.network_error);
			}
		}
	}

	/** The settings button: the chat rooms settings, for the plugin this list was opened for. */
	static final class TitleClickListener implements View.OnClickListener {
		private final ChatRoomsListActivity activity;

		TitleClickListener(ChatRoomsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(activity, ChatRoomsSetting.class);
			// Forwards intent_plugin_id so the settings screen can find its plugin; the result
			// comes back as request 1032.
			i.putExtra("intent_plugin_id", activity.getIntent().getStringExtra("intent_plugin_id"));
			activity.startActivityForResult(i, 1032);
		}
	}

	/**
	 * Shows the current rooms, making the list's adapter on first use. The adapter gets a copy,
	 * taken here on the UI thread, since the rooms are rebuilt on the thread the answer comes on.
	 */
	static final class RefreshListRunnable implements Runnable {
		private final ChatRoomsListActivity activity;

		RefreshListRunnable(ChatRoomsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			List<ListItem> shown = new ArrayList<ListItem>(activity.rooms);
			// The first refresh creates the adapter on chatRoomListView with one row layout; later
			// refreshes only replace its items.
			if (activity.adapter == null) {
				activity.adapter = new IconGridAdapter(activity.chatRoomListView,
						new int[] { R.layout.list_item_chat_room }, shown);
			} else {
				activity.adapter.setItems(shown);
			}
		}
	}

	static final class DelayedRefreshRunnable implements Runnable {
		private final ChatRoomsListActivity activity;

		DelayedRefreshRunnable(ChatRoomsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.loadRooms();
		}
	}

	/** A room's row: its name, description and users online; a tap enters the room. */
	static final class ChatRoomItem extends ListItem {
		private final ChatRoomsListActivity activity;
		final ChatRoomEntity room;

		ChatRoomItem(ChatRoomsListActivity activity, ChatRoomEntity room) {
			this.activity = activity;
			this.room = room;
		}

		@Override
		public void bindView(View view) {
			((TextView) view.findViewById(R.id.chat_room_name)).setText(room.getName());
			((TextView) view.findViewById(R.id.chat_room_description)).setText(room.getDescription());
			TextView online = (TextView) view.findViewById(R.id.chat_room_online);
			// A room that hides its count shows none.
			online.setText(room.isOnlineCountInvisible() ? "" : String.valueOf(room.getOnlineUsers()));
		}

		@Override
		public void onClick(View view) {
			// Goes through enterRoom, so a tap is ignored while another enter request is pending.
			activity.enterRoom(room.getGid());
		}
	}

	static final class RoomNameComparator implements Comparator<ListItem> {
		RoomNameComparator(ChatRoomsListActivity activity) {
		}

		@Override
		public int compare(ListItem a, ListItem b) {
			// Compares lowercased names, so case does not matter. String.valueOf turns a null name
			// into "null" instead of throwing.
			return String.valueOf(((ChatRoomItem) a).room.getName()).toLowerCase()
					.compareTo(String.valueOf(((ChatRoomItem) b).room.getName()).toLowerCase());
		}
	}

	static final class RoomDistanceComparator implements Comparator<ListItem> {
		RoomDistanceComparator(ChatRoomsListActivity activity) {
		}

		@Override
		public int compare(ListItem a, ListItem b) {
			// Ascending distance: for distances 3 and 7 the result is 3 - 7 = -4, which puts the
			// nearer room first.
			return ((ChatRoomItem) a).room.getDistance() - ((ChatRoomItem) b).room.getDistance();
		}
	}

	/**
	 * Opens the entered room. The room's chat screen (ChatRoomsActivity) stands on the older chat
	 * base, which is not in the build; the room opens in its screen that is, ChatRoomsDetailActivity.
	 */
	static final class OpenRoomRunnable implements Runnable {
		private final ChatRoomsListActivity activity;
		private final int gid;
		private final long receivedRange;

		OpenRoomRunnable(ChatRoomsListActivity activity, int gid, long receivedRange) {
			this.activity = activity;
			this.gid = gid;
			this.receivedRange = receivedRange;
		}

		@Override
		public void run() {
			// Clears requestBlocked and the dialog before opening, so the list accepts taps again
			// afterwards.
			activity.hideLoading();
			// The entered room is kept as a group, which the room's screen looks up by its id.
			if (GroupStore.getGroup(gid) == null) {
				GroupInfo2 group = new GroupInfo2(gid);
				ChatRoomEntity room = ChatRoomStore.getAll().get(gid);
				// A room that is not in the store gives the group a null name.
				group.setName(room == null ? null : room.getName());
				group.save();
			}
			Intent i = new Intent(activity, ChatRoomsDetailActivity.class);
			i.putExtra("cocoIdIndex", gid);
			i.putExtra("receivedRange", receivedRange);
			// Request 1031: if the room screen returns 16, this list closes too.
			activity.startActivityForResult(i, 1031);
		}
	}
}
