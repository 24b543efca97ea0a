/*
 * Receives tap, delete-click and long-press events from an ImageWithDelete item.
 */
package com.braranor.sollezo.uiwidget;

public interface ImageDeleteCallback {

	public void onItemTap(ImageWithDelete item);
	public void onItemDeleteClick(ImageWithDelete item);
	public void onItemLongPress(ImageWithDelete item);
	
}
