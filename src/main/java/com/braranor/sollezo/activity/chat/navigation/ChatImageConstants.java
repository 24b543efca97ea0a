/*
 * Holds pixel widths and file-name suffixes for chat images, computed once from density and screen
 * size when the interface is first initialized.
 */
package com.braranor.sollezo.activity.chat.navigation;

import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.display.ScreenUtil;

public interface ChatImageConstants {

    int imageWidth = AppUtils.dpToPx(210);

    int thumbWidth = AppUtils.dpToPx(208);

    int bigImageWidth = AppUtils.dpToPx(226);

    int smallImageWidth = AppUtils.dpToPx(136);
    
    //图片大小后缀的形式
    String sizeSuffix = ("_" + AppUtils.getImageSize() + "x" + AppUtils.getImageSize() + ".jpg");
    
    // 图片大小后缀的形式
 	String thumbSuffix = ("_" + AppUtils.getThumbSize() + ".jpg");

 	/**
 	 * This is the screen width minus 64dp, and screenSuffix embeds the resulting pixel value.
 	 */
 	int screenImageWidth = ScreenUtil.getScreenWidth() -AppUtils.dpToPx(64);

 	String screenSuffix = ("_" + screenImageWidth + ".jpg");
}
