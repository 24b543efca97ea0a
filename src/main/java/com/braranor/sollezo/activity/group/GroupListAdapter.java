/*
 * Builds a searchable list of the user's groups from GroupHelper: one row per non-null group, then
 * a trailing footer that shows how many group rows were built. Each group row puts its name,
 * member count and avatar into a layout whose child views are cached. It matches search queries
 * against the group's id and names, and passes its group to an optional GroupListener. The filter
 * is reapplied on every resume, so the current query applies again.
 */
package com.braranor.sollezo.activity.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.forward.SearchableListFragment;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.List;

public final class GroupListAdapter extends SearchableListFragment {
	/**
	 * Optional; while it is null, the row callbacks below do nothing.
	 */
	private GroupListener listener = null;
	
	public void setListener(GroupListener listener) {
        this.listener = listener;
	}
	
	@Override
	public List<ListItem> loadItems(){
        List<ListItem> items = new ArrayList<>();
        List<GroupModel> groups = GroupHelper.getGroupList();
		// A null list yields only the footer, which then shows zero.
		if (null != groups) {
			for (GroupModel group : groups) {
				if(group == null){
					continue;
				}
				items.add(new GroupItem(group));
			}
		}
        // Added after the loop so items.size() counts only group rows; three groups with one null
        // entry give a footer showing 2.
        items.add(new GroupCountFooter(items.size()));
		return items;
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	reapplyFilter();
    }
	
	private final class GroupItem extends BaseListItem {
		private GroupModel group;

		private GroupItem(GroupModel group) {
			this.group = group;
		}

		@Override
		public void onBind(Context context) {
			// Forwards this row's group to the listener's click callback; skipped when no listener
			// is set.
			if (null != listener) {
				listener.onGroupClick(group);
			}
		}

		@Override
		public boolean isSelectable(Context context) {
			// Passes the group to the long-click callback, then reports the row as selectable
			// whether or not a listener exists.
			if (null != listener) {
				listener.onGroupLongClick(group);
			}
			return true;
		}

	    @Override
	    public boolean matchesQuery(String query) {
	        // An empty or null query matches no row here.
	        if (TextUtils.isEmpty(query)){
        		return false;
        	}
	        // Case-insensitive substring match over the id text and both names, skipping null
	        // names; query 'AB' matches a group named 'Lab', and '12' matches id 4120.
	        query = query.toLowerCase();
	        String[] fields = new String[] {
                String.valueOf(group.getId()),
                group.getGroupName(),
                group.getDisplayName()
            };
	        for (String field : fields){
	            if (field != null && field.toLowerCase().contains(query)){
	                return true;
	            }
	        }
	        return false;
	    }

		@Override
		public View createView(Context context, ViewHolder holder,
				int position, ViewGroup parent) {
			View convertView = super.createView(context, holder, position, parent);
			// Caches the three child views so bindAdView can fetch them through the holder.
			holder.cacheView(convertView, R.id.group_avatar);
			holder.cacheView(convertView, R.id.group_name);
			holder.cacheView(convertView, R.id.group_member_number);
			return convertView;
		}

		@Override
		public void bindAdView(ViewHolder holder, int position,
				View convertView, ViewGroup parent) {
			RoundedImageView ivGroupAva = (RoundedImageView)holder.getView2(R.id.group_avatar);
			TextView tvtGroupName = (TextView)holder.getView2(R.id.group_name);
			TextView tvtGroupMemberNum = (TextView)holder.getView2(R.id.group_member_number);
			// Falls back to the display name when the group name is null or empty.
			if (group.getGroupName() != null && !TextUtils.isEmpty(group.getGroupName())) {
                EmojiSpannableFactory.setEmojiText(tvtGroupName, group.getGroupName());
			} else {
                EmojiSpannableFactory.setEmojiText(tvtGroupName, group.getDisplayName());
			}
			// Renders as ' (5)' for five members, shown after the name.
			tvtGroupMemberNum.setText(" (" + group.getMemberCount() + ")");
			ivGroupAva.loadImage(group.getGroupAvatar(), GroupListAdapter.this.context.getResources().getDrawable(R.drawable.default_avatar));
		}

		@Override
		public int getLayoutId() {
			return R.layout.list_item_groups;
		}
		
	}
	
    private final class GroupCountFooter extends BaseListItem {
    	/**
    	 * Holds the number of group rows passed in by loadItems, not a member total.
    	 */
    	private int memberCount;
    	
        private GroupCountFooter(int memberCount) {
            this.memberCount = memberCount;
        }

		@Override
		public View createView(Context context, ViewHolder holder,
				int position, ViewGroup parent) {
			View convertView = super.createView(context, holder, position, parent);
			holder.cacheView(convertView, R.id.member_number);
			return convertView;
		}

		@Override
		public int getLayoutId() {
			return R.layout.list_item_groups_footer;
		}
		
		@Override
		public void bindAdView(ViewHolder holder, int position,
				View convertView, ViewGroup parent) {
			TextView tv = (TextView) holder.getView2(R.id.member_number);
	        // Fills the count into the localized contacts_groups_numgroup format string.
	        tv.setText(String.format(GroupListAdapter.this.getContext().getString(R.string.contacts_groups_numgroup), memberCount));
		}

    }
	
	/**
	 * Receives a row's group from GroupItem's onBind and isSelectable.
	 */
	public interface GroupListener {
		public void onGroupClick(GroupModel group);
		public void onGroupLongClick(GroupModel group);
	}

}
