/*
 * Lists the call languages passed in by the caller and marks the current one, so the user can pick
 * a language during sign-up. LanguageItemClickListener handles the pick. readIntent must run
 * before initViews because the adapter is set only when both the id array and the name array came
 * with the intent.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.RoundCornerListView;

public class SignupChooseLanguageActivity extends BaseActivity {
    /**
     * -1 until readIntent runs, and 0 (the first language) when the intent has no position extra.
     */
    int currentLanguagePosition = -1;
    String[] languageNames;
    private String[] languageIds;
    private RoundCornerListView languageListView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        initViews();
    }

    private void initViews() {
        this.setTextButton(R.string.Cancel, true, true);
        this.getTextButton().setBackgroundResource(R.drawable.iphone_title_btn_right);
        this.setTitle(R.string.select_language);
        this.setContentLayout(R.layout.signup_choose_language);
        this.languageListView = (RoundCornerListView) this.findViewById(R.id.choose_language_listview);
        this.languageListView.setOnItemClickListener(new LanguageItemClickListener(this));
        if (this.languageNames != null && this.languageIds != null) {
            // If either array is missing, the list gets no adapter and shows no rows.
            this.languageListView.setAdapter(new LanguagesListViewAdapter(this, this.currentLanguagePosition, this.languageIds, this.languageNames));
        }

    }

    private void readIntent() {
        Intent intent = this.getIntent();
        this.currentLanguagePosition = intent.getIntExtra("intent_current_language_position", 0);
        this.languageIds = intent.getStringArrayExtra("intent_language_id");
        this.languageNames = intent.getStringArrayExtra("intent_language_name");
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected boolean isSignupScreen() {
        return true;
    }

    /**
     * Reachable without login because the screen is part of sign-up.
     */
    @Override
    public boolean requiresLogin() {
        return false;
    }
}
