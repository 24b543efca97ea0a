package com.braranor.sollezo.activity.cocoPublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.PlatformInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Public accounts: the info screen of a stored account shows its name and what it is about. */
@RunWith(RobolectricTestRunner.class)
public class CocoPublicInfoActivityTest {

    /**
     * The user id and the id the DAO is opened with are the same (1001), so the account saved
     * below is stored under the signed-in user.
     */
    @Before
    public void signIn() {
        CurrentUser user = new CurrentUser();
        user.setLoginId("1001");
        user.setUserId(1001);
        CurrentUserManager.setCurrentUser(user);
        DaoManager.getInstance().open(1001);
    }

    @After
    public void signOut() {
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    /**
     * Walks the view tree depth first and returns at the first TextView whose whole text equals
     * the given text; a text that only contains it does not count.
     */
    private static boolean shows(View view, String text) {
        // contentEquals compares with any CharSequence, so a styled text with the same characters
        // also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void storedAccountShowsItsNameAndDescription() {
        PlatformInfoModel account = new PlatformInfoModel();
        account.setPid(7007);
        account.setName("City News");
        account.setDescribe("Headlines every morning");
        PlatformInfoHelper.savePlatformInfo(account);

        // The id is put as a long, 7007L, the same value as the saved account's pid.
        CocoPublicInfoActivity info = Robolectric.buildActivity(CocoPublicInfoActivity.class,
                new Intent().putExtra("cocoIdIndex", 7007L)).setup().get();

        assertEquals("City News", info.getTitleText().getText().toString());
        // The description may sit in any view of the window, so the whole tree is searched from
        // the decor view.
        assertTrue(shows(info.getWindow().getDecorView(), "Headlines every morning"));
    }
}
