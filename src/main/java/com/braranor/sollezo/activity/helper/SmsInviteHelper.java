/*
 * Keeps two kinds of state. One is the locked-chat map held by BackgroundService, keyed "sms" plus
 * phone or "coco" plus session id and type. The other is comma-separated phone-number lists in app
 * preferences that decide whether a number gets an invite. Map helpers return early when the map
 * is null. Number helpers append only when containsNumber finds no match, and shouldSendInvite
 * also needs more than ten recorded SMS responses.
 */
package com.braranor.sollezo.activity.helper;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.chatmessage.CustomSmsMessage;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.utils.phone.PhoneNumberHelper;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SmsInviteHelper {
    /**
     * Uses the given id as the map key exactly as passed; the put stores the same, now cleared,
     * object back.
     */
    public static void clearLockChatCount(String id){
        if(null == BackgroundService.getLockedChats()){
            return;
        }
        LockChatModel model = BackgroundService.getLockedChats().get(id);
        if(null == model){
             return;
        }
        model.clearCount();
        BackgroundService.getLockedChats().put(id, model);
    }

    public static void clearLockChats(){
        if(null == BackgroundService.getLockedChats()){
            return;
        }
        BackgroundService.getLockedChats().clear();
    }
    /**
     * Inserts a row into the system SMS provider with the current time, read set to 0 and type 2.
     */
    public static void insertSms(String phone, String body){
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        values.put("type", 2);
        values.put("address", phone);
        values.put("body", body);
        CocoApplication.getAppContext().getContentResolver().insert(Uri.parse("content://sms"),values);
    }

	/**
	 * Read, add one, write back; a missing preference counts as 0, so the first call stores 1.
	 */
	public static void incrementSmsResponseCount(){
		int currentCount = CocoApplication.getPreferences().getInt("prefence_sms_response_count", 0) + 1;
		CocoApplication.getPreferences().putInt("prefence_sms_response_count",currentCount);
	}

	public static boolean shouldSendInvite(String phoneNumber){
		int response9Count = CocoApplication.getPreferences().getInt("prefence_sms_response_count", 0);
		// The count must be above 10: with 10 responses no invite is sent, and with 11 the number
		// checks run.
		if (response9Count <= 10)
		    return false;

        // Joining the two lists still splits cleanly on commas, because every appended entry
        // starts with a comma.
        String allUsedNumbers = CocoApplication.getPreferences().getString("prefence_sms_auto_invite", "")
                + CocoApplication.getPreferences().getString("prefence_invite_later", "");
        return !containsNumber(allUsedNumbers, phoneNumber);
    }

    public static boolean isNotInvitedNumber(String phoneNumber){
        String allUsedNumbers = CocoApplication.getPreferences().getString("prefence_sms_auto_invite", "")
                + CocoApplication.getPreferences().getString("prefence_sms_number", "");
    	return !containsNumber(allUsedNumbers, phoneNumber);
	}
	
	public static void addSmsNumber(String phoneNumber){
    	String oldSmsNumbers = CocoApplication.getPreferences().getString("prefence_sms_number", "");
		
		if(containsNumber(oldSmsNumbers, phoneNumber)) {
			return;
		}
		
    	// Lists grow with a leading comma, for example "" then ",123" then ",123,456";
    	// containsNumber skips the empty piece this leaves after splitting.
    	String newSmsNumbers = oldSmsNumbers + "," + phoneNumber;
    	CocoApplication.getPreferences().putString("prefence_sms_number", newSmsNumbers);
	}

	public static void addAutoInviteNumber(String phoneNumber){
		String oldSmsNumbers = CocoApplication.getPreferences().getString("prefence_sms_auto_invite", "");

		if(containsNumber(oldSmsNumbers, phoneNumber)) {
			return;
		}

		String newSmsNumbers = oldSmsNumbers + "," + phoneNumber;
		CocoApplication.getPreferences().putString("prefence_sms_auto_invite", newSmsNumbers);
	}

	public static void addInviteLaterNumber(String phoneNumber){
		String oldSmsNumbers = CocoApplication.getPreferences().getString("prefence_invite_later", "");

		if(containsNumber(oldSmsNumbers, phoneNumber)) {
			return;
		}

		String newSmsNumbers = oldSmsNumbers + "," + phoneNumber;
		CocoApplication.getPreferences().putString("prefence_invite_later", newSmsNumbers);
	}

	/**
	 * A stored entry matches if it equals the number as given, the country code plus the number,
	 * or "+", the country code and the number. Example: if getCountryCode returns "44" for "7700",
	 * then "7700", "447700" and "+447700" all match. An empty list never matches.
	 */
	private static boolean containsNumber(String testFrom, String number){
		if(!TextUtils.isEmpty(testFrom)){
			String[] numbers = testFrom.split(",");
			String mCountryCode = PhoneNumberHelper.getCountryCode(number);
			if (numbers != null) {
				for (String tempNumber : numbers) {
					if (tempNumber != null && !TextUtils.isEmpty(tempNumber)) {
						if (number.equals(tempNumber) || (mCountryCode + number).equals(tempNumber) || ("+" + mCountryCode + number).equals(tempNumber)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds the key the same way entries are stored: session "7" with type 2 gives "coco72".
	 */
	public static void removeCocoChat(String sessionId, int type) {
		if(null == BackgroundService.getLockedChats()){
    		return;
    	}
    	String servicekey = "coco" + sessionId + type;
		BackgroundService.getLockedChats().remove(servicekey);
	}
	public static void removeSmsChat(String sessionId) {
    	if(null == BackgroundService.getLockedChats()){
    		return;
    	}
    	String servicekey = "sms" + sessionId;
		BackgroundService.getLockedChats().remove(servicekey);
	}

	/**
	 * Returns false only when the map or the message is null. An existing entry gets its session
	 * id set to the phone, its max time raised if this message is newer, its type set to 0 and its
	 * count increased. Otherwise a new entry is built from the phone, 2, 1, the message time and
	 * 0. In both cases the message is appended to the entry's data list and the entry is put back.
	 */
	public static boolean addSmsMessage(CustomSmsMessage message){
		if(null == BackgroundService.getLockedChats() || null == message){
			return false;
		}
		
		String phone = message.getSms_phoneNumber();
		long messageTime = message.getSms_Date();
		String servicekey = "sms" + phone;
		LockChatModel temp = BackgroundService.getLockedChats().get(servicekey);
		LockChatModel next = null;
		if(temp!=null){
			temp.setSessionId(phone);
			if(messageTime > temp.getMaxTime()){
				temp.setMaxTime(messageTime);
			}
			temp.setMsgType(0);
			temp.addCount();
			next = temp;
		}else{
			next = new LockChatModel(phone,2,1,messageTime,0);
		}
		next.getDataList().add(message);
		BackgroundService.getLockedChats().put(servicekey, next);
		return true;
	}

    /**
     * With no current user, every entry whose key contains "coco" is removed first. The keys are
     * gathered into a separate set and removed afterwards, not during keySet iteration. The live
     * map itself is returned.
     */
    public static Map<String, LockChatModel> getLockChats(){
        if(null == CurrentUserManager.getCurrentUser()){
            Set<String> list = BackgroundService.getLockedChats().keySet();
            Set<String> delete = new LinkedHashSet<String>();
            for(String key : list){
                if(key.contains("coco"))
                 delete.add(key);
            }
            for(String d : delete){
                BackgroundService.getLockedChats().remove(d);
            }
        }
        return  BackgroundService.getLockedChats();
    }
}
