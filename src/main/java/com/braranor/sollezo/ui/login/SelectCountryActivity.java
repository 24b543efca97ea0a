/*
 * Builds an indexed, searchable list of countries from the flat string array
 * CountryData.countryInfo and returns the chosen one to the caller. Each group of four strings in
 * that array becomes one CountryItem: name at offset 0, code at 1, display name at 3, while offset
 * 2 is not read. Rows are grouped under the upper-cased first letter of the display name. Tapping
 * a row sets RESULT_OK with the "country_name" and "country_code" extras and finishes. The list
 * view hides its keyboard on pause and is released on destroy.
 */
package com.braranor.sollezo.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.ui.login.account.CountryData;
import com.braranor.sollezo.uiwidget.ListViewWithIndex;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.PageTracker;

import java.util.LinkedList;
import java.util.List;

public class SelectCountryActivity extends BaseTitleActivity {
    
    private final static String TAG = SelectCountryActivity.class.getSimpleName();
    private ListViewWithIndex countryList;
    
    boolean fromSignup = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_country);
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.select_country);
        
        // Defaults to false when the extra is absent.
        fromSignup = this.getIntent().getBooleanExtra("from_signup", false);
        
        countryList = (ListViewWithIndex) findViewById(R.id.country);
        List<ListItem> items = new LinkedList<ListItem>();
        int len = CountryData.countryInfo.length;
        // countryInfo holds four entries per country
        for (int i = 0; i < len; i += 4) {
            // For i = 8 this reads entries 8, 9 and 11 as name, code and display name.
            String countryName = CountryData.countryInfo[i];
            String countryCode = CountryData.countryInfo[i + 1];
            String displayname4 = CountryData.countryInfo[i + 3];
            // Key and title are both the first character upper-cased, so the display name must not
            // be empty or substring throws.
            String sectionKey = displayname4.substring(0, 1).toUpperCase();
            String sectionTitle = displayname4.substring(0, 1).toUpperCase();
            
            items.add(new CountryItem(sectionKey, sectionTitle, countryName, displayname4, countryCode));
        }
        
        // Every row uses the single country row layout.
        countryList.createAdapter(items, new int[]{R.layout.listview_item_country});
    }
    
    private class CountryItem extends BaseListItem {
        
        private String sectionKey;
        private String sectionTitle;
        private String countryName;
        private String displayName;
        private String countryCode;
        
        
        public CountryItem(String sectionKey, String sectionTitle, String countryName, String displayName,
                String countryCode) {
            
            this.sectionKey = sectionKey;
            this.sectionTitle = sectionTitle;
            this.countryName = countryName;
            this.displayName = displayName;
            this.countryCode = countryCode;
        }
        
        @Override
        public String getTitle() {
            return sectionKey;
        }
        
        @Override
        public String getDisplayName4() {
            return sectionTitle;
        }
        
        @Override
        public boolean isEditable() {
            return true;
        }
        
        @Override
        public boolean matchesQuery(String needle) {
            // Matching ignores case. A leading "+" means a prefix match on the code: "+4" matches
            // code "44" but not "34", and a bare "+" matches every row. Without "+" the needle may
            // appear anywhere in any of the five fields, so a digit can match a code mid-string.
            needle = needle.toLowerCase();
            if (needle.startsWith("+")) {
                return countryCode.toLowerCase().startsWith(needle.substring(1));
            } else {
                return sectionKey.toLowerCase().indexOf(needle) >= 0 || sectionTitle.toLowerCase().indexOf(needle) >= 0
                        || displayName.toLowerCase().indexOf(needle) >= 0
                        || countryName.toLowerCase().indexOf(needle) >= 0
                        || countryCode.toLowerCase().indexOf(needle) >= 0;
            }
        }
        
        @Override
        public void bindAdView(ViewHolder cache, int position, View convertView, ViewGroup parent) {
            
            
            TextView tvName = (TextView) cache.getView2(R.id.listview_item_country_name);
            TextView tvNumber = (TextView) cache.getView2(R.id.listview_item_country_number);
            TextView tvNameI18n = (TextView) cache.getView2(R.id.listview_item_country_name_i18n);
            View divider = cache.getView2(R.id.listview_item_country_line);
            // The checked row hides its divider; all other rows show it.
            if (this.isChecked()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            
            
            // The name from offset 0 goes in the i18n view and the display name in the main name
            // view; the code is shown with a "+" prefix.
            tvNameI18n.setText(this.countryName);
            tvName.setText(this.displayName);
            tvNumber.setText("+" + this.countryCode);
            
        }
        
        @Override
        public View createView(Context context, ViewHolder cache, int position, ViewGroup parent) {
            // Caches the four child views that bindAdView reads back with getView2.
            View v = super.createView(context, cache, position, parent);
            cache.cacheView(v, R.id.listview_item_country_name);
            cache.cacheView(v, R.id.listview_item_country_name_i18n);
            cache.cacheView(v, R.id.listview_item_country_number);
            cache.cacheView(v, R.id.listview_item_country_line);
            
            return v;
        }
        
        @Override
        public int getLayoutId() {
            return R.layout.listview_item_country;
        }
        
        @Override
        public void onBind(Context context) {
            AZusLog.d(TAG, "select country=" + this.countryName);
            PageTracker.trackPage("kPhoneSignupSelectCountry");
            Intent intent = new Intent();
            intent.putExtra("country_name", this.countryName);
            intent.putExtra("country_code", this.countryCode);
            // The caller receives the raw name and code, without the "+" shown in the row.
            SelectCountryActivity.this.setResult(RESULT_OK, intent);
            SelectCountryActivity.this.finish();
        }
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the list's keyboard whenever the screen pauses, including when a row tap finishes
        // it.
        countryList.hideKeyboard();
    }
    
    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        // The list is released after the base teardown has run.
        countryList.release();
    }
    
    @Override
    public boolean exitOnSignOut() {
        return false;
    }
}
