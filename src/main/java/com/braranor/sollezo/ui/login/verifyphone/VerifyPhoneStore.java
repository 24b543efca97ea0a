/*
 * Persists phone-verification state in one private SharedPreferences file as JSON. Each item sits
 * behind a static volatile cache that is loaded lazily under double-checked locking. Bind-phone
 * records are keyed by the current user id, while the reset-password record, the SMS observer
 * config and the set of SMS auth-code beans each sit under a fixed key; numbers already sent to
 * are kept as a comma-joined string. Saving routes a record by its own type, but get and remove
 * route by whether a user is logged in, so the reset-password record is reachable through them
 * only with no user. Writes update the cache and commit synchronously.
 */
package com.braranor.sollezo.ui.login.verifyphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBean;
import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBeanSet;
import com.braranor.sollezo.httpservice.bean.SMSAuthcodeObserverConfig;

public class VerifyPhoneStore {
	private static final String TAG = "a";
	private static volatile VerifyPhoneInfo bindPhoneInfoCache;
	private static volatile VerifyPhoneInfo resetPwdInfoCache;
	private static volatile SMSAuthCodeBeanSet smsAuthCodeBeanSet;
	private static volatile SMSAuthcodeObserverConfig smsObserverConfigCache;

	/**
	 * Any verifyType other than bind-phone, including the default 0, is saved as a reset-password
	 * record; a null argument does nothing.
	 */
	public static void saveVerifyPhoneInfo(VerifyPhoneInfo verifyPhoneInfo) {
		if (verifyPhoneInfo == null)
			return;
		if (verifyPhoneInfo.isBindPhone())
			setBindPhoneInfo(verifyPhoneInfo);
		else
			setResetPwdVerifyPhoneInfo(verifyPhoneInfo);
	}

	public static void removeVerifyPhoneInfo() {
		if (hasCurrentUser()) {
			removeBindPhoneInfo();
		} else {
			removeResetPwdVerifyPhoneInfo();
		}
	}

	public static VerifyPhoneInfo getVerifyPhoneInfo() {
		if (hasCurrentUser()) {
			return getBindPhoneInfo();
		} else {
			return getResetPwdVerifyPhoneInfo();
		}

	}

	private static boolean hasCurrentUser() {
		return CurrentUserManager.getCurrentUser() !=null;
	}

	/**
	 * Returns null when no user is logged in. Once loaded, the cached record is returned without
	 * rereading the preferences or rechecking which user id it was stored under.
	 */
	public static VerifyPhoneInfo getBindPhoneInfo() {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
		{
			return null;
		}
		// If parsing throws, the cache stays null, so the next call reads the preferences again.
		if (bindPhoneInfoCache == null)
			synchronized (VerifyPhoneStore.class) {
				if (bindPhoneInfoCache == null) {
					// For example, a user id of 42 gives the key key_bindphone_prefix42.
					String key = bindPhonePrefixKey + currentUser.getUserId();
					String value = getPreferences().getString(key, "");
					try {
						bindPhoneInfoCache = JSONUtils.fromJson(value, VerifyPhoneInfo.class);
					} catch (Exception e) {
						AZusLog.e(TAG, e);
					}
					AZusLog.d(TAG, "getVerifyPhoneInfo--" + bindPhoneInfoCache);
				}
			}

		return bindPhoneInfoCache;
	}

