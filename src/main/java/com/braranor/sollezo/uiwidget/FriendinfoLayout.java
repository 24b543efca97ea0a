/*
 * Builds a vertical block of profile rows: three label/value text rows (country, phone, status)
 * and one row of picture thumbnails. All rows are inflated once in init and kept in items at fixed
 * positions, which the setters rely on. Each text setter and setPics calls refreshItems.
 * refreshItems shows the whole container only while some row is visible and hides the top divider
 * on the first visible row. A click on the picture row is forwarded to the registered Callback2
 * only after setUid has stored a uid other than -1.
 */
package com.braranor.sollezo.uiwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.List;

public class FriendinfoLayout extends LinearLayout{
    private Context context;
    private View container;
    private LinearLayout itemsContainer;
    private List<InfoItem> items;
    /**
     * -1 means no uid has been set; picture-row clicks are ignored until setUid stores another
     * value.
     */
    private long uid = -1;
    Callback2 clickListener;
    @SuppressLint("NewApi")
    public FriendinfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FriendinfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FriendinfoLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // No parent is passed here; the inflated view is attached later by the addView call at the
        // end of init.
        container =  LayoutInflater.from(context).inflate(R.layout.friendinfo_item_contaioner, null);
        itemsContainer = (LinearLayout)container.findViewById(R.id.info_container);

