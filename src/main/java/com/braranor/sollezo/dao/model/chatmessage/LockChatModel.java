/*
 * Lock-guarded holder for one session's summary: a session id, a type code, an unread counter, a
 * maximum time, a message type, a read flag, and two message stores (a list and a map keyed by
 * Long). Every accessor is synchronized on the instance, so single reads and writes of these
 * fields do not interleave. getDataList picks the store by msgType: 1 gives a sorted copy of the
 * map's values, and any other value gives the list itself.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import com.braranor.sollezo.utils.AppUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LockChatModel {

	
	public static final String SMS_PREKEY = "sms";
	public static final String COCO_PREKEY = "coco";
	
	public static final int SMS = 0;
	public static final int COCO = 1;
	
    private String sessionId;

    private int type;

    private int unReadCount;

    private long maxTime;

    private int msgType;
    
    // 是否读取完成
    private boolean isRead = false;
	
	/**
	 * Shared by reference, since getDataList returns this list itself, so callers can change it
	 * outside this object's lock.
	 */
	private List<ChatMessageModel> dataList = new LinkedList<ChatMessageModel>();
	
	/**
	 * A ConcurrentHashMap can be read and iterated while other threads add entries; setCocoMap may
	 * replace it with any Map.
	 */
	private Map<Long, ChatMessageModel> cocoMap = new ConcurrentHashMap<Long, ChatMessageModel>();
	

    public LockChatModel() {
        super();
    }

    public LockChatModel(String sessionId, int type, int unReadCount, long maxTime, int msgType) {
        super();
        this.sessionId = sessionId;
        this.type = type;
        this.unReadCount = unReadCount;
        this.maxTime = maxTime;
        this.msgType = msgType;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public synchronized int getType() {
        return type;
    }

    public synchronized void setType(int type) {
        this.type = type;
    }

    public synchronized int getCount() {
        return unReadCount;
    }

    public synchronized void setCount(int count) {
        this.unReadCount = count;
    }

    public synchronized long getMaxTime() {
        return maxTime;
    }

    public synchronized void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public synchronized int getMsgType() {
        return msgType;
    }

    public synchronized void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public synchronized void addCount() {
        this.unReadCount = unReadCount + 1;
    }

    /**
     * No lower bound, so reducing from 0 gives -1.
     */
    public synchronized void reduceCount() {
        this.unReadCount = unReadCount - 1;
    }

    public synchronized void clearCount() {
        this.unReadCount = 0;
    }

    /**
     * Example: with msgType 1 and map entries at rowids 9 and 4, the result is a new list ordered
     * by AppUtils.compare on those rowids, and edits to that list do not reach the map.
     */
    public synchronized List<ChatMessageModel> getDataList() {
    	
    	if(msgType == 1){
        	
        	// Copies the values, so sorting never touches the map.
        	LinkedList<ChatMessageModel> list = new LinkedList<ChatMessageModel>(cocoMap.values());
    		
    		Collections.sort(list, new Comparator<ChatMessageModel>() {

                @Override
                public int compare(ChatMessageModel lhs, ChatMessageModel rhs) {
                    return AppUtils.compare(lhs.getRowid(), rhs.getRowid());
                }
            });
    		
    		return list;
    	}
    	
        return dataList;
    }

    public synchronized void setDataList(List<ChatMessageModel> dataList) {
        this.dataList = dataList;
    }

	public synchronized boolean isRead() {
		return isRead;
	}

	public synchronized void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public synchronized Map<Long, ChatMessageModel> getCocoMap() {
		return cocoMap;
	}

	public synchronized void setCocoMap(Map<Long, ChatMessageModel> cocoMap) {
		this.cocoMap = cocoMap;
	}
    
    
}