	public static void setBindPhoneInfo(VerifyPhoneInfo bindPhoneInfo) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		// The cache is set before the commit, so readers in the same process see the new record
		// even before the commit returns.
		if (bindPhoneInfo != null) {
			SharedPreferences.Editor edit = getPreferences().edit();
			edit.putString(bindPhonePrefixKey + currentUser.getUserId(), JSONUtils.toJson(bindPhoneInfo));
			bindPhoneInfoCache = bindPhoneInfo;
			edit.commit();
			AZusLog.d(TAG, "setVerifyPhoneInfo--" + bindPhoneInfo);
		}
	}

	/**
	 * Clears both the stored entry and the cache. With no logged-in user it changes nothing, so
	 * any cached record remains.
	 */
	public static void removeBindPhoneInfo() {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
		{
			return;
		}
		SharedPreferences.Editor edit = getPreferences().edit();
		edit.remove(bindPhonePrefixKey + currentUser.getUserId());
		edit.commit();
		bindPhoneInfoCache = null;
		AZusLog.d(TAG, "removeVerifyPhoneInfo--" + bindPhoneInfoCache);
	}

    /**
     * Needs no logged-in user, because the single key_resetpwdinfo entry does not depend on an
     * account.
     */
    public static VerifyPhoneInfo getResetPwdVerifyPhoneInfo() {
        if (resetPwdInfoCache == null)
            synchronized (VerifyPhoneStore.class) {
                if (resetPwdInfoCache == null) {
                    String key = "key_resetpwdinfo";
                    String value = getPreferences().getString(key, "");
                    try {
                        resetPwdInfoCache = JSONUtils.fromJson(value, VerifyPhoneInfo.class);
                    } catch (Exception e) {
                        AZusLog.e(TAG, e);
                    }
                    AZusLog.d(TAG, "getResetPwdVerifyPhoneInfo--" + resetPwdInfoCache);
                }
            }

        return resetPwdInfoCache;
    }

    public static void setResetPwdVerifyPhoneInfo(VerifyPhoneInfo resetPwdInfo) {
        if (resetPwdInfo != null) {
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putString("key_resetpwdinfo", JSONUtils.toJson(resetPwdInfo));
            resetPwdInfoCache = resetPwdInfo;
            edit.commit();
            AZusLog.d(TAG, "setResetPwdVerifyPhoneInfo--" + resetPwdInfo);
        }
    }

    public static void removeResetPwdVerifyPhoneInfo() {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.remove("key_resetpwdinfo");
        edit.commit();
        resetPwdInfoCache = null;
        AZusLog.d(TAG, "removeResetPwdVerifyPhoneInfo--" + resetPwdInfoCache);
    }

    public static String getSentMobiles() {
        String string = getPreferences().getString("key_SentMobilelist", "");
        AZusLog.d(TAG, "getSentMobiles--" + string);
        return string;
    }

    /**
     * Appends the number only if the stored string does not already contain it: a stored "111,222"
     * plus "333" becomes "111,222,333", while "222" leaves it unchanged. Empty input is ignored.
     */
    public static void updateSentMobilelist(String sentmobile) {
        if (TextUtils.isEmpty(sentmobile)) {
            return;
        }
        String sentMobilelist = sentmobile;
        String preStr = getSentMobiles();
        if (preStr != null) {
            if (!preStr.contains(sentmobile))
                sentMobilelist = preStr + "," + sentmobile;
            else
                sentMobilelist = preStr;
        }
        AZusLog.d(TAG, "updateSentMobilelist--" + sentMobilelist);
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString("key_SentMobilelist", sentMobilelist);
        edit.commit();
    }

    /**
     * 得到sms验证码发送observer 配置信息
     */
    public static SMSAuthcodeObserverConfig getSMSAuthcodeObserverConfig() {
        // Loads the same way as the reset-password record; a parse failure leaves the cache null,
        // so the next call tries again.
        if (smsObserverConfigCache == null)
            synchronized (VerifyPhoneStore.class) {
                if (smsObserverConfigCache == null) {
                    String key = "key_smsobserver_config";
                    String value = getPreferences().getString(key, "");
                    try {
                        smsObserverConfigCache = JSONUtils.fromJson(value,
                                SMSAuthcodeObserverConfig.class);
                    } catch (Exception e) {
                        AZusLog.e(TAG, e);
                    }
                    AZusLog.d(TAG, "getSMSAuthcodeObserverConfig--" + smsObserverConfigCache);
                }
            }

        return smsObserverConfigCache;
    }

    /* 存储sms验证码发送observer 配置信息 */
    public static void setSMSAuthcodeObserverConfig(SMSAuthcodeObserverConfig config) {
        if (config != null) {
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putString("key_smsobserver_config", JSONUtils.toJson(config));
            smsObserverConfigCache = config;
            edit.commit();
            AZusLog.d(TAG, "setSMSAuthcodeObserverConfig--" + config);
        }
    }

    /**
     * Bind-phone keys append the user id to this prefix; the bean set is stored under the second
     * key.
     */
    private static String bindPhonePrefixKey = "key_bindphone_prefix";
    private static String smsAuthCodeSetKey = "key_smsauthcodeset";

    /**
     * Locks on the same class object as getSMSAuthCodeBeanSet, so loading, adding and writing
     * happen as one step. Java monitors are reentrant, so the nested load cannot deadlock here.
     * The whole set is rewritten as JSON on every save.
     */
    public static void saveSMSAuthCodeBean(SMSAuthCodeBean smscodebean) {
        synchronized (SMSAuthCodeBeanSet.class) {
            // If loading failed, a fresh empty set takes its place, and the write below overwrites
            // whatever was stored before.
            if (getSMSAuthCodeBeanSet() == null) {
                smsAuthCodeBeanSet = new SMSAuthCodeBeanSet();
            }
            smsAuthCodeBeanSet.addSMSAuthCodeBean(smscodebean);
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putString(smsAuthCodeSetKey, JSONUtils.toJson(smsAuthCodeBeanSet));
            edit.commit();
            AZusLog.d(TAG, "saveSMSAuthCodeBean--" + smscodebean);
        }
    }

    /**
     * Does nothing when the set cannot be loaded. Otherwise it removes the bean and rewrites the
     * whole set, logging the set's size before and after.
     */
    public static void removeSMSAuthCodeBean(SMSAuthCodeBean smscodebean) {
        synchronized (SMSAuthCodeBeanSet.class) {
            if (getSMSAuthCodeBeanSet() == null) {
                return;
            }
            AZusLog.d(TAG, "mSMSAuthCodeBeanSet .size--" + smsAuthCodeBeanSet.get().size());
            smsAuthCodeBeanSet.removeSMSAuthCodeBean(smscodebean);
            AZusLog.d(TAG, "mSMSAuthCodeBeanSet .size--" + smsAuthCodeBeanSet.get().size());

            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putString(smsAuthCodeSetKey, JSONUtils.toJson(smsAuthCodeBeanSet));
            edit.commit();
            AZusLog.d(TAG, "removeSMSAuthCodeBean--" + smscodebean);
        }
    }

    /**
     * A null parse result is replaced by a new empty set, so this method returns null only after a
     * thrown parse error.
     */
    public static SMSAuthCodeBeanSet getSMSAuthCodeBeanSet() {
        if (smsAuthCodeBeanSet == null)
            synchronized (SMSAuthCodeBeanSet.class) {
                if (smsAuthCodeBeanSet == null) {
                    String key = smsAuthCodeSetKey;
                    String value = getPreferences().getString(key, "");
                    AZusLog.d(TAG, "getSMSAuthCodeBeans--" + value);
                    try {
                        smsAuthCodeBeanSet = JSONUtils.fromJson(value, SMSAuthCodeBeanSet.class);
                        if (smsAuthCodeBeanSet == null)
                            smsAuthCodeBeanSet = new SMSAuthCodeBeanSet();
                    } catch (Exception e) {
                        AZusLog.e(TAG, e);
                    }
                }
            }

        return smsAuthCodeBeanSet;
    }

    /**
     * 移除sms验证码发送observer 配置信息
     */
    public static void removeSMSObserverConfig() {
        // Clears both the stored config and its cache, so the next get reloads from preferences,
        // which then hold nothing under that key.
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.remove("key_smsobserver_config");
        edit.commit();
        smsObserverConfigCache = null;
        AZusLog.d(TAG, "removemSMSObserverConfig--");
    }

    /**
     * Every read and write goes through this private-mode file, obtained from the application
     * context so it does not depend on any activity.
     */
    private static SharedPreferences getPreferences() {
        return ApplicationHelper.getContext().getSharedPreferences(
                "Pref_verifyphone_info", Context.MODE_PRIVATE);
    }
}
