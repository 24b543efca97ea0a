package com.braranor.sollezo.activity.contacts;

import static org.junit.Assert.assertNotNull;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.localcontact.adapter.FriendListItem;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.service.BackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.standin.Store;

/**
 * Contact upload and sync: the phone's address book is uploaded and its number's owner becomes a
 * friend, who is then written into the system contacts under the app's account (whose
 * authenticator and sync adapter the system binds).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUploadTest {

    /**
     * The system contacts: raw contacts with their data rows in a database, answering the queries
     * and batches of the app (data joined with its raw contact, contacts as the rows with a name).
     */
    public static class AddressBook extends ContentProvider {
        /**
         * Static, so the test's checks can read what the app wrote. It is replaced every time the
         * provider is created.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // An in-memory database, so each provider setup starts with only Carol in it.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table raw_contacts (_id integer primary key, contact_id integer,"
                    + " account_type text, account_name text, sourceid text, deleted integer default 0)");
            db.execSQL("create table data (_id integer primary key, raw_contact_id integer, mimetype text,"
                    + " data1 text, data2 text, data3 text, photo_id integer default 0)");
            // Data rows joined with their raw contact, so a data query can select or filter on
            // contact_id, account and sourceid.
            db.execSQL("create view data_view as select data.*, contact_id, account_type, account_name, sourceid"
                    + " from data join raw_contacts on raw_contacts._id = raw_contact_id");
            // One contact per name row. The name serves as both display name and sort key, and
            // has_phone_number is always 1.
            db.execSQL("create view contacts as select contact_id _id, data1 display_name, data1 sort_key,"
                    + " 1 has_phone_number from data_view where mimetype = '"
                    + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'");
            // Carol, in the phone's own account
            db.execSQL("insert into raw_contacts values (42, 42, 'com.example.phone', 'phone', null, 0)");
            db.execSQL("insert into data (raw_contact_id, mimetype, data1, data2) values (42, '"
                    + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "', 'Carol', null)");
            db.execSQL("insert into data (raw_contact_id, mimetype, data1, data2) values (42, '"
                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "', '+16505550100', '2')");
            return true;
        }

        /**
         * The first path segment picks the table, and "data" reads from the joined view. A Uri
         * with no path segments throws IndexOutOfBoundsException here.
         */
        private static String table(Uri uri) {
            String first = uri.getPathSegments().get(0);
            return first.equals("data") ? "data_view" : first;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The order is passed on with "COLLATE LOCALIZED" taken out, so only the column
            // ordering is applied. Grouping and having are never used.
            return db.query(table(uri), projection, selection, args, null, null,
                    order == null ? null : order.replace("COLLATE LOCALIZED", ""));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts anywhere other than raw_contacts and data store nothing and return the Uri
            // unchanged, with no id appended.
            String table = uri.getPathSegments().get(0);
            if (!table.equals("raw_contacts") && !table.equals("data")) {
                return uri;
            }
            long id = db.insert(table, null, values);
            if (table.equals("raw_contacts")) {
                // Each new raw contact becomes a contact of its own, for example raw contact 43
                // gets contact_id 43. Without this its contact_id would stay null and its name
                // would not show in the contacts view.
                db.execSQL("update raw_contacts set contact_id = _id where _id = " + id);
            }
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The id is the Uri's last segment. The selection is ignored, and the data rows are
            // dropped before their raw contact.
            long id = ContentUris.parseId(uri);
            db.delete("data", "raw_contact_id = " + id, null);
            return db.delete("raw_contacts", "_id = " + id, null);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        s = SignedIn.start("device-up-a", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    @Test
    public void addressBookNumberIsUploadedAndItsOwnerBecomesAFriendInTheSystemContacts() throws Exception {
        final Store.Account bob = s.server.store.newAccount("device-up-b", "Bob");
        // Bob's number is the one Carol has in the address book, which is how his account is
        // matched to her entry.
        bob.phone = "+16505550100";

        // the system starts the background service the application asked for
        Robolectric.buildService(BackgroundService.class).create();
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CONTACTS)).setup().get();

        // Bob is listed among the friends, under the name the address book gives his number
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) tabs.findViewById(R.id.contacts);
                // The list or its adapter may not exist yet while the tab loads, so both are
                // checked on every poll.
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object row = list.getAdapter().getItem(i);
                    if (row instanceof FriendListItem && "Carol".equals(((FriendListItem) row).getSortKey())) {
                        return true;
                    }
                }
                return false;
            }
        });

        // Bob is written into the system contacts under the signed-in user's account (the sync
        // thread runs at most once in ten seconds)
        Callable<Boolean> synced = new Callable<Boolean>() {
            public Boolean call() {
                // Counts raw contacts under the app's account type, named by Ann's uid and sourced
                // from Bob's uid.
                Cursor c = AddressBook.db.rawQuery("select count(*) from raw_contacts where account_type = ?"
                        + " and account_name = ? and sourceid = ?", new String[] { "com.braranor.sollezo",
                                String.valueOf(s.me.uid), String.valueOf(bob.uid) });
                c.moveToFirst();
                int n = c.getInt(0);
                c.close();
                // Exactly one: a duplicate raw contact fails as well.
                return n == 1;
            }
        };
        // An AssertionError from the first wait leads to one more wait. An error from the second
        // wait fails the test.
        try {
            SignedIn.waitFor(synced);
        } catch (AssertionError notYet) {
            SignedIn.waitFor(synced);
        }
    }

    @Test
    public void systemBindsTheAppsAccountAuthenticatorAndSyncAdapter() throws Exception {
        // Each action must resolve to a service in the app's own package. If none resolves, found
        // is null and the test fails with NullPointerException.
        for (String action : new String[] { "android.accounts.AccountAuthenticator", "android.content.SyncAdapter" }) {
            Intent bind = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(bind, 0);
            // asSubclass throws ClassCastException when the declared class is not a Service.
            Service service = Robolectric.buildService(Class.forName(found.serviceInfo.name).asSubclass(Service.class),
                    bind).create().get();
            // The action is the assertion message, so a failure names which binding returned null.
            assertNotNull(action, service.onBind(bind));
        }
    }
}
