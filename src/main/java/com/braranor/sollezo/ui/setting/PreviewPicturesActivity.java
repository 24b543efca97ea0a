/*
 * Shows up to four of a user's pictures in a ViewPager, with the title showing the position as
 * "n/total". onCreate reads the uid and a starting slot from the intent, gathers the non-null
 * picture URLs into pictureUrls and converts the slot into a list position (currentIndex). When
 * that user is updated while the screen is visible, OnPreviewMessageUpdateTask is posted to the UI
 * thread; refreshPictures rebuilds the list, pre-caches images and refreshes the pager.
 * dispatchTouchEvent swallows two exception types from the superclass's touch dispatch.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.image.ImageUrls;
import com.braranor.sollezo.ui.base.BaseActivity;

import java.util.LinkedList;

public class PreviewPicturesActivity extends BaseActivity {

    private ViewPager pager;
    private ImageView backImage;
    /**
     * Picture URLs
     */
    final LinkedList<String> pictureUrls = new LinkedList<String>();
    private int uid;
    int currentIndex;
    private PreviewPagerAdapter pagerAdapter = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftButton(R.string.Back, true, true);    
        setContentLayout(R.layout.preview_pictures);
        // A missing uid extra gives -1, and the else branch then finishes the activity without
        // building any views.
        this.uid = this.getIntent().getIntExtra("intent_uid", -1);
        int index = this.getIntent().getIntExtra("intent_index", -1);
        
        if (this.uid != -1) {
            int number = 4;
            // A starting slot outside 0 to 3, including the -1 used when the extra is missing, is
            // reset to slot 0.
            if (index < 0 || index >= number) {
                index = 0;
            }
            
            this.pager = (ViewPager)findViewById(R.id.preview_wink_pager);
            this.backImage = (ImageView)findViewById(R.id.backImage);
            this.pager.setOnPageChangeListener(new OnPreviewPageChangeListener(this));
            
            CachedUser user = UserManager.getUser(this.uid);
            
            for (int i = 0; i < number; ++i) {
                String pictureUrl = user.getPicture(i);
                if (pictureUrl != null) {
                    // Slots with no picture are skipped, so currentIndex is the position in the
                    // compacted list, not the slot number. For example, with slots 1 and 3 filled
                    // and index 3, the list is [slot1, slot3], currentIndex is 1 and the title
                    // becomes "2/2".
                    if (index == i) {
                        this.currentIndex = this.pictureUrls.size();
                    }
                    this.pictureUrls.add(pictureUrl);
                }
            }
                    
            // With no pictures at all, backImage is shown instead of the pager; currentIndex stays
            // 0, which fails the size check below, so no page is selected and no title is set.
            if (this.pictureUrls.size() == 0) {
                this.pager.setVisibility(View.GONE);
                this.backImage.setVisibility(View.VISIBLE);
            } else {
                this.pager.setVisibility(View.VISIBLE);
                this.backImage.setVisibility(View.GONE);
            }
            this.pagerAdapter = new PreviewPagerAdapter(this);
            this.pager.setAdapter(this.pagerAdapter);
            // If the requested slot was empty, currentIndex keeps its default of 0, which selects
            // the first picture when any exist.
            if (this.currentIndex >= 0 && this.currentIndex < this.pictureUrls.size()) {
                this.pager.setCurrentItem(currentIndex);
                setTitle(String.format("%d/%d", this.currentIndex + 1,
                    this.pictureUrls.size()));
            }
        } else {
            finish();
        }
    }

    
    @Override
    public void onUserUpdated(CachedUser user) {
        super.onUserUpdated(user);
        // Updates for other users are ignored, and so are updates arriving while the screen is not
        // visible; the work is posted to the UI thread because this callback may arrive on another
        // one.
        if (user != null && user.getUid() == this.uid) {
            if (this.isVisible()) {
                runOnUi(new OnPreviewMessageUpdateTask(this));
            }
        }     
    }


    /**
     * Refresh pictures
     */
    final void refreshPictures(int index) {      
        // Rebuilds pictureUrls from scratch in the same slot order as onCreate. If the slot at
        // index is now empty, currentIndex keeps its previous value, and the bound check at the
        // end skips the selection when that value no longer fits.
        CachedUser user = UserManager.getUser(this.uid);
        this.pictureUrls.clear();
        int number = 4;
        for (int i = 0; i < number; ++i) {
            String pictureUrl = user.getPicture(i);
            if (pictureUrl != null) {
                if (index == i) {
                    this.currentIndex = this.pictureUrls.size();
                }
                this.pictureUrls.add(pictureUrl);
                // Pre-caches every picture from the requested slot onward: with index 2, slots 2
                // and 3 are cached, if present. A negative index caches nothing.
                if (index >= 0 && index <= i) {
                    new com.androidquery.AQuery(this).cache(ImageUrls.getUrl(pictureUrl), 0);
                }
            }
        }
        // The adapter is created only if onCreate did not create one; otherwise it is told to
        // refresh in place, so the pager keeps the same adapter.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new PreviewPagerAdapter(this);
            this.pager.setAdapter(this.pagerAdapter);
        } else {
            this.pagerAdapter.refresh();
        }
        if (this.currentIndex >= 0 && this.currentIndex < this.pictureUrls.size()) {
            this.pager.setCurrentItem(currentIndex);
            setTitle(String.format("%d/%d", this.currentIndex + 1,
                this.pictureUrls.size()));
        }
    }
    /**
     * An IllegalArgumentException or ArrayIndexOutOfBoundsException thrown during the superclass's
     * touch dispatch is printed and the event is reported as not handled (false) instead of
     * crashing the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {       
        boolean value = false;
        try{
            value = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    
}
