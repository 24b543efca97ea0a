package com.braranor.sollezo.utils.sms;

import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the verification codes that {@link SmsListener} reads from incoming SMS to every callback
 * that waits for one, until it is removed.
 */
public final class SmsListenerManager {

	private static final SmsListenerManager INSTANCE = new SmsListenerManager();

	private final CopyOnWriteArrayList<SmsAuthCodeCallback> listeners = new CopyOnWriteArrayList<SmsAuthCodeCallback>();

	private SmsListenerManager() {
	}

	public static SmsListenerManager getInstance() {
		return INSTANCE;
	}

	public void addListener(SmsAuthCodeCallback listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(SmsAuthCodeCallback listener) {
		listeners.remove(listener);
	}

	public void dispatchAuthCode(SMSAuthCodeBean bean) {
		for (SmsAuthCodeCallback listener : listeners) {
			listener.onAuthCode(bean);
		}
	}
}
