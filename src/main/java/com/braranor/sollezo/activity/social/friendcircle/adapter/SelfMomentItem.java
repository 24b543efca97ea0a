/*
 * Binds one moment to a row of the user's own moments list: day and month column, image grid, body
 * text, image count and an optional place name. createView caches the child views in the
 * ViewHolder, and bindAdView reads them back and fills them from the topic. Clicks on the comment
 * area go to the TopicClickListener, and showDate decides whether the row shows its date.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.social.friendcircle.SelfMomentActivity;
import com.braranor.sollezo.activity.social.friendcircle.ThumbnailGrid;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.MultiImagesBlob;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.Date;
import java.util.List;

public class SelfMomentItem extends BaseListItem {

    SnsTopicModel topic;
    Context context;
    TopicClickListener listener;

    /**
     * When false the date views are made invisible, not gone, so rows without a date keep the same
     * column width.
     */
    boolean showDate;

    public SelfMomentItem(Context context, SnsTopicModel model,
                          boolean showDate, TopicClickListener listener) {
    	

        this.topic = model;
        this.context = context;
        this.listener = listener;
        this.showDate = showDate;
    }

    @Override
    public View createView(Context context, ViewHolder h, int position, ViewGroup parent) {
    	
        View view = super.createView(context, h, position, parent);
        h.cacheView(view, R.id.list_item_self_moment_date_layout);
        h.cacheView(view, R.id.list_item_self_moment_day);
        h.cacheView(view, R.id.list_item_self_moment_month);
        h.cacheView(view, R.id.list_item_self_moment_pic_layout);
        h.cacheView(view, R.id.list_item_self_moment_text);
        h.cacheView(view, R.id.list_item_self_moment_moment_count);
        h.cacheView(view, R.id.list_item_self_moment_location);
        h.cacheView(view, R.id.list_item_self_comment_click_item);
        
        return view ;
    }

    
    @Override
    public void bindAdView(ViewHolder h, int position, View view,
                           ViewGroup parent) {
        
    	LinearLayout headView = (LinearLayout)h.getView2(R.id.friend_circle_topic_headview);
    	TextView tvDay = (TextView) h
    			.getView2(R.id.list_item_self_moment_day);
        TextView tvMonth = (TextView) h
                .getView2(R.id.list_item_self_moment_month);
        FrameLayout frameLayout = (FrameLayout) h.getView2(R.id.list_item_self_moment_pic_layout);
        final TextView countView = (TextView) h.getView2(R.id.list_item_self_moment_moment_count);
        final TextView locationView = (TextView) h.getView2(R.id.list_item_self_moment_location);
        final RelativeLayout commentLayout = (RelativeLayout) h.getView2(R.id.list_item_self_comment_click_item);
        final TextView textView = (TextView) h
                .getView2(R.id.list_item_self_moment_text);
    	
        // The topic's blob is cast to MultiImagesBlob; its image list feeds both the count text
        // and the thumbnail grid.
        MultiImagesBlob blob = (MultiImagesBlob)topic.getBlob();
        List<ImageBlob> imageBlobs = blob.getBlobs();
        // With a null list this bind does not set the count text.
        if(imageBlobs!=null)
        	countView.setText( context.getString(R.string.moments_num_moment, imageBlobs.size()) );

        //location 
        if( (MultiImagesBlob) topic.getBlob() !=null &&
        		blob.getGeo()!=null && !TextUtils.isEmpty(blob.getGeo().poiname)){
        	
        	// The place name is prefixed with a spaced middle dot, for example "  ·  Park".
        	locationView.setText("  \u00b7  "+blob.getGeo().poiname);
        	locationView.setVisibility(View.VISIBLE);
        }
        else{
        	locationView.setText("");
        	// Invisible keeps the view's space in the row.
        	locationView.setVisibility(View.INVISIBLE);
        }
        
        commentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 if (listener != null) {
					 listener.onClick();
				 }
			}
		});
        
    	//缩略图
    	frameLayout.setBackgroundResource(R.drawable.shape_moments_pic_default_bg);
        // The placeholder background is set first; ThumbnailGrid clears it once a thumbnail bitmap
        // loads and leaves it for a null list.
        new ThumbnailGrid(this.context, imageBlobs,frameLayout);

		//正文内容
        if(topic.getContent()!=null)
        {
        	// The emoji factory is installed before setText with BufferType.SPANNABLE so the text
        	// is built through it.
        	textView.setSpannableFactory(new EmojiSpannableFactory(textView));
        	textView.setText(topic.getContent(), TextView.BufferType.SPANNABLE);
        }else{
        	textView.setText("");
        }
    	
        //是否显示日期 
        if ( showDate ) {
        	
        	tvMonth.setVisibility(View.VISIBLE);
        	tvDay.setVisibility(View.VISIBLE);
        	
            // srvtime is read as milliseconds since the epoch, and getMonth and getDate work in
            // the device's default time zone.
            Date date = new Date(topic.srvtime);
            
            int month = date.getMonth();
            int day = date.getDate();
            
            // getMonth is zero-based, so a March time gives 2 and "Mar"; getDate gives the day of
            // the month, 1 to 31.
            tvMonth.setText(""+SelfMomentActivity.MONTH_NAMES[month]);
            tvDay.setText(""+day);
            
        }else
        {
        	tvMonth.setVisibility(View.INVISIBLE);
        	tvDay.setVisibility(View.INVISIBLE);
        }
        
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.list_item_self_moment_item;
    }
}
