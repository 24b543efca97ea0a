/*
 * Watches incoming SMS in two ways and hands each verification code it finds to
 * SmsListenerManager. The two ways are an SMS_RECEIVED broadcast receiver and a content observer
 * on the SMS provider. A single message can reach both paths. handleCode() therefore remembers the
 * last code and its time, so the second copy is dropped.
 */
package com.braranor.sollezo.utils.sms;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBean;
import com.braranor.sollezo.ui.login.verifyphone.SmsCodeParser;

/**
 * 短信监听
 * 
 */
public class SmsListener {
    private static final String tag = "d";
    /**
     * The name reads backwards. true means not registered, so startListening() may run; false
     * means the receiver and observer are registered.
     */
    private boolean listening = true;
    private final SmsReceiver receiver = new SmsReceiver();
    private SmsObserver observer = null;
    private final Uri smsUri = Uri.parse("content://sms");
    Context context = null;

    /**
     * The last code seen and when it was seen, shared by both paths so that handleCode() can drop
     * the second copy of one message.
     */
    private String lastCode = "";
    private long lastTimeMillis = -1;

    public SmsListener(Context context) {
        this.context = context;
    }

    /**
     * 开始监听
     */
    public void startListening() {
        // Repeated calls register nothing extra. The flag is cleared before registering, so a
        // second start does nothing.
        if (listening == false)
            return;

        listening = false;
        AZusLog.d(tag, "----------SMSListener register start");
        observer = new SmsObserver(null, context.getContentResolver());

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);// 最高优先级
        context.registerReceiver(receiver, filter);
        context.getContentResolver().registerContentObserver(smsUri, true, observer);
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        // Runs only after a successful start. Resetting the flag lets startListening() register
        // again later.
        if (listening)
            return;
        AZusLog.d(tag, "-------stopListen register");
        listening = true;
        try {
            if (receiver != null && context != null) {
                context.unregisterReceiver(receiver);
            }

            if (observer != null && context != null) {
                context.getContentResolver().unregisterContentObserver(observer);
                observer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true whenever the body holds a code, even when that code is dropped as a duplicate,
     * so callers stop scanning further messages. For example, code 1234 arrives by broadcast at
     * t=0 and is dispatched. If the observer then sees 1234 at t=800 ms, 800 < 1500 marks it a
     * duplicate and it is not dispatched. smsType is 0 from the receiver and 1 from the observer.
     */
    private boolean handleCode(String address, String body, int smsType) {
        final String code = SmsCodeParser.extractVerificationCode(body);
        if (!TextUtils.isEmpty(code)) {
            AZusLog.d(tag, "address=" + address);
            boolean isDuplicate = false;
            long curTimeMillis = System.currentTimeMillis();
            if (!TextUtils.isEmpty(lastCode)) {
                // abs() keeps the window check meaningful even if the wall clock moved backwards
                // between calls.
                long ts = Math.abs(curTimeMillis - lastTimeMillis);
                if (lastCode.equals(code) && ts < 1500) {
                    isDuplicate = true;
                }
            }
            // Updated even for duplicates, so each repeat restarts the 1500 ms window.
            lastCode = code;
            lastTimeMillis = curTimeMillis;

            if (isDuplicate) {
                return true;
            }

            SMSAuthCodeBean smsAuthCodeBean = SMSAuthCodeBean.create(code, address, smsType, body);
            SmsListenerManager.getInstance().dispatchAuthCode(smsAuthCodeBean);
            return true;

        }
        return false;
    }

    private class SmsReceiver extends BroadcastReceiver {
        private SmsReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AZusLog.d(tag, "receive sms");
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            
            // A single SMS may arrive as several PDUs. Each PDU is parsed and checked separately.
            Object messages[] = (Object[]) bundle.get("pdus");
            int num = messages.length;
            if (num == 0) {
                return;
            }
            
            for (int i = 0; i < num; i++) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) messages[i]);
                if (smsMessage.isEmail()) {
                    continue;
                }
                
                final String message = smsMessage.getMessageBody();
                String from = smsMessage.getOriginatingAddress();
                String address = smsMessage.getDisplayOriginatingAddress();
                AZusLog.d(tag, "receive sms address=" + address + " address2:"+from);
                // Stops at the first PDU whose body yields a code.
                if (handleCode(address, message,0)) {
                    return;
                }
            }
        }
    }

    private class SmsObserver extends ContentObserver {
        private ContentResolver resolver;

        public SmsObserver(Handler handler, ContentResolver resolver) {
            super(handler);
            this.resolver = resolver;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AZusLog.d(tag, "SMSObserver onChange");

            // Selects unread messages of type 1, the inbox type in the SMS provider. "limit 5" is
            // appended to the sort order, so only the newest five rows come back.
            Cursor cursor = resolver.query(smsUri, new String[] { "_id", "address", "body" }, "(read=0 and type=1)", null, "date desc " + "limit 5");
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    long _id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    String originatingAddress = cursor.getString(cursor.getColumnIndex("address"));

                    AZusLog.d(tag, "_id:" + _id + " address-" + originatingAddress);
                    if (handleCode(originatingAddress, body,1)) {
                        // Stops once a code has been found. Older unread messages are not checked.
                        break;
                    }                    
                } while (cursor.moveToNext());
            }

            closeCursor(cursor);
        }
    }

    /**
     * Closes only a cursor that exists and is still open, so it can be called on a null or
     * already-closed cursor.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
    
}
