package com.braranor.sollezo.dao.model.chatmessage;

import org.json.JSONArray;

import java.util.LinkedList;
import java.util.List;

/**
 * 文本消息. The text is the content column; the ids of the users mentioned in it are kept in the
 * blob as a JSON array.
 */
public class TextChatMessage extends GroupNearbyMessageModel {

    private static final long serialVersionUID = 1L;

    /**
     * Kept in the order added, duplicates included, since addIds appends without checking.
     */
    private List<Long> atIds = new LinkedList<Long>();

    public TextChatMessage() {
        super();
        msgtype = ChatMessageModel.kChatMsgType_Text;
    }

    /**
     * A null or empty list is ignored.
     */
    public void addIds(List<Long> ids) {
        if (ids != null && ids.size() > 0) {
            atIds.addAll(ids);
        }
    }

    public List<Long> getAtIds() {
        return atIds;
    }

    @Override
    public byte[] encodeBlob() {
        JSONArray array = new JSONArray();
        for (Long id : atIds) {
            array.put(id);
        }
        // blobdata is set as well as returned, so a later decodeBlob reads these same ids back.
        blobdata = array.toString().getBytes();
        return blobdata;
    }

    @Override
    public void decodeBlob() {
        // Cleared first: a null blob leaves no ids, and a parse failure keeps only the ids read
        // before it.
        atIds.clear();
        if (blobdata == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(new String(blobdata));
            for (int i = 0; i < array.length(); i++) {
                atIds.add(array.getLong(i));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
