/*
 * Captures an ImageView's window position, size and drawable, plus scale factors between the
 * drawable's intrinsic size and the view. fromView builds one and also keeps it in the static
 * lastSelected.
 */
package com.braranor.sollezo.activity.chat;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.utils.AppUtils;

public class PictureItemData {

	/**
	 * Loaded once, when the class loads, from the application context; stands in for any drawable
	 * that is not a BitmapDrawable.
	 */
	private static Drawable defaultDrawable = CocoApplication.getAppContext().getResources().getDrawable(R.drawable.pic_drawable_default);
	public int x;
	public int y;
	public int width;
	public int height;

	public Drawable drawable;

	public float scaleX;
	public float scaleY;
	public float fitScale;
	public float zoomFactor = 1;
	public int intrinsicWidth;
	public int intrinsicHeight;

	public View view;

	public View parent;

	public long itemId;

	public AdapterView adapter;

	public static PictureItemData lastSelected;
	
	public static PictureItemData fromView(AdapterView adapter, long posotion, ImageView imageView){
		// Returns null, leaving lastSelected unchanged, when there is no view or no drawable.
		if(imageView == null || imageView.getDrawable() == null){
			return null;
		}
		PictureItemData data = new PictureItemData();
		int coords[] = new int[2];
		imageView.getLocationInWindow(coords);
		AZusLog.d("PictureItemData", "coords[0] == " + coords[0] + " coords[1] == " + coords[1]);
		data.adapter = adapter;
		data.itemId = posotion;
		data.x = coords[0];
		// Window coordinates include the status bar; subtracting its height measures y from below
		// it.
		data.y = coords[1] - AppUtils.getStatusBarHeight();
		if(imageView.getDrawable() instanceof BitmapDrawable){
			data.drawable = (BitmapDrawable)imageView.getDrawable();
		}else{
			data.drawable = defaultDrawable;
		}
		data.width = imageView.getWidth();
		data.height = imageView.getHeight();
		data.intrinsicWidth = data.drawable.getIntrinsicWidth();
		data.intrinsicHeight = data.drawable.getIntrinsicHeight();
		data.view=imageView;
		// parent and adapter both hold the same AdapterView.
		data.parent=adapter;
		data.computeScale();
		lastSelected= data;
		return data;
	}
	
	public void computeScale(){
		// Intrinsic 200x100 in a 100x100 view gives scaleX 2 and scaleY 1. Since 200*100 >
		// 100*100, fitScale = 100/100 = 1, the larger of the two view/intrinsic ratios, so the
		// scaled drawable covers the view. A zero view size gives an infinite or NaN float, not an
		// exception.
		scaleX = (float)this.intrinsicWidth/(float)this.width;
		scaleY = (float)this.intrinsicHeight/(float)this.height;
		if(this.intrinsicWidth*this.height>this.width*this.intrinsicHeight){
			fitScale = (float)this.height/(float)this.intrinsicHeight;
		}
		else{
			fitScale = (float)this.width/(float)this.intrinsicWidth;
		}
	}
}
