/*
 * Shows a contact's phone numbers in a ListView, one row per number, each giving the phone type
 * label and the number. setContacts wraps each PhoneBean in a private list entry and hands the
 * entries to a CellListAdapter. The adapter is created on the first non-empty call and refilled on
 * later ones. Each entry reports its contact to the OnContactSelectedListener when its onBind
 * runs.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.data.PhoneBean;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;

import java.util.LinkedList;
import java.util.List;

public final class ContactListMenu {
    private ListView listView;
    private CellListAdapter adapter;
    private OnContactSelectedListener listener;

    public ContactListMenu(ListView listView, List<PhoneBean> items, OnContactSelectedListener listener) {
        this.listView = listView;
        // A ColorDrawable of colour 0 is fully transparent, so the list shows no touch highlight.
        this.listView.setSelector(new ColorDrawable(0));
        this.listener = listener;
        setContacts(items);
    }

    public void setContacts(List<PhoneBean> contactList) {
        // A null or empty list returns early and leaves any rows already shown in place. On a
        // first call it leaves no adapter at all.
        if (contactList == null || contactList.isEmpty()) {
            return;
        }

        List<ListItem> menuList = new LinkedList<ListItem>();
        for (PhoneBean item : contactList) {
            menuList.add(new ContactMenuEntry(item));
        }

        if (adapter == null) {
            // Creating the adapter lazily means a constructor call with no contacts still lets a
            // later setContacts build it.
            adapter = new CellListAdapter(listView, new int[]{R.layout.menu_listview_item}, menuList);
        } else {
            adapter.setItems(menuList);
        }
    }

    private final class ContactMenuEntry extends BaseListItem {

        private PhoneBean contact;

        private ContactMenuEntry(PhoneBean contact) {
            this.contact = contact;
        }

        @Override
        public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
            TextView text1 = (TextView) holder.getView2(R.id.menu_invite_text1);
            // The label comes from ContactCache for the bean's phone type, and the number is
            // turned into text with String.valueOf.
            text1.setText(ContactCache.getPhoneTypeLabel(contact.getPhoneType()));
            TextView text2 = (TextView) holder.getView2(R.id.menu_invite_text2);
            text2.setText(String.valueOf(contact.getPhone()));
        }

        @Override
        public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
            View view = super.createView(context, holder, position, parent);

            // Caching both text views here is what lets bindAdView find them through getView2.
            holder.cacheView(view, R.id.menu_invite_text1);
            holder.cacheView(view, R.id.menu_invite_text2);

            return view;
        }

        @Override
        public void onBind(Context context) {
            super.onBind(context);

            // The listener is told from onBind, not from a click handler. A null contact or null
            // listener skips the call.
            if (contact != null && listener != null) {
                listener.onContactSelected(contact);
            }
        }

        @Override
        public int getLayoutId() {
            // Layout resource for each contact entry.
            return R.layout.menu_invite_item;
        }

    }

    public static interface OnContactSelectedListener {
        public void onContactSelected(PhoneBean phoneBean);
    }

}
