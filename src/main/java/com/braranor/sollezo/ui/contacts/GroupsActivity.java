/*
 * Lists the user's groups and opens GroupViewActivity for the one picked. initViews builds the
 * GroupListAdapter, registers this activity as its select listener, attaches it and loads it.
 * onGroupSelected passes the group id as the "cocoIdIndex" extra that GroupViewActivity reads.
 */
package com.braranor.sollezo.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.ui.base.BaseActivity;

public final class GroupsActivity extends BaseActivity implements GroupSelectListener {
    private GroupListAdapter groupList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        groupList = new GroupListAdapter(this);
        groupList.setSelectListener(this);
        attachListAdapter(groupList);
        groupList.load();
        
        setTitle(R.string.contacts_groups_title);
        
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.addgroup_selector, false);
        // One listener serves both title buttons. It already exists here because field
        // initialisers run during construction, before onCreate.
        getRightButton().setOnClickListener(itemClickListener);
        getLeftButton().setOnClickListener(itemClickListener);
    }
    
    @Override
    public void onGroupSelected(GroupInfo2 group) {
        // A null selection is ignored.
        if (group != null) {
            Intent intent = new Intent();
            intent.putExtra("cocoIdIndex", group.getId());
            intent.setClass(GroupsActivity.this, GroupViewActivity.class);
            startActivity(intent);
        }
    }

    private final View.OnClickListener itemClickListener = new GroupItemClickListener(this);
    
    @Override
    protected void release() {
        // The adapter is destroyed before the base release runs. groupList is null when initViews
        // has not run.
        if (groupList != null) {
            groupList.destroy();
        }
        super.release();
    }
}
