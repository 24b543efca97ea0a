package com.obrilia.android.image;

import android.graphics.drawable.Drawable;

/**
 * Desc: 要在ImageView上显示动态图片，要做以下操作： 内存缓存 磁盘缓存 过期策略
 */
public interface ImageViewBase
{

    /**
     * 加载图片
     * 
     * @param url
     * @param placeHolder 默认图片
     */
    public void loadImage(String url, Drawable placeHolder);

    /**
     * 加载图片
     * 
     * @param url
     */
    public void loadImage(String url);
}
