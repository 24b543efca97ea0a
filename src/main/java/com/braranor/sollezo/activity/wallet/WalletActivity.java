/*
 * Shows a wallet screen whose list holds a header view followed by rows built from a placeholder
 * list of ten strings. WalletAdapter puts the header at position 0 and shifts row positions by
 * one. In a grid layout, the header spans the whole row. The swipe gesture only shows the refresh
 * indicator, and the retry button only shows the loading dialog.
 */
package com.braranor.sollezo.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseTitleActivity {
    private static final String TAG = "WalletActivity";

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView retryButton;
    private WalletAdapter adapter;

    private View networkErrorView;
    private View walletView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.test_baba_me_wallet);
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.wallet_activity_layout);
        initViews();
        // The loading dialog is shown as soon as the views are set up.
        showLoadingDialog();
    }

    private void initViews() {
        networkErrorView = findViewById(R.id.network_error_page);

        walletView = findViewById(R.id.wallet_wrapper);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.wallet_swipe_refresh);

        recyclerView = (RecyclerView) findViewById(R.id.wallet_recycler_list);

        retryButton = (TextView) findViewById(R.id.network_error_refresh_btn);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WalletActivity.this.refresh();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
            }
        });

        // Placeholder data: ten strings, "test=0" to "test=9".
        List<String> items = new ArrayList<String>();

        for (int i = 0; i < 10; i++) {
            items.add("test=" + i);
        }

        adapter = new WalletAdapter(this, items);
        // The layout manager and adapter are set before the header is added, so
        // onAttachedToRecyclerView has already stored the RecyclerView when addHeaderView calls
        // adjustSpanSize.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_wallet_header, null, false);
        adapter.addHeaderView(headerView);
        swipeRefresh.setEnabled(true);
    }

    private void refresh() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
    }


    /**
     * Holds the coin image, name and balance views of one row. For the header holder, these
     * lookups run against the header view.
     */
    private static class WalletViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coinImage;

        private TextView nameText;

        private TextView balanceText;

        public WalletViewHolder(View itemView) {
            super(itemView);
            coinImage = (SimpleDraweeView) itemView.findViewById(R.id.wallet_item_coin_image);

            nameText = (TextView) itemView.findViewById(R.id.wallet_item_name);
            balanceText = (TextView) itemView.findViewById(R.id.wallet_item_coin_balance);
        }
    }

    private static class WalletAdapter extends RecyclerView.Adapter {

        private Context context;

        private List<String> items;

        /**
         * View-type codes returned by getItemViewType to tell the header apart from ordinary rows.
         */
        private int TYPE_ITEM = 1000;

        private int TYPE_HEADER = 1001;

        private View headerView;
        private RecyclerView recyclerView;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WalletViewHolder) holder, position);
        }

        public WalletAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * The header holder wraps the single header view itself rather than an inflated layout.
         */
        public WalletViewHolder createItemHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new WalletViewHolder(headerView);
            } else {
                return new WalletViewHolder(inflateView(R.layout.fragment_wallet_item, parent));

            }
        }

        private View inflateView(int layoutId, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(layoutId, parent, false);
        }

        public void bindItem(WalletViewHolder holder, final int position) {
            // The header is not bound. Other positions map to list index position minus one when a
            // header exists: position 3 shows items.get(2), "test=2".
            if (!isHeaderPosition(position)) {
                int finallyPos = position;
                if (hasHeader()) {
                    finallyPos--;
                }
                final String testItem = items.get(finallyPos);
                holder.nameText.setText("" + testItem);
                holder.balanceText.setText("" + testItem);
                holder.coinImage.setImageURI("");
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            try {
                // Only the first RecyclerView the adapter attaches to is kept.
                if (this.recyclerView == null) {
                    if (this.recyclerView != recyclerView) {
                        this.recyclerView = recyclerView;
                    }
                }

                adjustSpanSize();

            } catch (Exception e) {
				e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the items plus one for the header: with ten strings and a header, this
            // returns 11.
            return (items == null ? 0 : items.size()) + (headerView == null ? 0 : 1);
        }

        public void addHeaderView(View headerView) {
            // Only one header is allowed; a second call throws.
            if (hasHeader()) {
                throw new IllegalStateException("header view has already exists!");
            }
            // The header is forced to full width and wrap-content height before it is inserted at
            // position 0.
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.headerView = headerView;
            adjustSpanSize();
            notifyItemInserted(0);

        }

        // Lets the header take the full row in a grid layout.
        private void adjustSpanSize() {
            if (recyclerView == null) {
                return;
            }
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // With the LinearLayoutManager set in initViews, no span lookup is installed.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

                gridLayoutManager.requestLayout();

                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The header takes every span of the row, and each other row takes one
                        // span.
                        return isHeaderPosition(position) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }

        private boolean isHeaderPosition(int position) {
            return hasHeader() && position == 0;
        }

        private boolean hasHeader() {
            return headerView != null;
        }
    }

}
