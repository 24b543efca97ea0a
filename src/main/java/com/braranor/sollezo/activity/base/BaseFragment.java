/*
 * Base fragment that tracks whether its view exists and whether it is resumed, and gives
 * subclasses a Handler messaging channel and a reusable toast. The host activity is cast to
 * BaseActivity on attach, so any other host throws ClassCastException. Until onAttach creates the
 * Handler, the post helpers return false and sendMessage does nothing. Delivered messages go to
 * processMessage, which subclasses override.
 */
package com.braranor.sollezo.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

public class BaseFragment extends Fragment {
	protected BaseActivity context;
	private Handler m_handler = null;
	private boolean isAlive;
	private Toast mToast;
	private Bundle args;
	private boolean isShowing;

	public BaseFragment() {
	}
	
	public boolean isAlive(){
		return isAlive;
	}

	public boolean isActive(){
		return isAlive;
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The no-argument Handler binds to the calling thread's Looper, which in onAttach is the
		// main thread, so processMessage runs on the UI thread.
		m_handler = new MessageHandler();
		context = (BaseActivity) activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		isAlive = true;
		return super.onCreateView(inflater, container, savedInstanceState);
	};
	
	public void onDestroyView() {
		isAlive = false;
		super.onDestroyView();
	}
	
	public void onShow(){

	}

	
	public void hideLoadingDialog(){
		
	}

	public void onHide(){

	}

	public final Handler getHandler(){
		return m_handler;
	}
	
	@Override
	public Context getContext() {
		return context;
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		Handler h = getHandler();
		return h == null ? false : h.postDelayed(r, delayMillis);
	}

	public final boolean post(Runnable r) {
		Handler h = getHandler();
		return h == null ? false : h.post(r);
	}

	/**
	 * Removing pending posts of the same Runnable first keeps at most one copy queued.
	 */
	public final boolean postAndRemoveOld(Runnable r) {
		Handler h = getHandler();
		if (h != null) {
			h.removeCallbacks(r);
			return h.post(r);
		}

		return false;
	}

	/**
	 * Each call restarts the delay: calls at 0 ms and 200 ms with a 500 ms delay run r once, at
	 * about 700 ms.
	 */
	public final boolean postDelayedOnce(Runnable r, long delayMillis) {
		Handler h = getHandler();
		if (h != null) {
			h.removeCallbacks(r);
			return h.postDelayed(r, delayMillis);
		}

		return false;
	}

	public final void sendMessage(int what, Object obj){
		Handler h = getHandler();
		if(h == null)
			return;

		Message m = h.obtainMessage(what);

		if(obj != null)
			m.obj = obj;

		h.sendMessage(m);
	}

	public final void sendMessage(int what){
		// A what of -1 is dropped without sending anything.
		if (what == -1)
			return;
		sendMessage(what, null);
	}
	
	/**
	 * One Toast is reused with new text, so rapid calls update it instead of queueing several;
	 * nothing is shown while isAlive is false.
	 */
	public final void toast(int resId) {
		if(!isActive()){
			return;
		}
		if(mToast==null){
			mToast=Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else{
			mToast.setText(resId);
		}
		mToast.show();
	}

	public final void toast(String toast) {
		if(!isActive()){
			return;
		}
		if(mToast==null){
			mToast=Toast.makeText(context, toast, Toast.LENGTH_SHORT);
		} else{
			mToast.setText(toast);
		}
		mToast.show();
	}
	
	public void setBundleArgs(Bundle args){
		this.args = args;
	}
	
	public Bundle getBundleArgs(){
		return args;
	}

	@Override
	public void onResume() {
		super.onResume();
		isShowing = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isShowing = false;
	}

	public boolean isShowing(){
		return isShowing;
	}
	
	public void processMessage(Message m) {

	}

	class MessageHandler extends Handler {
		public void handleMessage(Message m) {
			processMessage(m);
		}
	}
}
