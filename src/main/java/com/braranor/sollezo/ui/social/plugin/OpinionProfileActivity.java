/*
 * Shows the members of one opinion as a grid of user icons and lets the user mute or unmute a
 * member from an action menu. onCreate loads the opinion from the id in the launching intent,
 * fills the grid through refreshIcons and titles the screen with the member count, or finishes at
 * once if no opinion is found. The listener fields and pendingRefresh are given this activity, and
 * showMenu, toggleMute, isMuted and scheduleRefresh are package-visible so they can call back in.
 * A mute change rereads the muted set from OpinionDao and sets result code 32.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.OpinionDao;
import com.braranor.sollezo.component.db.OpinionInfo;
import com.braranor.sollezo.component.db.OpinionMembers;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class OpinionProfileActivity extends BaseActivity {

    /**
     * Converted from 80 dp to pixels once, when the class loads, and returned as the title bar
     * height.
     */
    private static final int iconSize = DisplayUtil.dpToPx(80);

    IconGridAdapter iconAdapter;
    ActionMenu actionMenu;
    /**
     * The member whose menu is shown; buildMenu reads it, so it must be assigned before showMenu
     * is called.
     */
    CachedUser member;

    private GridView iconGrid;
    private OpinionInfo opinion;

    private final Runnable pendingRefresh = new RefreshRunnable(this);

    View.OnClickListener iconClickListener = new IconClickListener(this);

    View.OnLongClickListener iconLongClickListener = new IconLongClickListener(this);

    @Override
    protected int getTitleBarHeight() {
        return iconSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftButton(R.string.Back, true, true);
        setContentLayout(R.layout.opinion_profile);

        iconGrid = (GridView) findViewById(R.id.user_icons);

        opinion = OpinionDao.getOpinion(OpinionHelper.readOpinionId(getIntent()));
        // Without a stored opinion there is nothing to list, so the screen closes and iconAdapter
        // stays null.
        if (opinion == null) {
            finish();
        }
        else {
            refreshIcons();
            setTitle(String.format(getString(R.string.plugins_membercount),
                    String.valueOf(iconAdapter.getCount())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is still null when onCreate finished early for a missing opinion.
        if (iconAdapter != null) {
            iconAdapter.notifyDataSetChanged();
        }
    }

    final void scheduleRefresh() {
        runTaskDelayed(pendingRefresh, 120);
    }

    private void refreshIcons() {
        if (opinion != null) {
            List<ListItem> iconItems = new LinkedList<ListItem>();
            Iterator<Integer> iconIterator = OpinionMembers.getMemberIds(opinion.getId())
                    .iterator();
            while (iconIterator.hasNext()) {
                int uid = iconIterator.next();
                iconItems.add(new UserIconItem(this, OpinionHelper.getUser(uid)));
            }

            // The first call builds the adapter around the grid; later calls only swap in a fresh
            // item list.
            if (iconAdapter == null) {
                iconAdapter = new IconGridAdapter(iconGrid,
                        new int[] { R.layout.list_item_opinion_user_icon },
                        iconItems);
            }
            else {
                iconAdapter.setItems(iconItems);
            }
        }
    }

    final void showMenu() {
        buildMenu();
        actionMenu.show();
    }

    final boolean isMuted(int uid) {
        // Muted members are matched by the string form of the uid.
        return opinion.isMutedMember(String.valueOf(uid));
    }

    final void toggleMute(int uid) {
        if (isMuted(uid)) {
            OpinionDao.unmuteMember(opinion.getId(), uid);
        }
        else {
            OpinionDao.muteMember(opinion.getId(), uid);
        }

        // Set on every toggle, whether muting or unmuting.
        setResult(32);

        // Reload the muted members after the change
        opinion.setMutedMembers(OpinionDao.getMutedMembers(opinion.getId()));
    }

    private void buildMenu() {
        actionMenu = new ActionMenu(this);
        actionMenu.setTitle(member.getDisplayName());
        actionMenu.setMode(2);

        // The label offers the opposite of the member's current state.
        int titleId = isMuted(member.getUid()) ? R.string.opinion_unmute
                : R.string.mute;
        actionMenu.addItem(1, getString(titleId),
                new MuteMenuListener(this));
    }

    @Override
    protected void onRelease() {
        // Clears every pending callback, including a refresh queued by scheduleRefresh, so none
        // runs after release.
        getHandler().removeCallbacksAndMessages(null);
        super.onRelease();
    }

}
