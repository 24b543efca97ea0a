package com.braranor.sollezo.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.setting.cleardata.ClearDataActivity;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.obrilia.android.util.FileCacheStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Clear data, from the General row of the settings: a chat photo's cached file is listed and deleted, and the empty list says nothing is stored. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {

	private SignedIn signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = SignedIn.start("device-clear", "Ann");
	}

	@After
	public void tearDown() {
		signedIn.stop();
	}

	@Test
	public void selectedPhotoIsDeletedFromTheCache() throws Exception {
		long friend = signedIn.friend("device-clear-b", "Bob").uid;
		ImageChatMessage photo = new ImageChatMessage();
		photo.setSessionid(String.valueOf(friend));
		photo.setFromuid(friend);
		photo.setImgUrl("http://127.0.0.1:18080/files/photo.jpg");
		photo.setPrevUrl("http://127.0.0.1:18080/files/photo-prev.jpg");
		ChatMessageSender.saveSessionMessage(photo, 0);
		// The cached copy sits at the path FileCacheStore gives for this photo's image URL, so the
		// clear-data screen lists it as the stored file of this message. The parent directories
		// are made first because a new test's cache directory may not exist yet.
		final File cached = new File(FileCacheStore.getCacheFilePath(photo.getImgUrl()));
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		// The bytes are never read back; the file only has to exist, with some size, until the
		// delete.
		out.write(new byte[2048]);
		out.close();

		GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		settings.findViewById(R.id.row_general).performClick();
		View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// No language item: the one here opened the groups-nearby language picker.
		assertNull(SignedIn.findByText(menu, settings.getString(R.string.settings_title_language)));
		SignedIn.findByText(menu, settings.getString(R.string.profile_generalsettings_general_cleardata)).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(ClearDataActivity.class.getName(), next.getComponent().getClassName());

		final ClearDataActivity clear = Robolectric.buildActivity(ClearDataActivity.class, next).setup().get();
		final ListView list = (ListView) clear.findViewById(R.id.listview);
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list fills after setup, so the test polls until the adapter is set and holds
				// two rows instead of reading it right away.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		View delete = clear.findViewById(R.id.delect_data);
		// Delete stays off while no row is selected.
		assertFalse(delete.isEnabled());

		// Selects the row at position 1, passing 1 as both position and id; the delete below acts
		// on this selection.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(delete.isEnabled());
		delete.performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return clear.findViewById(R.id.text_em).getVisibility() == View.VISIBLE;
			}
		});
		// The file is gone from disk, and with nothing left selected, Delete is off again.
		assertFalse(cached.exists());
		assertFalse(delete.isEnabled());
		// With nothing stored, the empty state says so.
		assertEquals(clear.getString(R.string.clear_data_empty),
				((TextView) clear.findViewById(R.id.text_em)).getText().toString());
	}
}
