/*
 * Sets msgtype 507 and keeps a mutable list of Long ids that callers fill through addId or addIds.
 * encodeBlob turns the list into one small object per id, and decodeBlob reads those objects back
 * into the same list.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存被拒绝成员的 id，blob 中以 JSON 数组存放
 */
public class GroupSysMessageRefuse extends GroupNearbyMessageModel {
    private static final String REFUSEID="REFUSEID";
    private List<Long> refuseIds = new LinkedList<Long>();

    public GroupSysMessageRefuse() {
        msgtype = 507;
    }

    /**
     * Null or empty input leaves the list untouched.
     */
    public void addIds(List<Long> ids){
        if(ids != null && ids.size() > 0){
            refuseIds.addAll(ids);
        }
    }
    public void addId(Long id){
        refuseIds.add(id);
    }
    /**
     * Returns the live list, so changes made through it show up in the next encodeBlob.
     */
    public List<Long> getIds(){
        return refuseIds;
    }

    @Override
    public byte[] encodeBlob() {
        try {
            JSONArray obj=new JSONArray();
            JSONObject item;
            for(Long id :refuseIds){
                item=new JSONObject();
                // Example: ids 3 and 8 encode as [{"REFUSEID":3},{"REFUSEID":8}].
                item.put(REFUSEID, id);
                obj.put(item);
            }
            blobdata=obj.toString().getBytes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If building the JSON fails, blobdata keeps its previous bytes and those are returned.
        return blobdata;
    }

    @Override
    public void decodeBlob() {
        try {
            // Appends to the current list without clearing it, so decoding twice repeats every id.
            // On a parse error, the ids read before the error stay in the list.
            JSONArray obj = new JSONArray(new String(blobdata));
            int len=obj.length();
            for(int i=0;i<len;i++){
                JSONObject item = obj.getJSONObject(i);
                refuseIds.add(item.getLong(REFUSEID));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
