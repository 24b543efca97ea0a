/*
 * Lets the user choose the app language from the parallel LanguageConfig code and label arrays.
 * onCreate loads the arrays and the launching intent's action, then setupViews builds the list, or
 * finishes the screen if either array is missing. Selection and the Done button are handled by
 * listener classes that call saveLanguage and restartToSolleZo. getSavedLanguageLabel maps the
 * stored code back to its label for other screens.
 */
package com.braranor.sollezo.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.common.LanguageConfig;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.login.SolleZo;
import com.braranor.sollezo.util.PreferenceStore;

public class LanguageSettingsActivity extends BaseActivity {
    String[] languageLabels;
    String[] languageCodes;
    private String action = "";
    private ListView listView = null;
    LanguageAdapter adapter = null;
    PreferenceStore prefs =  null;  
    String selectedLanguage = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = CocoApplication.getPrefs();
        languageLabels = LanguageConfig.labels;
        languageCodes = LanguageConfig.codes;
        action = getIntent().getAction();
       	setupViews();
    }
    
    /**
     * True only when the intent action is exactly "action_from_sollezo"; a null or empty action
     * counts as false.
     */
    private boolean isFromSolleZo(){
        return !TextUtils.isEmpty(action) && action.equals("action_from_sollezo"); 	
    }
    
    private void setupViews() {
        setTitle(R.string.settings_title_language);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.string.Done, true);
        // Done starts disabled; nothing can be confirmed until a language is chosen.
        setActionEnabled(false);
        getRightView().setOnClickListener(new OnLanguageDoneClickListener(this));
       	setContentLayout(R.layout.language_setting_activity);        	       	       
        listView = (ListView)findViewById(R.id.language_setting_listview);
        listView.setOnItemClickListener(new OnLanguageItemClickListener(this));     
        // The adapter takes the codes and labels as parallel arrays, so index i of one is assumed
        // to match index i of the other.
        if(languageLabels !=null && languageCodes != null){
            adapter = new LanguageAdapter(this,languageCodes,languageLabels);     
            listView.setAdapter(adapter);
        }else{
            finish();
        }
    }
    @Override
    protected void releaseViews() {
        hideProgress();
        super.releaseViews();
    }
    
    /**
     * Stores selectedLanguage as it stands; if nothing was chosen this is still the initial empty
     * string.
     */
    final void saveLanguage(){
        prefs.putString("app_language", selectedLanguage);
    }
    
    /**
     * Reopens SolleZo with CLEAR_TOP, tab 0 and a CHANGE_LANGUAGE extra, so activities above it
     * are cleared and SolleZo can tell that the language changed.
     */
    final void restartToSolleZo(){
        hideProgress();
        Intent intent = new Intent();
        intent.putExtra("tabActiveIndex", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(LanguageSettingsActivity.this,SolleZo.class);
        intent.putExtra("CHANGE_LANGUAGE", "CHANGE_LANGUAGE");
        openScreen(intent);    	
    }
    
    public static String getSavedLanguageLabel(){
        PreferenceStore prefs =  CocoApplication.getPrefs();  
        String language = prefs.getString("app_language", "");
        // Looks for the stored code by linear search over LanguageConfig.codes and returns the
        // label at the same index: a stored code equal to codes[2] returns labels[2].
        for(int i=0; i< LanguageConfig.codes.length;i++){
            if(!TextUtils.isEmpty(language) && language.equals(LanguageConfig.codes[i])){
                return  LanguageConfig.labels[i];
            }
        }
        // An empty stored value, or a code that is not in the list, falls back to the first label.
        return LanguageConfig.labels[0]; 
    }
    
    /**
     * Swipe-back is turned off when the screen was opened with the SolleZo action, so that flow
     * can only leave through the buttons.
     */
    @Override
    public boolean isSwipeBackEnabled() {
       	return !isFromSolleZo();
    } 

}
