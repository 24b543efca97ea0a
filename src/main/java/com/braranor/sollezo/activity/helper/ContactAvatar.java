/*
 * Finds phone-book photos and names for phone numbers and shows them in views. loadContactPhoto
 * queries the contacts provider directly. loadAvatar runs that query on a worker thread, posts the
 * bitmap back to the main looper and keeps it in a soft-reference map keyed by the phone string.
 * showContactName and findContactName get names from ContactCache instead, trying several prefixed
 * forms of the number.
 */
package com.braranor.sollezo.activity.helper;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.data.ContactRecord;
import com.braranor.sollezo.utils.phone.PhoneNumberHelper;
import com.braranor.sollezo.utils.phone.PhoneNumberInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ContactAvatar {
	/**
	 * loadContactPhoto reads these columns by index: 1 is the number, 2 the photo id and 3 the
	 * contact id.
	 */
	private static final String[] PROJECTION = new String[] {
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure. A cleared entry is
	 * treated as a miss and the photo is loaded again.
	 */
	private static Map<String, SoftReference<Bitmap>> avatarCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * Load contact photo from phone book by phone number.
	 * 
	 * @param phoneNumber
	 *            The phone number to match
	 * @return A bitmap of contact photo, or null if no contact is matched
	 */
	public static Bitmap loadContactPhoto(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.trim().length() <= 0) {
			return null;
		}
		Bitmap photo = null;
		String countryCode = PhoneNumberHelper.getCountryCode(phoneNumber);
		// Reducing the number to its national part lets the suffix query below match stored
		// numbers with or without a country prefix.
		PhoneNumberInfo pni = PhoneNumberHelper.parseAndCheck(phoneNumber, countryCode, new StringBuilder());
		if (pni != null) {
			phoneNumber = pni.nationalNumber;
		}

		// The pattern "%" plus the number matches every row whose number ends with it; the loop
		// then keeps only exact matches.
		Cursor cursorPerson = CocoApplication.getAppContext().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PROJECTION, ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
				new String[] { "%" + phoneNumber }, null);

		if (cursorPerson != null && cursorPerson.getCount() > 0) {
			cursorPerson.moveToFirst();
			do {
				String phoneNumberContact = cursorPerson.getString(1);
				// Accepts the national number bare, with the country code, or with a plus and the
				// country code. For code 1 and national 5550100 that is "5550100", "15550100" or
				// "+15550100". The first such row ends the search whether or not it has a photo.
				if (phoneNumber.equals(phoneNumberContact) || (countryCode + phoneNumber).equals(phoneNumberContact) || ("+" + countryCode + phoneNumber).equals(phoneNumberContact)) {
					Long contactid = cursorPerson.getLong(3);
					Long photoid = cursorPerson.getLong(2);

					// A photo id of zero or less leaves the result null.
					if (photoid > 0) {
						Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
						InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(CocoApplication
								.getAppContext().getContentResolver(), uri);
						photo = BitmapFactory.decodeStream(input);
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				}

			} while (cursorPerson.moveToNext());

		}

		if (cursorPerson != null) {
			cursorPerson.close();
		}
		return photo;
	}

    public static void loadAvatar(ImageView imageView, final String phone) {
        if (imageView == null) {
            return;
        }
        
        if (phone == null) {
            imageView.setImageResource(R.drawable.default_avatar);
            return;
        }
        
        SoftReference<Bitmap> ref = avatarCache.get(phone);
        if (ref != null) {
            Bitmap bitmap = ref.get();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        
        // The placeholder is shown at once so a reused view does not keep another contact's
        // picture while the lookup runs.
        imageView.setImageResource(R.drawable.default_avatar);

        Thread thread = new Thread() {
            @Override
            public void run() {
                final Bitmap contactBitmap = loadContactPhoto(phone);
                // The view must be changed on the main thread, and posting there also keeps every
                // cache write on that thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Misses are not cached, so each later call for this number queries the
                        // phone book again.
                        if (contactBitmap == null) {
                            imageView.setImageResource(R.drawable.default_avatar);
                        } else {
                            SoftReference<Bitmap> ref = new SoftReference<Bitmap>(contactBitmap);
                            avatarCache.put(phone, ref);
                            imageView.setImageBitmap(contactBitmap);
                        }
                    }
                });
            }
        };
        thread.start();
    }
    
	public final static void showContactName(TextView textView, String uName) {
		if (textView == null || uName == null) {
			return;
		}
		String countryCode = PhoneNumberHelper.getCountryCode(uName);
		PhoneNumberInfo pni = PhoneNumberHelper.parseAndCheck(uName, countryCode, new StringBuilder());
		String phoneNumber = pni != null ? pni.nationalNumber : uName;
		// Only numbers that start with "+" are split into a country code and a national part.
		// Other numbers are looked up as given, with an empty country code.
		if (uName.startsWith("+")) {
			textView.setText(findContactName(countryCode, phoneNumber));
		} else {
			textView.setText(findContactName("", uName));
		}
	}
    
    public static String findContactName(String countryCode, String phoneNumber) {
        String sendName = null;
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Tries the most specific form first: plus, country code and number, then the same
            // without the plus, then the bare number. With an empty country code the first two
            // forms differ only by the leading plus.
            ContactRecord record = ContactCache.findByPhone("+" + countryCode + phoneNumber);
            if (record == null) {
                record = ContactCache.findByPhone(countryCode + phoneNumber);
                if (record == null) {
                    record = ContactCache.findByPhone(phoneNumber);
                }
            }
            
            if (record != null) {
                sendName = record.getDisplayName();
            }
        }
        
        // With no record or an empty display name, the number itself is returned so the caller
        // shows it instead of a blank.
        if (TextUtils.isEmpty(sendName)) {
            return phoneNumber;
        } else {
            return sendName;
        }
    }
    
    public static void clearAvatarCache() {
        avatarCache.clear();
    }
}
