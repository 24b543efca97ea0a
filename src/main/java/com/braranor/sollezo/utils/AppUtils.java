package com.braranor.sollezo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obrilia.android.util.MD5Util;
import com.obrilia.android.util.NetworkUtils;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.BadgeTextView;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * Small helpers shared by the whole app: the current user, the request base info sent with every
 * RPC, unit conversions, text comparisons and formatting, device state, badges and the common
 * screens opened from many places.
 */
public final class AppUtils {

	private static final String TAG = "AppUtils";

	/** Screens opened by name, so these helpers do not tie the utilities to the screens. */
	private static final String MAIN_TAB_ACTIVITY = "com.braranor.sollezo.activity.tab.MainTabActivity";
	private static final String FILTER_ACTIVITY = "com.braranor.sollezo.activity.social.FilterActivity";

	/** Display size in pixels. */
	public static final Point ScreenSize = new Point(metrics().widthPixels, metrics().heightPixels);

	private AppUtils() {
	}

	private static Context context() {
		return CocoApplication.getAppContext();
	}

	private static DisplayMetrics metrics() {
		Context ctx = context();
		// Before the app context exists the system metrics are used, so ScreenSize can be built
		// while the class loads.
		return ctx != null ? ctx.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}

	// ---- the current user ----

	public static long getCurrentUserId() {
		CurrentUser user = CurrentUserManager.getCurrentUser();
		// -1 when no one is signed in. getUserKey turns a negative id into null.
		return user == null ? -1 : user.getUserId();
	}

	public static long getCurrentUid() {
		return getCurrentUserId();
	}

	public static long getMyUid() {
		return getCurrentUserId();
	}

	public static long getUid() {
		return getCurrentUserId();
	}

	public static long getLoginUserId() {
		return getCurrentUserId();
	}

	public static long getMyUserId() {
		return getCurrentUserId();
	}

	/** The name of the folder that holds a user's own data; null for no user. */
	public static String getUserKey(long uid) {
		// Negative ids, such as -1 for no user, give null.
		return uid < 0 ? null : hashString(String.valueOf(uid));
	}

	// ---- request base info ----

	/** The base info every RPC request carries: the language and the network type. */
	public static MobRequestBase getBaseInfo() {
		// Built on every call, so the network type is the one current at the time of the request.
		return new MobRequestBase.Builder().languagecode(getLanguage())
				.nettype(getNetworkType(context())).build();
	}

