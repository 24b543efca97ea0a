/*
 * Shows the web page named by the "intent_url" extra, closing at once when PluginInfo2.isValidUrl
 * rejects it; the share button is hidden and the page's own title replaces the loading title.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.PluginInfo2;

public class WebPageViewer extends SettingBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButton(R.string.Back, true, true);
		setTitle(R.string.Loading);
		String  url =  getIntent().getStringExtra("intent_url");
		if(!PluginInfo2.isValidUrl(url)){
			this.finish();
		}else{
		    loadUrl(url);
		}
		
	}

	@Override
	protected boolean showsShareButton() {
		return false;
	}
	@Override
	protected boolean usesPageTitle() {
		return true;
	}
	
}
