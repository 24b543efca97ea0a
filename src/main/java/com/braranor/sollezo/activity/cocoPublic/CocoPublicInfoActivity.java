package com.braranor.sollezo.activity.cocoPublic;

import android.os.Bundle;
import android.widget.TextView;

import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.dao.model.PlatformInfoModel;

/**
 * The info screen of a public account, opened from its chat with the account id as
 * "cocoIdIndex": the account's name as the title and its description.
 */
public class CocoPublicInfoActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformInfoModel info = PlatformInfoHelper.getPlatformInfo(getIntent().getLongExtra("cocoIdIndex", -1));
        if (info == null) {
            finish();
            return;
        }
        setTitle(info.getName());
        TextView describe = new TextView(this);
        describe.setText(info.getDescribe());
        addContent(describe);
    }
}
