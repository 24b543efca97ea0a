/*
 * Previews the selected photos before sending. A pager over PicSelection.selectedPaths opens on
 * the last photo, and the title shows the position out of the total. A fresh thread runs the
 * runnable, and the grid gets its adapter once setBitmaps receives bitmaps. The original-size
 * option appears as a checkbox image plus the photo name, both driven by PicSelection.original.
 */
package com.braranor.sollezo.ui.chat.sendPicView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.base.BaseActivity;

import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;

public class SendPicViewActivity extends BaseActivity {

	int currentIndex;

	private int screenHeight;
	private String picPath;

	private LinearLayout fullImageView;
	private GridView thumbGrid;
	
	int screenWidth;

	boolean pending = false;

	SendPicPagerAdapter pagerAdapter;
	SendPicThumbAdapter thumbAdapter;

	HackyViewPager mVp;
	ImageView fullImage;
	TextView fullText;
	
	LayoutInflater inflater;
	
	Handler handler = new SendPicHandler(this);
	
	Runnable runnable = new SendPicRunnable(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.send_pic_view_main);
		bindViews();
		readIntent();
		setupViews();
		bindListeners();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Drops the base content view's background on every resume.
		contentView.setBackgroundDrawable(null);
	}
	
	private void bindViews() {
		mVp = (HackyViewPager) findViewById(R.id.HackyViewPager);
		fullImage = (ImageView)findViewById(R.id.pic_full_img);
		fullText = (TextView)findViewById(R.id.pic_full_text1);
		thumbGrid = (GridView)findViewById(R.id.gridview);
		fullImageView = (LinearLayout)findViewById(R.id.pic_full_img_view);
	}
	
	
	private void readIntent() {
		Intent intent = getIntent();

		picPath = intent.getStringExtra("pic_path");
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
	}

	@SuppressLint("NewApi")
	private void setupViews(){
		setLeftButton(R.string.Cancel, true, false);
		setRightButton(R.string.send, true);
		pagerAdapter = new SendPicPagerAdapter(this, PicSelection.selectedPaths);
		mVp.setAdapter(pagerAdapter);
		// A transparent selector, so tapping a grid cell shows no highlight.
		thumbGrid.setSelector(new ColorDrawable(0));
		// Requires at least one selected path: with none, currentIndex is -1 and get(-1) throws.
		// With three paths the index is 2 and the title reads 3/3, since currentIndex + 1 is added
		// as numbers before the string join.
		currentIndex=PicSelection.selectedPaths.size()-1;
		mVp.setCurrentItem(currentIndex, true);
		fullText.setText(PicSelection.formatName(PicSelection.selectedPaths.get(currentIndex)));
		// Hidden first and shown again below only when the original option is on.
		fullText.setVisibility(View.GONE);
		setTitle(currentIndex +1+"/"+PicSelection.selectedPaths.size());
		
		new Thread(runnable).start();
		if (!PicSelection.original) {
			fullImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_general_unchecked));
			fullText.setVisibility(View.GONE);
		}else{		
			fullImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_general_checked));
			fullText.setVisibility(View.VISIBLE);
		}
	}

	
	private void bindListeners() {
		thumbGrid.setOnItemClickListener(new SendPicThumbClickListener(this));
		
		getLeftButton().setOnClickListener(new SendPicLeftListener(this));
		
		getRightButton().setOnClickListener(new SendPicRightListener(this));
		
		fullImageView.setOnClickListener(new SendPicFullClickListener(this));
		mVp.setOnPageChangeListener(new SendPicPageListener(this));
	}
	
	private void setBitmaps(ArrayList<Bitmap> bitmaps) {
		// The bitmaps are stored in PicSelection before the new adapter is created and attached.
		if (bitmaps != null){
			PicSelection.bitmaps.clear();
			PicSelection.bitmaps.addAll(bitmaps);
			thumbAdapter = new SendPicThumbAdapter(this);
			thumbGrid.setAdapter(thumbAdapter);
		}
	}
	
}
