/*
 * Lists the users the current user has blocked and opens a user's profile when a row is tapped.
 * onCreate only inflates the layout and finds the ListView; the list itself is rebuilt from
 * BlockHelper.getBlockList on every onResume, so changes made on the profile screen appear on
 * return. Each blocked user is wrapped in a BlockItem, which the shared CellListAdapter inflates
 * and binds. The adapter is created on first use, reused across refreshes, and released in
 * onCocoDestroy.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.LinkedList;
import java.util.List;

public class BlockListActivity extends BaseTitleActivity
{
    private ListView blockListView;
    
    private CellListAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        setTitle(R.string.block_list_title);
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.block_list);
        
        blockListView = (ListView) findViewById(R.id.block_list_view);
    }

    /**
     * Builds one BlockItem per BlockModel; a null or empty block list yields no items and hides
     * the ListView instead of showing an empty list.
     */
    private void refreshBlockList() {
        List<ListItem> items = new LinkedList<ListItem>();
        List<BlockModel> blocks = BlockHelper.getBlockList();
        if (blocks != null && blocks.size() > 0) {
            for (BlockModel blk : blocks) {
                items.add(new BlockItem(blk));
            }
        }
        
        if (items.size() > 0) {
            // The adapter is built only on the first non-empty refresh; later refreshes swap its
            // items in place, and the layout passed here matches BlockItem.getLayoutId.
            if (adapter == null) {
                adapter = new CellListAdapter(blockListView, new int[] {
                        R.layout.list_item_friend }, items);
            } else {
                adapter.setItems(items);
            }
            blockListView.setVisibility(View.VISIBLE);
        } else {
            blockListView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        refreshBlockList();
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
    
        // Releases the adapter and nulls it, so a repeated destroy call does nothing.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
    
    /**
     * Adapts one BlockModel to a list_item_friend row: createView caches child views on the
     * holder, and bindAdView reads them back through getView2 to fill the row.
     */
    private class BlockItem extends BaseListItem {
        private BlockModel block;
        
        public BlockItem(BlockModel block) {
            this.block = block;  
        }
        
        @Override
        public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
            TextView text = (TextView) holder.getView2(R.id.contact_name);
            TextView id = (TextView) holder.getView2(R.id.contact_id);
            ImageViewEx image = (ImageViewEx) holder.getView2(R.id.contact_avatar);
            ImageView gender = (ImageView) holder.getView2(R.id.contact_gender);
            image.loadImage(block.getAvatarPrevUrl());
            // The name goes through the emoji spannable builder, and a null display name is shown
            // as empty text.
            text.setText(EmojiSpannableFactory.buildEmojiSpannable(nullToEmpty(block.getDisplayName()), 
                    text));
            // The identity line is filled by AppUtils.showUserIdentity only when
            // UserManager2.isValidType rejects the block's source; for a valid source type the
            // line is set to empty text.
            if (!UserManager2.isValidType(block.getSource())) {
                AppUtils.showUserIdentity(block, id, false);
            } else {
                id.setText("");
            }
            // Any user not reported as male gets the female icon; there is no third case.
            if (block.isMale()) {
                gender.setImageResource(R.drawable.male);
            } else {
                gender.setImageResource(R.drawable.female);
            }
            
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // FriendInfoActivity receives the blocked user's id under cocoIdIndex and the
                    // block's source under intent_from_source.
                    intent.putExtra("cocoIdIndex", block.getUserId());
                    intent.putExtra("intent_from_source",
                            block.getSource());
                    intent.setClass(BlockListActivity.this, FriendInfoActivity.class);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBind(Context context) {
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_item_friend;
        }

        @Override
        public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
            View v = super.createView(context, holder, position, parent);
            holder.cacheView(v, R.id.contact_name);
            holder.cacheView(v, R.id.contact_id);
            holder.cacheView(v, R.id.contact_avatar);
            holder.cacheView(v, R.id.contact_gender);
            holder.cacheView(v, R.id.contact_note);
            return v;
        }
        
        private String nullToEmpty(String string) {
            return string == null ? "" : string;
        }
    }
}
