package com.braranor.sollezo.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.braranor.sollezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The secret photo confirm screen shows the photo behind its buttons; the time steps the view time
 * down, and send hands the photo and its time back to the screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretPhotoConfirmActivityTest {

    @Test
    public void showsThePhotoAndSendsItWithTheChosenTime() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "secret.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 40 by 30 PNG, so the activity has an image to decode from the path; PNG ignores
        // the quality of 100.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closed before the activity starts, so the file is complete when it is read.
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecretPhotoConfirmActivity.class);
        intent.putExtra("intent_picture_path", photo.getPath());
        SecretPhotoConfirmActivity activity =
                Robolectric.buildActivity(SecretPhotoConfirmActivity.class, intent).create().start().resume().get();

        assertNotNull(((BitmapDrawable) activity.findViewById(R.id.back_view).getBackground()).getBitmap());
        TextView time = (TextView) activity.findViewById(R.id.time);
        // The time starts at 10s, and one tap steps it down by one second.
        assertEquals("10s", time.getText().toString());
        time.performClick();
        assertEquals("9s", time.getText().toString());

        activity.findViewById(R.id.secret_send).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(photo.getPath(), shadow.getResultIntent().getStringExtra("intent_picture_path"));
        // The result carries the time as the int shown, 9; the default 0 would mean the extra was
        // left out.
        assertEquals(9, shadow.getResultIntent().getIntExtra("intent_secret_time", 0));
    }
}
