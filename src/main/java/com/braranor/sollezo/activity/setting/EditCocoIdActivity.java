/*
 * Shows the current user's cocoId in a field that cannot be edited: the field is disabled, the
 * update button is hidden and a tip is shown instead. With no current user, the activity finishes
 * before any view is looked up.
 */
package com.braranor.sollezo.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.UserModel;

public class EditCocoIdActivity extends BaseTitleActivity {
	
	private EditText usernameField;
	private Button updateButton;
	
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.username);
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.edit_username);
        
        UserModel len = CurrentUserManager.getCurrentUser();

        // Returning here means no view lookups run for an activity that is already closing.
        if (len == null) {
            finish();
            return;
        }
        String cocoId = len.getCocoId();
        
        usernameField = (EditText) findViewById(R.id.profile_username);
        updateButton = (Button) findViewById(R.id.update_username);
        TextView tipView = (TextView) findViewById(R.id.username_tip);
        
        usernameField.setEnabled(false);
        updateButton.setVisibility(View.GONE);
        tipView.setText(R.string.edit_username_tip);
        // A null or empty cocoId is shown as an empty field.
        usernameField.setText(TextUtils.isEmpty(cocoId) ? "" : cocoId);
    }
}
