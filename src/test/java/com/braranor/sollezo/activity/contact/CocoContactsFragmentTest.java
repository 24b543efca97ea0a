package com.braranor.sollezo.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.activity.contacts.ContactUploadTest;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.friends.LocalContactInfoActivity;
import com.braranor.sollezo.activity.localcontact.adapter.LocalContactListItem;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Contacts tab, phone side: a contact of the address book is listed, and a tap opens its card; a
 * contact saved on the phone without an account is listed too.
 */
@RunWith(RobolectricTestRunner.class)
public class CocoContactsFragmentTest {

    /** The phone's address book: one contact, Carol, with a mobile number. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/data")) {
                rows.addRow(row(projection, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Carol", 0));
                rows.addRow(row(projection, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+16505550100", 2));
            } else {
                rows.addRow(new Object[] { 42, "Carol" });
            }
            return rows;
        }

        private static Object[] row(String[] projection, String mime, String data1, int data2) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = column.equals(ContactsContract.Data.CONTACT_ID) ? (Object) 42
                        : column.equals(ContactsContract.Data.MIMETYPE) ? mime
                        : column.equals(ContactsContract.Data.DATA1) ? data1
                        : column.equals(ContactsContract.Data.DATA2) ? (Object) data2 : (Object) 0;
            }
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void signIn() {
        CurrentUser user = new CurrentUser();
        user.setLoginId("1001");
        user.setUserId(1001);
        CurrentUserManager.setCurrentUser(user);
        DaoManager.getInstance().open(1001);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // the address book is read again, as on a change of it (an earlier test may have read an empty one)
        ContactCache.loadContacts(true);
        LocalContactManager.getInstance().refresh();
    }

    @After
    public void signOut() {
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    private static LocalContactListItem findRow(View view, String sortKey) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                if (row instanceof LocalContactListItem && sortKey.equals(((LocalContactListItem) row).getSortKey())) {
                    return (LocalContactListItem) row;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LocalContactListItem found = findRow(((ViewGroup) view).getChildAt(i), sortKey);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addressBookContactIsListedAndOpensItsCard() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CONTACTS)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the friends list's header hides its bind-phone banner with the banner's texts
        assertFalse(tabs.findViewById(R.id.highlight_title).isShown());
        for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FriendsTabFragment) {
                // the title's two tabs, each with its word, share the bar
                TextView friends = (TextView) tab.getView().findViewById(R.id.title_radio_left);
                TextView phone = (TextView) tab.getView().findViewById(R.id.title_radio_right);
                assertFalse(friends.getText().length() == 0 || phone.getText().length() == 0);
                // and the friends list's search header, which opens the search, has its word
                Room.assertHasRoom(friends, phone, tab.getView().findViewById(R.id.search_box));
                phone.performClick();
            }
        }

        LocalContactListItem carol = null;
        for (int i = 0; i < 100 && carol == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            carol = findRow(tabs.getWindow().getDecorView(), "Carol");
            Thread.sleep(100);
        }
        carol.onBind(tabs);

        Intent card = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LocalContactInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(42, card.getIntExtra("extra_contact_id", -1));
    }

    @Test
    public void contactSavedOnThePhoneWithoutAnAccountIsListed() throws Exception {
        // an address book that answers the app's query itself, where Dave is saved on the phone:
        // his raw contact has no account type
        Robolectric.setupContentProvider(ContactUploadTest.AddressBook.class, ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues phoneOnly = new ContentValues();
        phoneOnly.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        long dave = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, phoneOnly));
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, dave);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.Data.DATA1, "Dave");
        resolver.insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues number = new ContentValues();
        number.put(ContactsContract.Data.RAW_CONTACT_ID, dave);
        number.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        number.put(ContactsContract.Data.DATA1, "+16505550101");
        number.put(ContactsContract.Data.DATA2, 2);
        resolver.insert(ContactsContract.Data.CONTENT_URI, number);
        ContactCache.loadContacts(true);
        LocalContactManager.getInstance().refresh();

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CONTACTS)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FriendsTabFragment) {
                tab.getView().findViewById(R.id.title_radio_right).performClick();
            }
        }

        LocalContactListItem row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = findRow(tabs.getWindow().getDecorView(), "Dave");
            Thread.sleep(100);
        }
        assertNotNull(row);
    }
}
