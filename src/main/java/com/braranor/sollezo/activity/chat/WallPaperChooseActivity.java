package com.braranor.sollezo.activity.chat;

import android.content.Intent;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.sendPicView.PicFolderListActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupNearByDao;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.List;

/**
 * Sets a chat's background ("cocoIdIndex", "CHAT_TYPE" 0 user, 1 group, 3 nearby group): the
 * photo picked in the gallery is stored as the background of the chat's user or group, which the
 * chat screen reads through ChatParams.getBackground. Answers RESULT_OK when one was set.
 */
public class WallPaperChooseActivity extends BaseTitleActivity {
    private static final int REQUEST_PICTURE = 1;

    private long cocoId;
    private int chatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.circleview_setbackground);
        cocoId = getIntent().getLongExtra("cocoIdIndex", -1);
        chatType = getIntent().getIntExtra("CHAT_TYPE", 0);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, PicFolderListActivity.class), REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = data == null ? null : data.getStringArrayListExtra("KEY_PHOTO_MULTIPLE_FILES");
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && paths != null && !paths.isEmpty()
                && saveBackground(paths.get(0))) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private boolean saveBackground(String path) {
        if (chatType == 0) {
            UserModel user = UserManager2.getUserById(cocoId);
            if (user != null) {
                user.setBackground(path);
                UserManager2.saveUser(user);
                return true;
            }
        } else if (chatType == 1) {
            GroupModel group = GroupHelper.getGroup(cocoId);
            if (group != null) {
                group.setBackground(path);
                GroupHelper.saveGroup(group);
                return true;
            }
        } else if (chatType == 3) {
            GroupNearByModel group = GroupNearbyHelper.getGroupNearby(cocoId);
            GroupNearByDao dao = DaoManager.getInstance().getGroupNearByDao();
            if (group != null && dao != null) {
                group.setBackground(path);
                dao.saveGroupNearBy(group);
                return true;
            }
        }
        return false;
    }
}