        // The order of these adds fixes the indexes the setters cast against: 0 country, 1 phone,
        // 2 status, 3 pictures. Reordering them breaks those casts.
        items = new ArrayList<InfoItem>();
        TextItem countryItem = new TextItem(context.getString(R.string.friend_country), "");
        items.add(countryItem);
        TextItem phoneItem = new TextItem(context.getString(R.string.more_phone), "");
        items.add(phoneItem);
        TextItem aboutMeItem = new TextItem(context.getString(R.string.friend_status), "");
        items.add(aboutMeItem);
        InfoItem momentsItem = new PicsItem();
        items.add(momentsItem);
        momentsItem.getView().setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(uid == -1){
                    return;
                }
                if(clickListener != null){
                    clickListener.execute();
                }
            }
        });

        for(InfoItem item : items){
            itemsContainer.addView(item.getView());
        }
        this.addView(container);
        // Every row starts GONE, so the container starts hidden too; refreshItems shows it once a
        // row becomes visible.
        container.setVisibility(GONE);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAboutMe(String content){
        ((TextItem)items.get(2)).getValueView().setMaxLines(100);
        ((TextItem)items.get(2)).setValue(content);
    }

    public void setRegion(String region){
        ((TextItem)items.get(0)).setValue(region);
    }

    public void setphone(Spannable phone){
        ((TextItem)items.get(1)).setValue(phone);
    }

    public void setphone(String phone){
        ((TextItem)items.get(1)).setValue(phone);
    }

    public void setMomentsPics(List<String> urls){
        ((PicsItem)items.get(3)).setPics(urls);
    }

    /**
     * Only toggles the picture row; it does not call refreshItems, so the container and dividers
     * update on the next setter call.
     */
    public void setPicVisibility(boolean visible) {
        ((PicsItem)items.get(3)).setVisible(visible);
    }


    // Shows the container only if some item is visible; the first visible item hides its top divider
    private void refreshItems(){
        // Example: country GONE, phone VISIBLE, status VISIBLE, pictures GONE gives index 1. The
        // phone divider is hidden and the status divider shown; rows that are not visible keep
        // whatever divider state they had.
        int index = getfirstVisibleIndex();
        if(index == -1){
            container.setVisibility(GONE);
        }else{
            container.setVisibility(VISIBLE);
        }
        for(int i = 0; i < items.size(); i++){
            if(i != index && items.get(i).getView().getVisibility() == VISIBLE){
                items.get(i).setTopLineVisible(true);
            } else if (i == index) {
                items.get(i).setTopLineVisible(false);
            }
        }
    }

    /**
     * Returns the first VISIBLE row in items order, or -1 when none is visible.
     */
    private int getfirstVisibleIndex(){
        int index = -1;
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).getView().getVisibility() == VISIBLE){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Common view access for rows, so refreshItems can treat text and picture rows alike.
     */
    interface InfoItem {
        View getView();
        void setTopLineVisible(boolean visible);
    }

    class TextItem implements InfoItem{
        private View root;
        private TextView labelView;
        private TextView valueView;
        private View topLine;

        private TextItem(String label, String value){
            root = LayoutInflater.from(context).inflate(R.layout.friendinfo_item_layout, null);
            labelView = (TextView)root.findViewById(R.id.left_tv);
            valueView = (TextView)root.findViewById(R.id.right_tv);
            topLine = root.findViewById(R.id.top_line);
            labelView.setText(label);
            EmojiSpannableFactory.setEmojiText(valueView, value);
            // The row stays hidden whatever the initial value is; only setValue can make it
            // visible.
            root.setVisibility(GONE);
        }

        public void setValue(String value){
            // A null or empty value hides the row instead of showing a blank value.
            if(!TextUtils.isEmpty(value)){
                EmojiSpannableFactory.setEmojiText(valueView, value);
                root.setVisibility(VISIBLE);
            }else{
                root.setVisibility(GONE);
            }
            refreshItems();
        }

        public void setValue(Spannable value){
            if(!TextUtils.isEmpty(value)){
                EmojiSpannableFactory.setEmojiText(valueView, value);
                root.setVisibility(VISIBLE);
            }else{
                root.setVisibility(GONE);
            }
            refreshItems();
        }

        @Override
        public void setTopLineVisible(boolean visible) {
           if(visible){
               topLine.setVisibility(VISIBLE);
           }else{
               topLine.setVisibility(GONE);
           }
        }

        @Override
        public View getView() {
            return root;
        }

        public TextView getValueView(){
            return valueView;
        }
    }

    class PicsItem implements InfoItem{
        private View root;
        private LinearLayout picLayout;
        private View topLine;

        /**
         * Starts hidden; setPics fills the row but never changes its visibility, only setVisible
         * does.
         */
        private PicsItem(){
            root = LayoutInflater.from(context).inflate(R.layout.friendinfo_item_piclayout, null);
            topLine = root.findViewById(R.id.top_line);
            picLayout =  (LinearLayout)root.findViewById(R.id.pic_layout);
            root.setVisibility(GONE);
        }

        public void setVisible(boolean visible) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setPics(List<String> urls){
            // Drops the previous thumbnails first, so a null or empty list leaves the row without
            // pictures.
            picLayout.removeAllViews();
            if(urls != null && !urls.isEmpty()){
                int picNum = urls.size();
                // Side length per thumbnail. Example: a 1080 px screen at density 3 gives (1080 -
                // 318 - 186) / 3 = 192 px, which equals the 64 dp cap of 192 px, so 192 is kept.
                int size =  (int)(ScreenUtil.getScreenWidth()-AppUtils.dpToPx(106.0F) - AppUtils.dpToPx(62.0F))/3;
                if(size >AppUtils.dpToPx(64.0F)){
                    size = (int)AppUtils.dpToPx(64.0F);
                }
                LayoutParams params = new LayoutParams(size, size);
                boolean isRtl;
                // Right-to-left placement is used only when the current language is "ar".
                String language = LanguageManager.getInstance().getCurrentLanguage();
                if(language != null && language.equals("ar")){
                    isRtl = true;
                }else{
                    isRtl = false;
                }
                if(isRtl){
                    // Spacer pushes the pictures to the right edge
                    LayoutParams dummyParam = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
                    dummyParam.weight = 1;
                    View dummy = new View(getContext());
                    picLayout.addView(dummy, dummyParam);
                    // Every thumbnail shares this one params object. The 18 dp gap goes on the
                    // left in right-to-left mode and on the right otherwise.
                    params.setMargins((int)AppUtils.dpToPx(18.0F), 0, 0, 0);
                }else{
                    params.setMargins(0, 0, (int)AppUtils.dpToPx(18.0F), 0);
                }
                List<ImageViewEx> ivs = new ArrayList<ImageViewEx>();
                for(int i = 0; i < picNum; i++){
                    ImageViewEx iv = new ImageViewEx(context);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    picLayout.addView(iv, params);
                    ivs.add(iv);
                }
                if(!isRtl){
                    for(int i = 0; i < picNum; i++){
                        String url = AppUtils.getThumbnailUrl(urls.get(i), size, size);
                        ivs.get(i).loadImage(url, getContext().getResources().getDrawable(R.drawable.pic_infor_default));
                    }
                }else{
                    // Views were added left to right, so reversing the URL order puts the first
                    // URL in the rightmost view. Example: with 3 URLs, ivs[0] gets urls[2] and
                    // ivs[2] gets urls[0].
                    for(int i = 0; i < picNum; i++){
                        String url = AppUtils.getThumbnailUrl(urls.get(picNum - 1 - i), size, size);
                        ivs.get(i).loadImage(url, getContext().getResources().getDrawable(R.drawable.pic_infor_default));
                    }
                }
            }
            // Runs even when the list is empty, keeping the container and dividers in step with
            // the row's current visibility.
            refreshItems();
        }

        @Override
        public View getView() {
            return root;
        }

        @Override
        public void setTopLineVisible(boolean visible) {
            if(visible){
                topLine.setVisibility(VISIBLE);
            }else{
                topLine.setVisibility(GONE);
            }
        }
    }
    /**
     * The callback is invoked by the picture row's click handler set in init, and only once a uid
     * has been set.
     */
    public void setMomentClickListener(Callback2 callback2){
        this.clickListener = callback2;
    }
}
