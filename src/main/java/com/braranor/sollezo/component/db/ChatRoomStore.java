package com.braranor.sollezo.component.db;

import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The public chat rooms kept in the older store, by room id.
 */
public final class ChatRoomStore {
	private ChatRoomStore() {
	}

	/** Every stored room, by gid. */
	public static Map<Integer, ChatRoomEntity> getAll() {
		// Keeps the rows in query order; a repeated gid keeps the later row.
		Map<Integer, ChatRoomEntity> rooms = new LinkedHashMap<Integer, ChatRoomEntity>();
		Cursor c = UserDb.get().rawQuery("SELECT gid, name, avatar, description, online, hidecount, distance FROM chatrooms",
				null);
		try {
			while (c.moveToNext()) {
				ChatRoomEntity room = new ChatRoomEntity();
				room.setGid(c.getInt(0));
				room.setName(c.getString(1));
				room.setAvatar(c.getString(2));
				room.setDescription(c.getString(3));
				room.setOnlineUsers(c.getInt(4));
				// The flag is read as any non-zero value, matching save()'s 1 or 0.
				room.setOnlineCountInvisible(c.getInt(5) != 0);
				room.setDistance(c.getInt(6));
				rooms.put(room.getGid(), room);
			}
		} finally {
			// Closed even when reading a row throws.
			c.close();
		}
		return rooms;
	}

	public static void delete(int gid) {
		// Deleting a gid that is not stored changes nothing.
		UserDb.get().delete("chatrooms", "gid = ?", new String[] { String.valueOf(gid) });
	}
}
