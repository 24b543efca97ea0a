/*
 * Background thread that runs loadData on request and coalesces requests. refresh starts the
 * thread on first use and stamps lastRequestTime. After each load the loop sleeps intervalMillis,
 * then waits only if no new stamp arrived since its last snapshot. Any number of refresh calls
 * during one load and sleep therefore cause a single further load. destroy clears running and
 * wakes the loop so that it exits.
 */
package com.braranor.sollezo.activity.base;

import com.obrilia.android.util.AZusLog;

import java.util.concurrent.atomic.AtomicLong;

public abstract class UiRefreshThread extends Thread {
	
	private static String TAG = "a";
	
	private AtomicLong lastRequestTime = new AtomicLong(0);
	private boolean running = false;
	private int intervalMillis=1000;
	
	public void run(){
		long tempRequestTime = 0;
		synchronized(lastRequestTime) {
			tempRequestTime = lastRequestTime.get();
		}
		
		while(running) {
			try {
				try {
					loadData();
				} catch(Exception e) {
					e.printStackTrace();
					AZusLog.e(TAG, "refresh ui thread load ui data exception");
				}

				sleep(intervalMillis);

				// wait until a new refresh request arrives
				synchronized(lastRequestTime) {
					if(tempRequestTime == lastRequestTime.get()) {
						// wait releases the lock so that wakeUp can stamp and notify; a stamp that
						// changed during loadData or the sleep skips the wait.
						lastRequestTime.wait();
					}
					tempRequestTime = lastRequestTime.get();
				}
			} catch(Exception e) {
				try {
					sleep(intervalMillis);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
			
			if(!running)
				break;
		}
	}
	
	public void setInterval(int intervalMillis) {
		this.intervalMillis = intervalMillis;
	}
	
	protected abstract void loadData();
	
	public synchronized void refresh() {
		wakeUp(false);
	}
	
	public synchronized void destroy() {
		running=false;
		wakeUp(true);
	}
	
	private void wakeUp(boolean stop) {
		if(!stop) {
			if(!running) {
				running = true;
				try  
				{  
					start();
				}  
				catch(Throwable e)  
				{  
				}
			}
		}
		synchronized(lastRequestTime) {
			long now = System.currentTimeMillis();
			lastRequestTime.set(now);
			lastRequestTime.notify();
		}
	}
}
