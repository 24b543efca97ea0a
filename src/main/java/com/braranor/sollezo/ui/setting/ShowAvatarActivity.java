/*
 * Full-screen viewer for one avatar, found either by a user index extra or by an avatar hash
 * extra. It finishes at once when no hash is available. If the full-size image is not in AQuery's
 * file cache, a progress bar shows and a sized version loads through AvatarLoadCallback. Otherwise
 * the cached full image is shown directly. Taps on the picture and the scale and rotate buttons go
 * to their own listener classes.
 */
package com.braranor.sollezo.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.image.ImageUrls;
import com.braranor.sollezo.ui.base.KeyboardUtil;
import com.braranor.sollezo.ui.basic.view.CocoPictureView;
import com.braranor.sollezo.util.Logger;

public class ShowAvatarActivity extends KeyboardUtil {
    private String avatarHash;
    private AQuery avatarQuery;
    CocoPictureView pictureView = null;
    private Button scaleBigButton;
    private Button scaleSmallButton;
    private Button rotateButton;
    ProgressBar progressBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFullScreen();
        
        setContentView(R.layout.picture_viewer);
        		
        // An index of -1 means none was given, and the hash is read from the "intent_avatar_hash"
        // extra instead.
        int cocoIdIndex = getIntent().getIntExtra("cocoIdIndex", -1);
        if (cocoIdIndex != -1) {
            CachedUser user = UserManager.getUserByIndex(cocoIdIndex);
            // A missing user or hash logs an error and finishes. The return stops the rest of
            // onCreate, which needs the hash.
            if (user == null || user.getAvatarHash() == null) {
                Logger.error("ShowAvatarActivity", "ShowAvatarActivity userinfo == null", true);
                finish();
                return;
            }
            avatarHash = user.getAvatarHash();
        } else {
            avatarHash = getIntent().getStringExtra("intent_avatar_hash");
        }  
        // This check also catches an intent that has neither extra.
        if (avatarHash == null) {
            Logger.error("ShowAvatarActivity", "ShowAvatarActivity m_avatar == null", true);
            finish();
            return;
        }
        
        avatarQuery = new AQuery(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        pictureView = (CocoPictureView) findViewById(R.id.pic_view); 
        
        // download the image unless the full-size version is already cached
        boolean cached = avatarQuery.getCachedFile(ImageUrls.getFullUrl(avatarHash)) != null;
        // The cache test uses the full-size URL, but the download is of the sized URL, with memory
        // and file caching on and no target width or fallback image.
        if(!cached) {
            progressBar.setVisibility(View.VISIBLE);
            ((AQuery) avatarQuery
                    .id(pictureView))
                    .image(ImageUrls.getSizedUrl(avatarHash, 0),
                        true, true, 0, 0, new AvatarLoadCallback(this));
        } else {
            // Passing null makes showBitmap read the full-size image straight from AQuery's cache.
            showBitmap(null);
        }
        
        pictureView.setOnClickListener(new PictureClickListener(this));
        
        scaleBigButton = (Button)findViewById(R.id.scale_big_btn);
        scaleSmallButton = (Button)findViewById(R.id.scale_small_btn);
        rotateButton = (Button)findViewById(R.id.rotate_btn);
        
        scaleBigButton.setOnClickListener(new ScaleBigListener(this));
        scaleSmallButton.setOnClickListener(new ScaleSmallListener(this));
        rotateButton.setOnClickListener(new RotateListener(this));

    }
    
    private void showBitmap(Bitmap bitmap)
    {
        // The null branch shows the cached full-size image. A non-null bitmap is preset as the
        // placeholder while the full-size URL loads, with file caching only.
        if(bitmap == null) {
            ((AQuery) avatarQuery
                    .id(pictureView))
                    .image((avatarQuery.getCachedImage(ImageUrls.getFullUrl(avatarHash))));
        } else {
            ((AQuery) avatarQuery
                    .id(pictureView))
                    .image(ImageUrls.getFullUrl(avatarHash), false, true, 0, 0,new AvatarBitmapCallback(this, bitmap).preset(bitmap));
        }
    }

    protected void setFullScreen() {
        // FLAG_FORCE_NOT_FULLSCREEN is cleared as well, because while set it overrides
        // FLAG_FULLSCREEN and the status bar would stay.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
