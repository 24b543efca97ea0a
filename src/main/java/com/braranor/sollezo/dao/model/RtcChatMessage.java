/*
 * Carries one real-time call record as a VoipChatMessage whose call details travel in blobdata as
 * JSON. encodeBlob writes the call fields into blobdata and decodeBlob reads them back, so both
 * must use the same key names. connected_time, begin_time and closed_time are outside the JSON and
 * exist only on the instance. The constructor fixes msgtype to 14 for every instance.
 */
package com.braranor.sollezo.dao.model;

import org.json.JSONObject;

public class RtcChatMessage extends VoipChatMessage {

    private static final long serialVersionUID = 6264738214361606326L;
    /**
     * The fields from actiontype to broadbandnet, apart from the three times, are the JSON payload
     * handled by encodeBlob and decodeBlob.
     */
    private int actiontype;
    public long connected_time;
    public long begin_time;
    public long closed_time;
    private int rtcType;
    private boolean caller;
    private int duration;
    private int roomId;
    private int turnserverPort;
    private String turnserverIp;
    private String rtcMsg;
    private String username;
    private String password;
    private long created;
    public boolean broadbandnet;

    
    public long getConnected_time() {
        return connected_time;
    }

    public void setConnected_time(long connected_time) {
        this.connected_time = connected_time;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getClosed_time() {
        return closed_time;
    }

    public void setClosed_time(long closed_time) {
        this.closed_time = closed_time;
    }

    @Override
    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean isCaller() {
        return caller;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    @Override
    public int getActiontype() {
        return actiontype;
    }

    @Override
    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    public int getRtcType() {
        return rtcType;
    }

    /**
     * Reports rtcType as the VoIP type, so callers of the base API see the same value as
     * getRtcType.
     */
    @Override
    public int getVoiptype() {
        return getRtcType();
    }

    public void setRtcType(int vrtpevtype) {
        this.rtcType = vrtpevtype;
    }

    public String getTurnserverIp() {
        return turnserverIp;
    }

    public void setTurnserverIp(String turnserverIp) {
        this.turnserverIp = turnserverIp;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getTurnserverPort() {
        return turnserverPort;
    }

    public void setTurnserverPort(int turnserverPort) {
        this.turnserverPort = turnserverPort;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getRtcMsg() {
        return rtcMsg;
    }

    public void setRtcMsg(String rtcMsg) {
        this.rtcMsg = rtcMsg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void decodeBlob() {
        try {
            JSONObject jsonData = new JSONObject(new String(blobdata));
            actiontype = jsonData.optInt("actiontype");
            rtcType = jsonData.optInt("rtcType");
            duration = jsonData.optInt("duration");
            roomId = jsonData.optInt("roomId");
            turnserverPort = jsonData.optInt("turnserverPort");
            turnserverIp = jsonData.optString("turnserverIp");
            rtcMsg = jsonData.optString("rtcMsg");
            username = jsonData.optString("username");
            password = jsonData.optString("password");
            created = jsonData.optLong("created");
            caller = jsonData.optBoolean("caller");
            broadbandnet = jsonData.optBoolean("broadbandnet");
            invalid = jsonData.optBoolean("invalid");

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encodeBlob() {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("actiontype", actiontype);
            jsonData.put("rtcType", rtcType);
            jsonData.put("duration", duration);
            jsonData.put("roomId", roomId);
            jsonData.put("turnserverPort", turnserverPort);
            jsonData.put("turnserverIp", turnserverIp);
            jsonData.put("rtcMsg", rtcMsg);
            jsonData.put("username", username);
            jsonData.put("password", password);
            jsonData.put("created", created);
            jsonData.put("caller", caller);
            jsonData.put("broadbandnet", broadbandnet);
            jsonData.put("invalid", invalid);

            // getBytes uses the default charset, matching the new String call in decodeBlob.
            blobdata = jsonData.toString().getBytes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return blobdata;
    }

    /**
     * msgtype is assigned after super(), so it replaces whatever the base constructor set.
     */
    public RtcChatMessage(){
        super();
        msgtype = 14;
    }
    
    public boolean isBroadbandnet() {
        return broadbandnet;
    }

    public void setBroadbandnet(boolean broadbandnet) {
        this.broadbandnet = broadbandnet;
    }

}
