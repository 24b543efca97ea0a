/*
 * Shows the member icons of one group chat and a button to enter it. onCreate reads the group id
 * from the "cocoIdIndex" extra and finishes when the id is missing or GroupManager has no such
 * group. Otherwise it wires the enter button and fills the icon grid through loadMembers.
 */
package com.braranor.sollezo.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupManager;
import com.braranor.sollezo.component.db.GroupMember;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.LinkedList;
import java.util.List;

public final class GroupViewActivity extends BaseActivity {
    GroupInfo2 group;
    
    private IconGridAdapter memberAdapter;
    
    private GridView userIconGrid;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.groupinfoview);
        
        setTitle(R.string.group_chat);
        setLeftButton(R.string.Back, true, true);
        userIconGrid = (GridView) findViewById(R.id.user_icons);
        
        int groupId = getIntent().getIntExtra("cocoIdIndex", -1);
        if (groupId == -1) {
            finish();
        } else {
            group = GroupManager.getGroup(groupId);
            if (group == null) {
                finish();
                return;
            }
            findViewById(R.id.enter_group_chat).setOnClickListener(new EnterGroupChatListener(this));
            loadMembers();
        }
    }
    
    View.OnClickListener enterChatListener = new EnterChatListener(this);
    
    /**
     * The current user always comes first, followed by the members in the order getMembers returns
     * them. The adapter is created on the first call and afterwards receives the new list through
     * setItems.
     */
    private void loadMembers() {
        final List<ListItem> list = new LinkedList<ListItem>();
        CachedUser me = UserManager.getUser(DisplayUtil.getMyUid());
        list.add(new GroupMemberItem(this, me));
        for (GroupMember member : group.getMembers()) {
            list.add(new GroupMemberItem(this, UserManager.getUser(member.uid)));
        }
        if (memberAdapter == null) {
            memberAdapter = new IconGridAdapter(userIconGrid, new int[] {R.layout.list_item_opinion_user_icon}, list);
        } else {
            memberAdapter.setItems(list);
        }
    }
}
