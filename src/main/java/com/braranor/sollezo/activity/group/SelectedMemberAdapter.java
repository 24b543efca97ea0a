/*
 * Feeds the horizontal strip of selected members, showing one avatar per FriendModel in the list
 * it is given. SelectGroupMemberActivity passes its own selectedFriends list, so the strip follows
 * that list after each notifyDataSetChanged.
 */
package com.braranor.sollezo.activity.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;

import java.util.List;

public class SelectedMemberAdapter extends BaseAdapter{

	private SelectGroupMemberActivity activity;
	private List<FriendModel> friends;
	
	public SelectedMemberAdapter(List<FriendModel> friends, SelectGroupMemberActivity activity) {
		this.friends = friends;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		if(friends == null){
			return 0;
		}
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		if(friends == null){
			return null;
		}
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_selectedgroupmember, null);
			holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
			holder.leftEmpty = convertView.findViewById(R.id.avatar_left_empty);
			holder.rightEmpty = convertView.findViewById(R.id.avatar_right_empty);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both spacers are reset first because recycled views keep their last state. With three
		// items, the first loses its left spacer, the last loses its right, and the middle keeps
		// both. A single item hits only the first branch and keeps its right spacer.
		holder.leftEmpty.setVisibility(View.VISIBLE);
		holder.rightEmpty.setVisibility(View.VISIBLE);
		if(position == 0){
			holder.leftEmpty.setVisibility(View.GONE);
		}else if(position == getCount()-1){
			holder.rightEmpty.setVisibility(View.GONE);
		}
		holder.avatar.loadImage(friends.get(position).getAvatarPrevUrl(), activity.getResources().getDrawable(R.drawable.default_avatar));
		return convertView;
	}
	
	class ViewHolder{
		private RoundedImageView avatar;
		private View leftEmpty;
		private View rightEmpty;
	}

}
