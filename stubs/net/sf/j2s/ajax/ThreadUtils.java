/*
 * Stand-in for Java2Script's net.sf.j2s.ajax.ThreadUtils (not served by a registry): runs a task on
 * a pooled background (daemon) thread.
 */
package net.sf.j2s.ajax;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {

	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "j2s-task-" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	public static void runTask(Runnable task) {
		pool.execute(task);
	}
}
