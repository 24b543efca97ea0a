/*
 * Shows the accounts passed in the launching intent as a list, each row with avatar, name and uid.
 * Tapping a row hands that account's LoginBean to SessionManager.handleLoginResponse. On success
 * the session is reset, an analytics event is logged and the canSelect flag blocks further taps;
 * on failure a no-network message appears and another tap can retry.
 */
package com.braranor.sollezo.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.httpservice.bean.LoginBean;
import com.braranor.sollezo.httpservice.bean.UserBean;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AnalyticsTracker;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountActivity extends BaseCocoActivity {

    private CellListAdapter accountAdapter;
    private ListView accountListView;
    private List<ListItem> accountItems;
    private List<LoginBean> accounts;

    /**
     * Becomes false only after a successful login, so later taps on any row are ignored instead of
     * logging in a second account.
     */
    private boolean canSelect = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select);
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.activity_selectaccount);
        accountListView = (ListView) findViewById(R.id.account_lv);
        accountAdapter = new CellListAdapter(accountListView, new int[]{R.layout.list_item_selectaccount});
        loadAccounts();
        canSelect = true;
    }

    @SuppressWarnings("unchecked")
    private void loadAccounts() {
        Intent intent = getIntent();
        // Assumes the intent has extras; the "key_account" value is cast unchecked to a list of
        // LoginBean, and a null or empty list leaves the adapter with no rows.
        Object object = intent.getExtras().get("key_account");
        accounts = (List<LoginBean>) object;
        accountItems = new ArrayList<ListItem>();
        if (accounts != null && !accounts.isEmpty()) {
            for (LoginBean account : accounts) {
                AccountItem item = new AccountItem(account);
                accountItems.add(item);
            }
            // Only the last row is explicitly unchecked; the other rows keep the default state of
            // BaseListItem.
            accountItems.get(accountItems.size() - 1).setChecked(false);
        }
        accountAdapter.setItems(accountItems);
    }

    @Override
    protected void onCocoDestroy() {
        // Items are cleared and dropped before the base teardown runs.
        if (accountItems != null) {
            accountItems.clear();
            accountItems = null;
        }
        super.onCocoDestroy();

    }

    class AccountItem extends BaseListItem {
        private LoginBean account;

        private AccountItem(LoginBean account) {
            this.account = account;
        }

        @Override
        public View createView(Context context, ViewHolder cache, int position, ViewGroup parent) {
            // Caches the four child views so bindAdView can fetch them with getView2 instead of
            // looking them up on each bind.
            View v = super.createView(context, cache, position, parent);
            cache.cacheView(v, R.id.divider);
            cache.cacheView(v, R.id.account_avatar);
            cache.cacheView(v, R.id.account_name);
            cache.cacheView(v, R.id.account_cocoid);
            return v;
        }

        @Override
        public void bindAdView(ViewHolder cache, int position, View convertView, ViewGroup parent) {

            // A row whose account or user is null returns early, so super.bindAdView is skipped
            // for it too.
            if (account == null) {
                return;
            }
            UserBean user = account.getUserBean();
            if (user == null) {
                return;
            }
            View dv = cache.getView2(R.id.divider);
            // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height.
            if (this.isSelectable(SelectAccountActivity.this)) {
                dv.setVisibility(View.VISIBLE);

            } else {
                dv.setVisibility(View.INVISIBLE);
            }
            ImageViewEx avatar = (ImageViewEx) cache.getView2(R.id.account_avatar);
            avatar.loadImage(user.avatarThum, SelectAccountActivity.this.getContext().getResources().getDrawable(R.drawable.default_avatar));
            TextView name = (TextView) cache.getView2(R.id.account_name);
            EmojiSpannableFactory.setEmojiText(name, user.name);
            TextView cocoId = (TextView) cache.getView2(R.id.account_cocoid);
            // The uid, not a separate cocoid, fills the account_cocoid view, through "" +
            // concatenation.
            EmojiSpannableFactory.setEmojiText(cocoId, "" + user.uid);
            super.bindAdView(cache, position, convertView, parent);
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_item_selectaccount;
        }

        @Override
        public void onBind(Context context) {
            // Ignores taps once an account has been logged in.
            if (!canSelect) {
                return;
            }

            if (SessionManager.getInstance().handleLoginResponse(account, false)) {
                canSelect = false;
                SelectAccountActivity.this.resetSession();
                AnalyticsTracker.getInstance().logChatsTabEntered();
            } else {
                // On failure canSelect stays true, so the user can tap again.
                loginHelper.showNoNetwork(SelectAccountActivity.this);
            }

        }

    }

}
