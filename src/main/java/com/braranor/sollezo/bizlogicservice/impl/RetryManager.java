/*
 * Tracks pending rows by row id and re-submits any row whose five-second deadline has passed.
 * addListener registers an entry, or refreshes an existing one, with a due time 5000 ms past
 * server time, and removeListener drops it. A Timer thread calls resendDueTasks every second. That
 * method marks each due entry as sent and routes it by runtime type to a message, group,
 * nearby-group or draft service. The map is shared between callers and the Timer thread, so every
 * access locks the manager instance. A sent entry is not resent again until addListener resets it.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.bizlogicservice.RowHolder;
import com.braranor.sollezo.bizlogicservice.RowListenerManager;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.model.chatmessage.AckChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RetryManager implements RowListenerManager{

	/**
	 * Catching every exception keeps the java.util.Timer thread alive. With Timer, an uncaught
	 * exception from a task cancels the timer, and no later tick would run.
	 */
	private final class RetryTask extends TimerTask {

		@Override
		public void run() {
			try{
			resendDueTasks();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * The sent flag stops a due entry from being resent on every tick after its deadline.
	 */
	private final class RetryEntry {
		private RowHolder message;		
		private boolean sent;
		private long dueTime;
		private boolean isSent() {
			return sent;
		}
		private void setSent(boolean sent) {
			this.sent = sent;
		}
		private long getDueTime() {
			return dueTime;
		}
		private void setDueTime(long dueTime) {
			this.dueTime = dueTime;
		}
		private RowHolder getMessage() {
			return message;
		}
		private void setMessage(RowHolder message) {
			this.message = message;
		}
	}
	/**
	 * Keyed by getRowid(). Adding a row whose id is already present keeps the original RowHolder
	 * and only resets its due time and sent flag.
	 */
	private HashMap<Long, RetryEntry> tasks = new HashMap<Long, RetryEntry>();
	private Timer timer = null;
	public RetryManager(){
		timer = new Timer();
		timer.scheduleAtFixedRate(new RetryTask(), 1000L, 1000L);		
	}
	
	@Override
	public void addListener(RowHolder message) {
		// Example: a server time of 100000 gives a due time of 105000. The first tick at or after
		// 105000 resends the row.
		long dueTime = SessionManager.getInstance().getServerTime() + 5000; //5 seconds
		synchronized(this){
			RetryEntry task = tasks.get(message.getRowid());
			if(task != null){ //update the task
				task.setDueTime(dueTime);
				task.setSent(false);
			}else{
				task = new RetryEntry();
				task.setMessage(message);
				task.setDueTime(dueTime);
				task.setSent(false);
				tasks.put(message.getRowid(), task);
			}
		}
	}
	
	@Override
	public void removeListener(RowHolder message) {
		synchronized(this){
			tasks.remove(message.getRowid());
		}

	}
	
	@Override
	public void clearListeners(){
		synchronized(this){
			// Swapping in a new map drops all entries at once, so none of them is resent.
			tasks = new HashMap<Long, RetryEntry>();
		}
	}

	private void resendDueTasks(){
		synchronized(this){
			long now = SessionManager.getInstance().getServerTime();
			for(RetryEntry task: tasks.values()){
				// Example: with now = 105200, an unsent entry due at 105000 is resent, while one
				// due at 106000 waits for a later tick.
				if(!task.isSent() && task.getDueTime() <= now){										
					resend(task);
				}
			}
		}
	}
	
	private void resend(RetryEntry entry){
		// The entry is marked sent before dispatch, so later ticks skip it even if the service
		// call fails. An exception thrown here ends the whole tick, and the remaining due entries
		// wait for the next one.
		entry.setSent(true);
		RowHolder message = entry.getMessage();
		if(message instanceof AckChatMessage){
			AckChatMessage ackMessage = (AckChatMessage)message;
			ServiceRegistry.getChatMessageService().saveAckMessage(ackMessage);
		}else if(message instanceof ChatMessageModel){
			ChatMessageModel chatMessage = (ChatMessageModel)message;
			// Only P2P-table messages have their retry count raised. A ChatMessageModel from none
			// of the three tables is marked sent and nothing else happens.
			if (chatMessage.isFromP2PTable()) {
				chatMessage.addRetryCount();
				ServiceRegistry.getChatMessageService().updateMessageStatus(chatMessage, false);
			} else if (chatMessage.isFromGroupTable()) {
				ServiceRegistry.getGroupMessageService().updateMessageStatus(chatMessage, false);
			} else if (chatMessage.isFromNearbyGroupTable()) {
				ServiceRegistry.getGroupNearbyMessageService().updateMessageStatus(chatMessage, false);
			}
		}else if(message instanceof SnsDraftModel){
			SnsDraftModel m = (SnsDraftModel)message;
			ServiceRegistry.getSnsDraftService().updateDraft(m);
		}
	}
	
}
