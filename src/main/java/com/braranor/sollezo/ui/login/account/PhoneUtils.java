/*
 * Static helpers for the login screens: cleaning and formatting phone numbers, reading the
 * device's number and owner name, switching to the main or login screen, and attaching a
 * PhoneNumberTextWatcher to a number field. Screen switches go through
 * closeAllActivityAndStartNew, which sends a local kill broadcast before starting the new Intent.
 * The prefix helpers read the current user from CurrentUserManager, so they need one to exist.
 */
package com.braranor.sollezo.ui.login.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obrilia.android.util.AZusLog;
import com.crashlytics.android.Crashlytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.ui.login.ChangeLoginActivity;
import com.braranor.sollezo.utils.AnalyticsEvents;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
	  private static final String TAG = "h";

	  public static String stripNonDigits(String content) {
		    // Keeps only ASCII 0-9, so "+1 (555) 0100" becomes "15550100"; a null content throws
		    // from the matcher.
		    final Pattern nonDigits = Pattern.compile("[^0-9]");
		    final Matcher stripNonDigits = nonDigits.matcher(content);
		    final String formatted = stripNonDigits.replaceAll("").trim();
		    AZusLog.d(TAG, "formatPhone = " + formatted);
		    return formatted;
	  }

	  public static String formatInternational(String countryCode, String phoneNumber) {
	    // An empty or null countryCode returns phoneNumber as given.
	    if (TextUtils.isEmpty(countryCode)) {
	    	return phoneNumber;
	    }
	    
	    int code = 0;
	    if (countryCode != null && countryCode.length() > 0) {
	      // A code or number that does not parse stays 0 and is still passed to the formatter.
	      try {
	        code = Integer.parseInt(countryCode);
	      } catch (NumberFormatException whatever) {
	      }
	    }

	    long number = 0;
	    if (phoneNumber != null && phoneNumber.length() > 0) {
	      try {
	        number = Long.parseLong(phoneNumber);
	      } catch (NumberFormatException whatever) {
	      }
	    }

	    final Phonenumber.PhoneNumber phoneNumberToFormat = new Phonenumber.PhoneNumber();
	    phoneNumberToFormat.setCountryCode(code);
	    phoneNumberToFormat.setNationalNumber(number);

	    String formattedNumber = "";
	    try {
	      final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
	      formattedNumber = phoneUtil.format(phoneNumberToFormat, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
	    } catch (Throwable e) {
	      e.printStackTrace();
	    }

	    // A formatter failure is printed and leaves formattedNumber empty, which returns "".
	    if (TextUtils.isEmpty(formattedNumber)) {
	    	return "";
	    }

	    // The international form begins with '+', the code and a space, so this drops
	    // countryCode.length() + 2 characters; for "44" the first four characters, "+44 ", are
	    // removed.
	    final String localNumber = formattedNumber.substring(countryCode.length() + 2);
	    return localNumber;
	  }

	  /**
	   * Retrieves your device's phone number from TelephonyManager.
	   * 
	   * @param context
	   * @return the phone number or an empty string
	   */
	  public static String getLocalNumber(final Context context, String countryCode) {
	    final TelephonyManager telephonyManager = (TelephonyManager) context
	        .getSystemService(Context.TELEPHONY_SERVICE);
	    String localNumber = telephonyManager.getLine1Number();

	    AZusLog.d(TAG, "local phone number = " + localNumber);

	    // Either value empty gives ""; otherwise only a leading "+" followed by the code is
	    // removed, so "+15550100" with code "1" becomes "5550100", and a number without the plus
	    // is returned whole.
	    if (TextUtils.isEmpty(localNumber) || TextUtils.isEmpty(countryCode)) {
	    	return "";
	    } else {
	      countryCode = "+" + countryCode;
	      if (localNumber.startsWith(countryCode)) {
	        localNumber = localNumber.substring(countryCode.length());
	      }
	    }

	    return localNumber;
	  }

	  public final static void startMainIntent(final Context context) {
	    AZusLog.e(TAG, "startMainIntent");
	    Intent intent = new Intent();
	    // Tab index 1 is passed to the main screen; CLEAR_TOP removes activities above an existing
	    // instance of it.
	    intent.putExtra("tabActiveIndex", 1);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.setClass(context, MainTabActivity.class);
	    closeAllActivityAndStartNew(context, intent);
		AnalyticsEvents.trackChatsTabEntered();
	  }
	  
	public static final Intent newChangeLoginIntent(Activity activity) {
		// Only builds the Intent; the caller must start it.
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, ChangeLoginActivity.class);
		return intent;
	}
	

	  public final static void reLogin(final Context context) {
	    AZusLog.e(TAG, "reLogin");
	    Intent intent = new Intent();
	    // NEW_TASK lets this start from a context that is not an Activity; after the switch all
	    // message notifications are cancelled.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setClass(context, ChangeLoginActivity.class);
	    closeAllActivityAndStartNew(context, intent);
	    MessageNotifier.getInstance().cancelAllNotifications();
	  }

	  public static void closeAllActivityAndStartNew(final Context context, final Intent intent) {
		    // nanoTime is monotonic, so the kill broadcast's stamp is never later than the
		    // creation stamp put on the new Intent below.
		    long timeNow1 = System.nanoTime();
		    AZusLog.e(TAG, context.getClass().getSimpleName() + "closeAllActivityAndStartNew - kill intent time =" + timeNow1);
		    Intent i = new Intent("com.sollezo.ACTION_KILL_ACTIVITY");
		    i.putExtra("com.sollezo.intentTime", timeNow1);
		    // Sent through LocalBroadcastManager, so only receivers registered in this process see
		    // it.
		    LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
		        .sendBroadcast(i);

		    long timeNow2 = System.nanoTime();
		    AZusLog.e(TAG, context.getClass().getSimpleName() + "closeAllActivityAndStartNew - new intent time :" + timeNow2);
		    intent.putExtra("com.sollezo.intentCreateTime", timeNow2);
		    context.startActivity(intent);
		  }

	  public static String getUserName() {
	    String name = "";

	    name = getProfileName();

	    // Falls back to an account-derived name; the result can be null when neither source gives
	    // one.
	    if (TextUtils.isEmpty(name)) {
	      name = getAccountName();
	    }

	    return name;
	  }

	  /**
	   * Get users's name; use ContactsContract.Profile.CONTENT_URI
	   */
	  @SuppressLint({ "InlinedApi", "NewApi" })
	  private static String getProfileName() {
	    String name = "";
	    // The profile URI needs API 14, so older devices get "".
	    if (Build.VERSION.SDK_INT < 14) {
	      return "";
	    }
	    Cursor c = null;
	    try {
	      Uri profile = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
	              ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
	      // Asks only for StructuredName rows of the device owner's profile.
	      c = CocoApplication.getAppContext().getContentResolver().query(profile, null,
	              ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'", null, null);
	      if (c == null || !c.moveToFirst())
	        return name;
	      // Each row overwrites name, so the last row's display name wins.
	      do {
	        name = c.getString(c.getColumnIndex(CommonDataKinds.StructuredName.DISPLAY_NAME));
	      } while (c.moveToNext());

	    } catch (Exception e) {
	      // The error is logged and whatever name was read so far is returned; the finally block
	      // closes the cursor on every path.
	      AZusLog.e(TAG, e);
	    } finally {
	      if (c != null){
	    	  c.close();
	      }
	    }

	    return name;
	  }

	  /**
	   * Get primary account in your phone.
	   */
	  @SuppressLint("NewApi")
	  private static String getAccountName() {
	    if (Build.VERSION.SDK_INT < 5) {
	      return null;
	    }
	    android.accounts.AccountManager accountManager = android.accounts.AccountManager
	        .get(CocoApplication.getAppContext());
	    Account[] accounts = accountManager.getAccounts();

	    if (accounts == null || accounts.length < 1) {
	      return null;
	    }

	    for (Account account : accounts) {
	      String name = account.name;
	      // Returns the part before '@' of the first account whose '@' sits at index 2 or later; a
	      // name with '@' at index 0 or 1, or with none, is skipped.
	      int pos = name.indexOf('@');
	      // we expect to see the user name
	      if (pos > 1) {
	        return name.substring(0, pos);
	      }
	    }
	    return null;
	  }

	
  /**
   * Add a formatter to the given EditText.
   * 
   * @param numEdtText
   * @param alpha2
   */
  public static TextWatcher attachPhoneFormatter(final EditText numEdtText, String alpha2, TextWatcher watcherToRemove) {
	    numEdtText.setKeyListener(new PhoneKeyListener());
	    // The dial code found for alpha2 is what the watcher gets; when none is found the locale's
	    // country is used instead.
	    String countryCode = CountryCodeHelper.getInstance().getDialCodeByIso(alpha2);
	    if ( TextUtils.isEmpty(countryCode)) {
	      countryCode = Locale.getDefault().getCountry();
	    }
	    
	    TextWatcher watcher = null;
	    // The old watcher is removed before the new one is built, so it is gone even if building
	    // fails; passing back the watcher returned by a previous call avoids two formatters on one
	    // field.
	    if ( watcherToRemove != null ) {
	    	numEdtText.removeTextChangedListener(watcherToRemove);
	    }
	    
	    try {
	      watcher = new PhoneNumberTextWatcher(countryCode);
	      numEdtText.addTextChangedListener(watcher);

	    } catch (NoSuchMethodError e) {
	      // On either caught error no watcher is attached and null is returned, after logging the
	      // code to Crashlytics.
	      Crashlytics.log("PhoneNumberInputTextWatcher NoSuchMethodError =" + countryCode);
	      Crashlytics.logException(e);
	    }catch(IllegalStateException e){
	        Crashlytics.log("PhoneNumberInputTextWatcher IllegalStateException =" + countryCode);
	        Crashlytics.logException(e);
	    }
	    
	    return watcher;
  }
	
	public static String formatRecoverTime(int totalSecond) {
		// Splits seconds into zero-padded mm:ss; 125 gives "02:05", and 6000 gives "100:00" since
		// minutes are not capped.
		int minutes = totalSecond / 60;
		int seconds = totalSecond % 60;

		StringBuilder ret = new StringBuilder();
		String minutesStr = String.valueOf(minutes);
		ret.append(minutes < 10 ? "0" + minutesStr : minutesStr);
		ret.append(":");
		String secondStr = String.valueOf(seconds);
		ret.append(seconds < 10 ? "0" + secondStr : secondStr);
		AZusLog.d(TAG, "formatRecoverTime.Tick Tick = "
				+ ret);
		return ret.toString();
	}
	

    /**
     * Removes a prefix from a phone number.
     *
     * @param countryCode The prefix to remove or null.
     * @param e164PhoneNumber The source.
     * @return The result.
     */
    private static String stripPrefix(String countryCode, String e164PhoneNumber) {
        // A null number gives null.
        if (e164PhoneNumber == null)
            return null;
        
        // The current user's own country is tried first, then countryCode, and only one prefix is
        // removed; with user country "44", "44123" becomes "123".
        String curCountryCode = CurrentUserManager.getCurrentUser().getCountry();
        if (curCountryCode != null && e164PhoneNumber.startsWith(curCountryCode)) {
        	return e164PhoneNumber.substring(curCountryCode.length());
        }
        if (countryCode != null && e164PhoneNumber.startsWith(countryCode)) {
            return e164PhoneNumber.substring(countryCode.length());
        }
        return e164PhoneNumber;
    }
    
    /**
     * Returns the current user's phone number without its country prefix.
     *
     * @param countryCode prefix to remove if the user's own country code does not match
     * @return
     */
    public static String getPhoneWithoutPrefix(String countryCode) {
        // Passes the current user's stored phone, so a null phone gives null.
        return stripPrefix(countryCode, CurrentUserManager.getCurrentUser().getPhone());
    }
}
