package com.braranor.sollezo.activity.social.greet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.sollezo.dao.model.SocialGreetingModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the received greetings: the sender's name over the greeting's text. A tap hands the
 * greeting to the listener.
 */
public class ReceivedGreetingAdapter extends BaseAdapter {

	private final Context context;
	private final OnGreetingListener listener;
	/**
	 * The adapter keeps its own list and fills it by copying the elements passed to setGreetings.
	 * Later changes to the caller's list show only after setGreetings is called again.
	 */
	private final List<SocialGreetingModel> greetings = new ArrayList<SocialGreetingModel>();

	public ReceivedGreetingAdapter(Context context, OnGreetingListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * A null list empties the adapter, the same as clear().
	 */
	public void setGreetings(List<SocialGreetingModel> list) {
		greetings.clear();
		if (list != null) {
			greetings.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		greetings.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return greetings.size();
	}

	@Override
	public SocialGreetingModel getItem(int position) {
		return greetings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return greetings.get(position).getRowid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final SocialGreetingModel greeting = getItem(position);
		// Without a user model, the sender's id from getFromId is shown as text in place of a
		// name.
		UserModel user = greeting.getUserModel();
		((TextView) convertView.findViewById(android.R.id.text1)).setText(user == null ? String.valueOf(greeting.getFromId()) : user.getDisplayName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(greeting.getMsg());
		// Rows are recycled, so the click listener is set again on every bind. The tap must hand
		// over this position's greeting, not the one the row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGreeting(greeting);
			}
		});
		return convertView;
	}
}
