/*
 * Shows a one-page introduction for the social feature passed in the arguments, with a matching
 * title, name, text and picture. Its Next button records that the guide was shown for that type,
 * then broadcasts the NEXT action, which the ConditionManager receiver answers by re-checking the
 * requirements.
 */
package com.braranor.sollezo.activity.social.condition;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

public class SocialGuideFragment extends BaseTitleFragment {
	
	/**
	 * Fallback used when there are no arguments. If arguments exist but lack the key,
	 * Bundle.getInt returns 0, which matches no case below, so the title is not set and the texts
	 * and image stay as the layout defines them.
	 */
	private int type = ConditionManager.TYPE_GROUPNEARBY;
	
	@Override
	protected void onMyCreateView() {
		View view = setSubContent(R.layout.social_guide);
		TextView social_name_tv = (TextView) view.findViewById(R.id.social_name_tv);
		TextView social_introduce_tv = (TextView) view.findViewById(R.id.social_introduce_tv);
		ImageView social_iv = (ImageView) view.findViewById(R.id.social_iv);
		if(getBundleArgs() != null) {
			type = getBundleArgs().getInt(ConditionManager.CONDITIONMANAGER_TYPE);
		}
		
		// The button is wired before the switch, so it works even for a type with no matching
		// case.
		setRightButton(R.string.Next,true);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is written before the broadcast so that the re-check the broadcast
				// triggers can see it.
				SettingsHelper.setGuideShownTime(type);
				LocalBroadcastHelper.sendLocalBroadcast(new Intent(ConditionManager.CONDITIONMANAGER_ACTION_NEXT));
			}
		});
		
		// Each case sets the title and the name label to the same string, then loads the feature's
		// intro text and picture.
		switch (type) {
		case ConditionManager.TYPE_GROUPNEARBY:
			setTitle(R.string.social_groups_nearby);
			social_name_tv.setText(R.string.social_groups_nearby);
			social_introduce_tv.setText(R.string.groups_nearby_intro);
			social_iv.setImageResource(R.drawable.intro_pic_groupsnearby);
			break;

		case ConditionManager.TYPE_PEOPLESNEARBY:
			setTitle(R.string.social_look_around);
			social_name_tv.setText(R.string.social_look_around);
			social_introduce_tv.setText(R.string.people_nearby_intro);
			social_iv.setImageResource(R.drawable.intro_pic_peoplenearby);
			break;
		case ConditionManager.TYPE_WINK:
			setTitle(R.string.winks);
			social_name_tv.setText(R.string.winks);
			social_introduce_tv.setText(R.string.winks_intro);
			social_iv.setImageResource(R.drawable.intro_pic_winks);
			break;
		case ConditionManager.TYPE_SHAKE:
			setTitle(R.string.social_shake);
			social_name_tv.setText(R.string.social_shake);
			social_introduce_tv.setText(R.string.shake_shake_intro);
			social_iv.setImageResource(R.drawable.intro_pic_shakeshake);
			break;
		case ConditionManager.TYPE_SNS:
			setTitle(R.string.moments);
			social_name_tv.setText(R.string.moments);
			social_introduce_tv.setText(R.string.moments_intro);
			social_iv.setImageResource(R.drawable.intro_pic_moments);
			break;
		default:
			break;
		}
	}
}
