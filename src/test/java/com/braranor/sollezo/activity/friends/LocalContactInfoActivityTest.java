package com.braranor.sollezo.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Button;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.contacts.ContactUploadTest;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.service.BackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** SMS invite: a phone contact's card sends the invite text to the contact's number. */
@RunWith(RobolectricTestRunner.class)
public class LocalContactInfoActivityTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        // Uses ContactUploadTest's address book, so contact 42 is Carol with +16505550100.
        Robolectric.setupContentProvider(ContactUploadTest.AddressBook.class, ContactsContract.AUTHORITY);
        s = SignedIn.start("device-inv-a", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    @Test
    public void contactsCardInvitesByTextMessage() throws Exception {
        // the background service reads the address book as it starts
        Robolectric.buildService(BackgroundService.class).create();
        LocalContactInfoActivity card = Robolectric.buildActivity(LocalContactInfoActivity.class,
                new Intent().putExtra("extra_contact_id", 42)).setup().get();
        final Button invite = (Button) card.findViewById(R.id.invite);
        // Clicks are sent only once the button is enabled.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return invite.isEnabled();
            }
        });
        invite.performClick();

        Intent sms = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Only the start and the last ten digits are checked, so the "+1" prefix may be kept or
        // dropped.
        assertTrue(sms.getDataString().startsWith("smsto:") && sms.getDataString().endsWith("6505550100"));
        // The body must start with the invite text; anything after it may vary.
        assertTrue(sms.getStringExtra("sms_body").startsWith(card.getString(R.string.contacts_invite)));
    }

}
