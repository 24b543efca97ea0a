package com.braranor.sollezo.utils;

/**
 * Names of the preference keys shared by the helpers that keep their state in the app's preferences.
 */
public final class PrefKeys {

	/**
	 * These are key names only; which preferences file holds a value depends on the helper that
	 * reads or writes it.
	 */
	public static final String EVENT_HAS_ONBOARDED = "event_has_onboarded";
	public static final String GPS_LOCATION = "gps_location";
	public static final String SERVER_LOCATION = "server_location";
	public static final String KEY_SERVICE_MAPPING_CACHE = "key_service_mapping_cache";
	public static final String LAST_CHECK_TIME = "last_check_time";
	public static final String LAST_CHECK_VERSION = "last_check_version";
	public static final String REMINDER_INTERVAL = "reminder_interval";
	public static final String SIGNUP_COUNTRY_NAME = "signup_country_name";
	public static final String SNS_NEWEST_TOPIC_ID = "sns_newest_topic_id";
	public static final String SNS_OLDEST_TOPIC_ID = "sns_oldest_topic_id";
	public static final String SNS_PAGE_SIZE = "sns_page_size";
	public static final String SYNC_INTERVAL = "sync_interval";

	/**
	 * No instances: the class only holds constants.
	 */
	private PrefKeys() {
	}
}
