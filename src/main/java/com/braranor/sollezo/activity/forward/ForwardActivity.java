/*
 * Screen that forwards one chat message, read from the "forward_msg" extra, to a chat session or a
 * friend. Two fragments sit in a ViewPager with tab labels above it. Tapping a tab moves the
 * pager, and each page change updates currentTab and the label colours. Both fragments call back
 * into showForwardConfirm, whose OK button sends the message through ChatMessageSender, returns
 * RESULT_OK and finishes. Opening and closing use slide animations.
 */
package com.braranor.sollezo.activity.forward;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.friends.ForwardFriendListFragment;
import com.braranor.sollezo.adapter.ScreenPagerAdapter;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.uiwidget.viewpagerindicator.UnderlinePageIndicator;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.List;

public final class ForwardActivity extends BaseTitleActivity
        implements ForwardSessionListFragment.ForwardListener, ForwardFriendListFragment.FriendSelectListener {

    private ViewPager viewPager;
    private TextView leftTab;
    private TextView centerTab;
    private ChatMessageModel forwardMessage;

    /**
     * Selected page index, 0 for sessions and 1 for friends; it starts at 0 to match the pager's
     * first page.
     */
    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forwardMessage = (ChatMessageModel) this.getIntent().getSerializableExtra("forward_msg");
        if (forwardMessage == null) {
            AZusLog.d("ForwardActivity", "Invalid Para");
            finish();
        }

        // Entry animation; finish applies the matching exit one.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);

        initViews();

    }

    private void initViews() {
        inflateContent(R.layout.forward_page);
        setLeftButton(R.string.Cancel, Boolean.TRUE, Boolean.FALSE);

        initTopBar();
        initPager();
    }

    private void initTopBar() {
        leftTab = (TextView) findViewById(R.id.topbar_left);
        centerTab = (TextView) findViewById(R.id.topbar_center);

        // Indices match the order the fragments are added in initPager.
        findViewById(R.id.topbar_left_button).setOnClickListener(new TabClickListener(0));
        findViewById(R.id.topbar_center_button).setOnClickListener(new TabClickListener(1));

        // Runs before the pager exists, so the colours come from the default currentTab of 0.
        updateTabColors();
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        PagerAdapter adapter = null;
        // The list order fixes the page indices used by the tabs and by updateTabColors: sessions
        // are 0 and friends are 1.
        List<Fragment> screenList = new ArrayList<Fragment>();
        ForwardSessionListFragment sessionFragment = new ForwardSessionListFragment();
        sessionFragment.setListener(this);
        screenList.add(sessionFragment);

        ForwardFriendListFragment friendFragment = new ForwardFriendListFragment();
        friendFragment.setListener(this);
        screenList.add(friendFragment);

        adapter = new ScreenPagerAdapter(getSupportFragmentManager(), screenList);
        viewPager.setAdapter(adapter);
        // A limit of 3, above the two pages, keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        UnderlinePageIndicator pageIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setFades(false);
        // Page changes are observed through the indicator, which setViewPager ties to the pager.
        pageIndicator.setOnPageChangeListener(pageChangeListener);

    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Hides the soft keyboard whenever another page is selected.
            BaseActivity.hideIME(viewPager);

            currentTab = position;
            updateTabColors();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void updateTabColors() {
        // Both labels are reset first and the selected one is then recoloured; any index other
        // than 0 or 1 leaves both normal.
        leftTab.setTextColor(this.getResources().getColor(R.color.forward_title_normal));
        centerTab.setTextColor(this.getResources().getColor(R.color.forward_title_normal));

        switch (currentTab) {
            case 0:
                leftTab.setTextColor(this.getResources().getColor(R.color.forward_title_select));
                break;
            case 1:
                centerTab.setTextColor(this.getResources().getColor(R.color.forward_title_select));
                break;
        }
    }

    private final class TabClickListener implements View.OnClickListener {

        /**
         * Pager page this tab opens.
         */
        private int tabIndex;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }

    }

    @Override
    public void onForward(long id, String name, int type) {
        showForwardConfirm(id, name, type);
    }

    @Override
    public void onFriendSelected(FriendModel friend) {
        // Friends are always forwarded with type 0, the same code ForwardTarget gives users.
        showForwardConfirm(friend.getUserId(), friend.getDisplayName(), 0);
    }

    public void showForwardConfirm(final long id, String title, final int type) {
        // Id -1 marks no valid target, and no dialog is shown.
        if (-1 == id) {
            return;
        }

        // Not cancelable, so only the Cancel and OK buttons close the dialog; Cancel sends
        // nothing.
        CocoDialog.AlertDialogBuilder builder = new CocoDialog.AlertDialogBuilder(this);
        builder.setTitle(R.string.confirm_tag)
                .setMessage(
                        EmojiSpannableFactory.buildEmojiSpannable(
                                getString(R.string.forward_send_confirm, title)
                        )
                )
                .setNegativeButton(
                        R.string.Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                )
                .setPositiveButton(
                        R.string.OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The message goes to the chosen id with the type the caller
                                // passed. An empty result intent with RESULT_OK is then set before
                                // finishing.
                                ChatMessageSender.sendModel(id, forwardMessage, type);

                                Intent result = new Intent();
                                ForwardActivity.this.setResult(RESULT_OK, result);
                                finish();
                            }
                        }
                )
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }
}