	/** The language of the device locale, "en" when it has none. */
	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		return TextUtils.isEmpty(language) ? Locale.ENGLISH.getLanguage() : language;
	}

	public static String getUserAgent() {
		String agent = System.getProperty("http.agent");
		// The system agent is appended after a space; when the property is unset, only "sollezo/"
		// and the version remain.
		return "sollezo/" + CocoApplication.getVersionName() + (agent == null ? "" : " " + agent);
	}

	// ---- resources and units ----

	public static String getString(int resId) {
		return context().getString(resId);
	}

	public static int dpToPx(float dp) {
		return dpToPx(context(), dp);
	}

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics() : metrics();
		// Rounded to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes 28.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
	}

	public static int dipToPx(float dp) {
		return dpToPx(dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPxInt(float dp) {
		return dpToPx(dp);
	}

	public static int dpToPxInt(float dp) {
		return dpToPx(dp);
	}

	public static int dp(float dp) {
		return dpToPx(dp);
	}

	public static int compareDp(int dp) {
		return dpToPx(dp);
	}

	public static float pxToDp(float px) {
		// Not rounded: 100 px at density 3 gives 33.33 dp.
		return px / metrics().density;
	}

	public static float pxToDip(float px) {
		return pxToDp(px);
	}

	/** A text size in sp, in pixels. */
	public static float scaleTextSize(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
	}

	public static int getStatusBarHeight() {
		Resources res = context().getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the platform has no such dimen.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Edge in pixels of the chat images asked of the server (file suffix _NxN.jpg). */
	public static int getImageSize() {
		// The shorter screen edge, so 1080x1920 gives 1080. ScreenSize is read once when the class
		// loads.
		return Math.min(ScreenSize.x, ScreenSize.y);
	}

	/** Edge in pixels of the chat thumbnails asked of the server (file suffix _N.jpg). */
	public static int getThumbSize() {
		// 1080 gives 360; integer division drops any remainder.
		return getImageSize() / 3;
	}

	/** Edge in pixels of the small images (avatars) loaded by default. */
	public static int getThumbnailSize() {
		return dpToPx(64);
	}

	/** The address of the server's copy of an image scaled to width x height. */
	public static String getThumbnailUrl(String url, int width, int height) {
		return ImageThumbnails.buildSizedUrlPx(url, width, height);
	}

	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	// ---- comparing and formatting text ----

	/** Compares two texts, null first. */
	public static int compare(String a, String b) {
		if (a == null) {
			// null sorts before any text, and two nulls are equal.
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}

	public static int compare(long a, long b) {
		// Compares instead of subtracting, because a - b can overflow for far-apart longs.
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	public static int compareLong(long a, long b) {
		return compare(a, b);
	}

	public static int compareStrings(String a, String b) {
		return compare(a, b);
	}

	/** Compares sort keys ignoring case, so names sort alphabetically. */
	public static int compareSortKeys(String a, String b) {
		// Upper-cased in the English locale, so the order does not depend on the device locale's
		// case rules.
		return compare(a == null ? null : a.toUpperCase(Locale.ENGLISH), b == null ? null : b.toUpperCase(Locale.ENGLISH));
	}

	/** Equal texts, with null and empty counted as the same. */
	public static boolean isEqual(String a, String b) {
		// null and "" both count as "".
		return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
	}

	public static boolean isSame(String a, String b) {
		return isEqual(a, b);
	}

	public static boolean isSameString(String a, String b) {
		return isEqual(a, b);
	}

	/** The section letter of a sort key: its first letter in upper case, or "#". */
	public static String getIndexLetter(String sortKey) {
		if (TextUtils.isEmpty(sortKey)) {
			return "#";
		}
		char c = Character.toUpperCase(sortKey.charAt(0));
		// Only A to Z get their own section. Digits, symbols and other letters go under "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	public static String toSortKey(String sortKey) {
		return getIndexLetter(sortKey);
	}

	public static CharSequence toDisplayText(CharSequence text) {
		return text == null ? "" : text;
	}

	/** The text cut to at most max characters, "..." marking the cut. */
	public static String truncate(String text, int max) {
		// Texts within max come back unchanged. A cut text is max + 3 characters long.
		if (text == null || text.length() <= max) {
			return text;
		}
		return text.substring(0, max) + "...";
	}

	public static String toStringList(Collection<?> items) {
		return items == null ? "null" : items.toString();
	}

	public static boolean isNumeric(String text) {
		return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
	}

	public static boolean isNumber(String text) {
		return isNumeric(text);
	}

	/** The address with all of its name but the first and last character hidden: a***e@mail.com. */
	public static String maskEmail(String email) {
		int at = email == null ? -1 : email.indexOf('@');
		// With no '@', or fewer than two characters before it, the address is returned as is.
		if (at < 2) {
			return email;
		}
		StringBuilder sb = new StringBuilder().append(email.charAt(0));
		for (int i = 1; i < at - 1; i++) {
			sb.append('*');
		}
		return sb.append(email.substring(at - 1)).toString();
	}

	/** Metres as text: "850m", or "1.2km" from one kilometre on. */
	public static String formatDistance(double metres) {
		if (metres < 1000) {
			// Negative distances show as "0m".
			return Math.max(0, Math.round(metres)) + "m";
		}
		// 1234 gives "1.2km". The English locale keeps the decimal point a dot.
		return String.format(Locale.ENGLISH, "%.1fkm", metres / 1000);
	}

	public static String formatPhoneNumber(String phone) {
		return phone == null ? null : PhoneNumberUtils.formatNumber(phone);
	}

	/** The phone number with only its digits and a leading +. */
	public static String normalizePhone(String phone) {
		return phone == null ? null : PhoneNumberUtils.stripSeparators(phone);
	}

	/** Whole seconds of a duration in milliseconds, rounded up. */
	public static int msToSeconds(long ms) {
		// Rounds up: 1 ms gives 1, 1000 gives 1, 1001 gives 2, and 0 gives 0.
		return (int) ((ms + 999) / 1000);
	}

	public static int toSeconds(long ms) {
		return msToSeconds(ms);
	}

	public static String formatSeconds(long ms) {
		return String.valueOf(msToSeconds(ms));
	}

	public static String formatRecordTime(long ms) {
		return formatSeconds(ms);
	}

	public static String formatPlayTime(long ms) {
		return formatSeconds(ms);
	}

	/** Midnight at the start of the given day. */
	public static Date getDayStart(Date date) {
		// The device's time zone decides where the day starts.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static void logInfo(String message) {
		Log.i(TAG, message);
	}

	// ---- hashes sent with the account requests ----

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String hashString(String text) {
		return MD5Util.md5(text);
	}

	public static String hashSalt(String text) {
		return hashString(text);
	}

	public static String computeSaltToken(String text) {
		return hashString(text);
	}

	// ---- device state ----

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(context());
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static boolean isNetworkUnavailable(Context context) {
		return !isNetworkAvailable(context);
	}

	/**
	 * The network as text: "WIFI", "2G", "3G", "4G" or "UNKNOWN" (offline or of an unknown kind).
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Offline reports UNKNOWN, the same as a mobile network of unknown kind.
		if (info == null || !info.isConnected()) {
			return "UNKNOWN";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "UNKNOWN";
		// Any subtype not listed above reports as 3G.
		default:
			return "3G";
		}
	}

	/** Unknown users can be opened only when their profile can be fetched. */
	public static boolean canOpenWithoutFriend() {
		return isNetworkAvailable();
	}

	/** Whether RPCs that fail over TCP may be sent again over HTTP (server config "httprpc.enable"). */
	public static boolean isHttpChannelEnabled() {
		return CocoConfigManager.getInstance().getFlag("httprpc.enable");
	}

	/** Server config "verifyphone.hint.always": show the phone-verified hint in every case. */
	public static boolean isFlagSet() {
		return CocoConfigManager.getInstance().getFlag("verifyphone.hint.always");
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			context().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPackageInstalled(String packageName) {
		return isAppInstalled(packageName);
	}

	public static boolean isGooglePlayUsable() {
		return isAppInstalled("com.android.vending");
	}

	/** The map screen's map is Play Services' (a map app is only for "open in map"). */
	public static boolean isGoogleMapAvailable() {
		// 0 is ConnectionResult.SUCCESS.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context()) == 0;
	}

	public static boolean isAppInstallAdSupported() {
		return isGooglePlayUsable();
	}

	/** Whether a screen of the given class is in one of the app's tasks. */
	@SuppressWarnings("deprecation")
	public static boolean isActivityRunning(String className) {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at the first 20 tasks only. Newer platforms list only the app's own tasks here.
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(20);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				// Matches the class at the top or bottom of a task, not screens in between.
				if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
						|| (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
					return true;
				}
			}
		}
		return false;
	}

	private static AudioManager audio() {
		return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
	}

	/** The ringer is set to silent or vibrate. */
	public static boolean isSilentMode() {
		AudioManager am = audio();
		// Vibrate also counts as silent. Without the audio service, the ringer is not treated as
		// silent.
		return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	public static boolean isSoundMuted() {
		return isSilentMode();
	}

	public static boolean isAlertSuppressed() {
		return isSilentMode();
	}

	/** Sound goes to the loudspeaker, so the proximity sensor does not switch to the earpiece. */
	public static boolean isSpeakerMode() {
		AudioManager am = audio();
		return am != null && am.isSpeakerphoneOn();
	}

	public static boolean isPlaybackBlocked() {
		return isSpeakerMode();
	}

	/** ';' separates the numbers of an smsto: address. */
	public static char getSmsSeparator() {
		return ';';
	}

	// ---- texts of the app's rows in the phone's contacts ----

	public static String getDataSummary() {
		return getString(R.string.app_name);
	}

	public static String getChatDetail() {
		return getString(R.string.compose_new_message);
	}

	public static String getCallDetail() {
		return getString(R.string.chats_call);
	}

	// ---- images ----

	/** The file decoded at most about width x height pixels; null when it cannot be read. */
	public static Bitmap decodeBitmap(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size and decodes no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		// Halves while both edges would stay at least the size asked for. A 4000x3000 file asked
		// for 1000x1000 gets sample 2, giving 2000x1500. A file that cannot be read keeps sample 1
		// and decodes to null.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// With no turn needed the same bitmap comes back, not a copy. Any multiple of 360, such as
		// -360, counts.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Returns a new bitmap; the original is left to the caller.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static Bitmap toGrayBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 keeps transparency. Saturation 0 keeps brightness and drops colour.
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	/** A local thumbnail address (file URI) for an image file; null when the file is missing. */
	public static String createThumbnail(String path) {
		return path != null && new File(path).isFile() ? "file://" + path : null;
	}

	public static String createPreviewUrl(String path) {
		return createThumbnail(path);
	}

	// ---- badges and user rows ----

	/** A count badge in the top right corner of target (a layout); shown at once when visible. */
	public static BadgeTextView createBadge(Context context, View target, boolean visible) {
		BadgeTextView badge = new BadgeTextView(context);
		// The layout params depend on the target's type. A target that is not a ViewGroup gets
		// nothing added, but a badge is still returned.
		if (target instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((ViewGroup) target).addView(badge, lp);
		} else if (target instanceof FrameLayout) {
			((ViewGroup) target).addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		} else if (target instanceof ViewGroup) {
			((ViewGroup) target).addView(badge, new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		badge.setGravity(Gravity.CENTER);
		if (visible) {
			badge.show();
		} else {
			badge.hide();
		}
		return badge;
	}

	public static BadgeTextView createBadgeView(Context context, View target, boolean visible) {
		return createBadge(context, target, visible);
	}

	/** Shows count on the badge ("99+" above 99 when capped), or hides it at zero. */
	public static void setBadgeCount(BadgeTextView badge, int count, boolean showZero, boolean capped) {
		if (count <= 0 && !showZero) {
			badge.hide();
			return;
		}
		// When capped, 150 shows "99+"; uncapped it shows "150". With showZero, zero and negative
		// counts show as numbers.
		badge.setText(capped && count > 99 ? "99+" : String.valueOf(count));
		badge.show();
	}

	public static void updateBadge(BadgeTextView badge, int count, boolean showZero, boolean capped) {
		setBadgeCount(badge, count, showZero, capped);
	}

	/** The user's chosen id, or the numeric id when none is chosen. */
	public static void showCocoId(UserModel user, TextView view) {
		// A chosen id wins. Users without one show their numeric id.
		view.setText(TextUtils.isEmpty(user.getCocoId()) ? String.valueOf(user.getUserId()) : user.getCocoId());
	}

	public static void showUserIdentity(BlockModel user, TextView view, boolean hideNumericId) {
		if (!TextUtils.isEmpty(user.getCocoId())) {
			view.setText(user.getCocoId());
		} else {
			// hideNumericId leaves the view empty instead of showing the number.
			view.setText(hideNumericId ? "" : String.valueOf(user.getUserId()));
		}
	}

	public static void setOnCheckedChangeListener(CompoundButton button, CompoundButton.OnCheckedChangeListener listener) {
		button.setOnCheckedChangeListener(listener);
	}

	public static void showErrorToast(Context context, int errorCode) {
		// Code 0 shows the failure text alone. Any other code is appended in brackets, for example
		// " (12)".
		String text = context.getString(R.string.Failed) + (errorCode != 0 ? " (" + errorCode + ")" : "");
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// ---- common screens ----

	/** Opens the main screen on the given tab (0 chats, 1 contacts, 2 social, 3 me). */
	public static void openMainTab(Context context, int tab) {
		Intent intent = new Intent().setClassName(context, MAIN_TAB_ACTIVITY);
		intent.putExtra("tabActiveIndex", tab);
		// CLEAR_TOP with SINGLE_TOP brings back an existing main screen and closes the screens
		// above it, instead of opening a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			// Starting from a context that is not an Activity needs a new task, or startActivity
			// throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void goToMainTab(Context context, int tab) {
		openMainTab(context, tab);
	}

	public static void startHomeTab(Context context, int tab) {
		openMainTab(context, tab);
	}

	public static void startPage(Context context, int tab) {
		openMainTab(context, tab);
	}

	/** Opens the filter settings of people nearby (0), winks (1) or shake (2) for a result. */
	public static void startFilterActivity(Activity activity, int parent, int requestCode) {
		Intent intent = new Intent().setClassName(activity, FILTER_ACTIVITY);
		intent.putExtra("parent_activity", parent);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startSettingsForResult(Activity activity, int parent, int requestCode) {
		startFilterActivity(activity, parent, requestCode);
	}

	/** Records the first launch once. */
	public static void initOnLaunch() {
		android.content.SharedPreferences prefs = context().getSharedPreferences("app_utils", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("launched", false)) {
			// commit writes synchronously, so the flag is stored before the event is logged. The
			// event fires only while the flag is unset.
			prefs.edit().putBoolean("launched", true).commit();
			EventLogger.logFirstLaunch();
		}
	}
}
