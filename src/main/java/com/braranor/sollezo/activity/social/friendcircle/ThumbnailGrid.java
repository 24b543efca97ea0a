/*
 * Fills a FrameLayout with a thumbnail layout for a moment's images. The constructor stores the
 * list and container and calls populate at once, which clears the container and picks a one-,
 * two-, three- or four-tile layout by image count. Each tile loads a size-suffixed URL from
 * resizeUrl, and when a bitmap arrives the container background is cleared, removing the
 * placeholder SelfMomentItem sets before it builds the grid.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.utils.AppUtils;

import java.util.List;

public class ThumbnailGrid
{
    Context context;

    List<ImageBlob> imageBlobs;
    FrameLayout container;
    private final static String TAG = "d";

    /**
     * A null list returns before any field is set, so the container is left as it was, not even
     * cleared.
     */
    public ThumbnailGrid(Context contex, List<ImageBlob> imageBlobs, FrameLayout container)
    {
        if(imageBlobs==null)
            return;

        this.imageBlobs = imageBlobs;
        this.context = contex;
        this.container = container;

        populate(container);

    }

    private void populate(FrameLayout container){

        // The container is emptied before the count check, so a list of 0 or of more than 9 images
        // leaves it blank.
        if(container!=null)
            container.removeAllViews();

        View thumbnails;
        switch(this.imageBlobs.size())
        {
        case 0:
            return;
        case 1:
            thumbnails = buildOneImage();
            break;
        case 2:
            thumbnails = buildTwoImages();
            break;
        case 3:
            thumbnails = buildThreeImages();
            break;
        // Four to nine images share the four-tile layout, which shows only the first four; for
        // example 7 images show items 0 to 3.
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            thumbnails = buildFourImages();
            break;
        default:
            return;
        }
        container.addView(thumbnails);
    }

    private View buildOneImage(){

        View one = LayoutInflater.from(context).inflate(R.layout.self_moment_thumb_one, null);
        ImageViewEx thumb1 = (ImageViewEx) one.findViewById(R.id.self_moment_item_thumb_1);

        if(imageBlobs != null && imageBlobs.size()>=1){
            String imgUrl = imageBlobs.get(0).imgUrl;
            // A single image gets one tile 74 dp square.
            loadThumb(imgUrl, 74, 74, thumb1);
        }

        return one;
    }

    private View buildTwoImages(){

        View two = LayoutInflater.from(context).inflate(R.layout.self_moment_thumb_two, null);
        ImageViewEx thumb1 = (ImageViewEx) two.findViewById(R.id.self_moment_item_thumb_1);
        ImageViewEx thumb2 = (ImageViewEx) two.findViewById(R.id.self_moment_item_thumb_2);

        if (imageBlobs != null && imageBlobs.size() >= 2) {
            String imgUrl = imageBlobs.get(0).imgUrl;
            // Two images get two tiles, each 37 dp wide and 74 dp high.
            loadThumb(imgUrl, 37, 74, thumb1);

            imgUrl = imageBlobs.get(1).imgUrl;
            loadThumb(imgUrl, 37, 74, thumb2);
        }

        return two;
    }

    private View buildThreeImages(){

        View three = LayoutInflater.from(context).inflate(R.layout.self_moment_thumb_three, null);

        ImageViewEx thumb1 = (ImageViewEx) three.findViewById(R.id.self_moment_item_thumb_1);
        ImageViewEx thumb2 = (ImageViewEx) three.findViewById(R.id.self_moment_item_thumb_2);
        ImageViewEx thumb3 = (ImageViewEx) three.findViewById(R.id.self_moment_item_thumb_3);

        if (imageBlobs != null && imageBlobs.size() >= 3) {
            String imgUrl = imageBlobs.get(0).imgUrl;
            // The first tile is 37 by 74 dp, the other two 37 by 37 dp.
            loadThumb(imgUrl, 37, 74, thumb1);

            imgUrl = imageBlobs.get(1).imgUrl;
            loadThumb(imgUrl, 37, 37, thumb2);

            imgUrl = imageBlobs.get(2).imgUrl;
            loadThumb(imgUrl, 37, 37, thumb3);
        }

        return three;
    }

    private View buildFourImages(){

        View four = LayoutInflater.from(context).inflate(R.layout.self_moment_thumb_four, null);

        ImageViewEx thumb1 = (ImageViewEx) four.findViewById(R.id.self_moment_item_thumb_1);
        ImageViewEx thumb2 = (ImageViewEx) four.findViewById(R.id.self_moment_item_thumb_2);
        ImageViewEx thumb3 = (ImageViewEx) four.findViewById(R.id.self_moment_item_thumb_3);
        ImageViewEx thumb4 = (ImageViewEx) four.findViewById(R.id.self_moment_item_thumb_4);

        if (imageBlobs != null && imageBlobs.size()>=4) {
            String imgUrl = imageBlobs.get(0).imgUrl;
            loadThumb(imgUrl, 37, 37, thumb1);

            imgUrl = imageBlobs.get(1).imgUrl;
            loadThumb(imgUrl, 37, 37, thumb2);

            imgUrl = imageBlobs.get(2).imgUrl;
            loadThumb(imgUrl, 37, 37, thumb3);

            imgUrl = imageBlobs.get(3).imgUrl;
            loadThumb(imgUrl, 37, 37, thumb4);
        }

        return four;
    }

    private String resizeUrl(String imgUrl, int widthDP, int heightDP)
    {
        if (imgUrl == null)
            return null;

        if(!imgUrl.startsWith("http://"))
            return imgUrl;

       // The dp sizes become pixels for this screen, so the requested image size follows the
       // tile's size on the device.
       int width = AppUtils.dpToPx(context, widthDP);
       int height = AppUtils.dpToPx(context, heightDP);

       int end = imgUrl.lastIndexOf(".");
       String newimgUrl = imgUrl;
       if(end!=-1){
           newimgUrl = imgUrl.substring(0, end) + "_" + width + "x" + height + ".jpg";
       }
       AZusLog.d(TAG, "newimgUrl1 = " + newimgUrl);
       return newimgUrl;
    }

    private void loadThumb(String imgUrl, int width, int height, final ImageViewEx imageView){

        // imageView is final so the handler can set the bitmap on it once the image is ready.
        imageView.loadCustLayoutImage(resizeUrl(imgUrl, width, height),new ImageViewEx.CustLayoutHandler(){
            @Override
            public void layout(Bitmap bm)
            {
                imageView.setImageBitmap(bm);
                // Clearing the container background removes the placeholder once a bitmap arrives.
                if(container!=null) {
					container.setBackgroundDrawable(null);
				}
            }
        });
    }


}
