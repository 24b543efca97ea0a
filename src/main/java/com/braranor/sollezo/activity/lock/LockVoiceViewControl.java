/*
 * Drives the hold-to-talk recording overlay from a VoiceRecordController's callbacks.
 * startRecording stores the pressed button's screen circle and sets the tips, and onRecordMove
 * turns each drag position into a cancel flag and a gradient level. onRecordEnd reports that flag,
 * and stopRecording hides the overlay and restores the button. bindViews supplies the button and
 * its tip from another view; until it is called those two are null and every update to them is
 * skipped.
 */
package com.braranor.sollezo.activity.lock;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.VoiceRecordController;
import com.braranor.sollezo.uiwidget.RadialGradientView;
import com.braranor.sollezo.uiwidget.SinusView;
import com.braranor.sollezo.utils.AppUtils;

public class LockVoiceViewControl implements VoiceRecordController{

	private Context context;
	private RadialGradientView gradientView;
	private View rootView;
	private TextView timeTip;
	private TextView holdTipView;
	private TextView topTip;
	private ImageView voiceButton;
	private SinusView sinusView;
    /**
     * Circle around the pressed button in screen pixels, set by startRecording and read by
     * onRecordMove.
     */
    private int centerX, centerY, radius;
    private Rect touchRect;
    private boolean cancelled;

	public LockVoiceViewControl(Context context, View rootView){
		this.context = context;
		this.rootView = rootView;
		// Tapping anywhere on the overlay hides it.
		this.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LockVoiceViewControl.hideView(v);
			}
		});
		gradientView = ( (RadialGradientView)this.rootView.findViewById(R.id.backView));
	    sinusView = (SinusView) this.rootView.findViewById(R.id.sinusview);
	    timeTip = (TextView)this.rootView.findViewById(R.id.record_time_tip);
	    topTip = (TextView)this.rootView.findViewById(R.id.record_top_tip);
	}
	
	@Override
	public void updateVolume(float rms_db, long time) {
	    sinusView.setRmsdB(rms_db);
		timeTip.setText(AppUtils.formatRecordTime(time) + "s");
	}
	
	public void bindViews(View parentView){
		voiceButton = (ImageView)parentView.findViewById(R.id.chat_voice_btn);
		holdTipView = (TextView)parentView.findViewById(R.id.chat_voice_btn_tip);
	}
	
	@Override
	public void updateCountdown(int countdown) {
		try{
			// Showing the overlay and resetting the gradient to 0 can throw when the view is not
			// attached, so failures are only logged; the countdown value itself is not read here.
			this.rootView.setVisibility(View.VISIBLE);
			gradientView.updateGradient(0f);
		} catch (Exception e){
			AZusLog.d("LockVoiceViewControl", "tip exception attach to window");
		}
	
	}

	@Override
	public void cancelRecording() {
		topTip.setText(R.string.talkview_tooshort);
	}

	@Override
	public void stopRecording() {
		LockVoiceViewControl.hideView(rootView);
		if(voiceButton!=null){
			voiceButton.setImageResource(R.drawable.voicebtn_hold);
		}
        if(holdTipView!=null){
        	holdTipView.setText(R.string.hold_to_talk);
        	holdTipView.setVisibility(View.VISIBLE);
        }
	}

	private static void hideView(View view){
		try {
			view.setVisibility(View.GONE);
		} catch (Exception e){
			AZusLog.d("LockVoiceViewControl", "tip did not attach to window");
		}
	}

	@Override
	public void releaseRecorder() {
	}

	@Override
	public void startRecording(int warmingBgColor,
			View parent, MotionEvent event) {

        if(voiceButton!=null){
        	voiceButton.setImageResource(R.drawable.voicebtn_hold_on);
        }
        
        // getViewRect gives screen coordinates, matching the raw event coordinates used in
        // onRecordMove. The radius is half the button width, and the vertical centre is also
        // offset by that half width rather than by half the height.
        touchRect = getViewRect(parent);
        radius = parent.getWidth() / 2;
        centerX = Math.abs(touchRect.left) + radius;
        centerY = Math.abs(touchRect.top) + radius;
        if(holdTipView!=null){
        	holdTipView.setText(R.string.release_to_send);
        	holdTipView.setVisibility(View.VISIBLE);
        }
        topTip.setText(R.string.drag_up_cancel);
		// Each new recording starts uncancelled, so onRecordEnd does not report a flag left over
		// from the previous drag.
		cancelled = false;
        timeTip.setText("0s");
	}

	@Override
	public void onRecordMove(MotionEvent event) {
        double D1 = Math.abs(event.getRawX() - centerX);
        double D2 = Math.abs(event.getRawY() - centerY);
        // f is the squared distance divided by the squared radius, then snapped: inside the circle
        // it becomes 0, and on or outside it becomes 1. With radius 100, a touch 60 right and 80
        // below the centre gives 10000/10000 = 1 and cancels; 30 and 40 gives 2500/10000 = 0.25,
        // which is snapped to 0.
        double f = Math.pow(D1, 2) + Math.pow(D2, 2);
        f = f / Math.pow(radius, 2);
        if(f<1){
        	f = 0;
        }
        if(f > 1){
        	f = 1;
        }
        cancelled = (f >= 1);
        if(voiceButton!=null){
        	voiceButton.setImageResource(cancelled?R.drawable.voicebtn_hold_off:R.drawable.voicebtn_hold_on);
        }
        if(holdTipView!=null){
        	holdTipView.setVisibility(cancelled?View.INVISIBLE:View.VISIBLE);
        }
        topTip.setText(cancelled
				 ? R.string.record_release_cancel
				 : R.string.drag_up_cancel);
        
        // With a nonzero radius the gradient receives only 0 or 1 here.
        gradientView.updateGradient((float) f);
    
	}

	@Override
	public boolean onRecordEnd(MotionEvent event) {
		// true means the last move left the finger on or outside the button circle.
		return cancelled;
	}
	
    private static Rect getViewRect(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + v.getMeasuredWidth(), location[1] + v.getMeasuredHeight());
    }
}
