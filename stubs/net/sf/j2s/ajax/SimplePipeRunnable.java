/*
 * Stand-in for Java2Script's net.sf.j2s.ajax.SimplePipeRunnable (not served by a registry): the
 * client end of a pipe. SimplePipeRequest.pipe sets it up as a call (the answer fills pipeKey and
 * pipeAlive); ajaxOut then reports pipeCreated or pipeFailed. Objects arriving on the pipe are handed
 * to deal(SimpleSerializable), which calls the most specific deal(...) overload of the subclass.
 */
package net.sf.j2s.ajax;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SimplePipeRunnable extends SimpleRPCRunnable {

	public String pipeKey;

	public boolean pipeAlive;

	private volatile long lastPipeDataReceived;

	public String getPipeURL() {
		return System.getProperty("j2s.pipe.url", "http://127.0.0.1:8080/simplepipe");
	}

	/** The server's half of setting up the pipe. */
	public boolean pipeSetup() {
		return true;
	}

	@Override
	public void ajaxOut() {
		if (pipeAlive) {
			updateStatus(true);
			pipeCreated();
		} else {
			pipeFailed();
		}
	}

	@Override
	public void ajaxFail() {
		pipeFailed();
	}

	public void pipeCreating() {
	}

	public void pipeCreated() {
	}

	public void pipeFailed() {
	}

	/** The pipe broke after it had been created. */
	public void pipeLost() {
	}

	public void pipeClosed() {
		pipeAlive = false;
	}

	/** Asks the pipe to close; false when it was not alive. */
	public boolean pipeDestroy() {
		if (!pipeAlive) {
			return false;
		}
		pipeAlive = false;
		return true;
	}

	/** The pipe was taken over by another login. */
	public void pipeKicked() {
	}

	/** A keep-alive arrived on the pipe. */
	public void pipeStatusOK() {
	}

	public boolean isPipeLive() {
		return pipeAlive;
	}

	public long getLastPipeDataReceived() {
		return lastPipeDataReceived;
	}

	void updateStatus(boolean live) {
		if (live) {
			lastPipeDataReceived = android.os.SystemClock.elapsedRealtime();
		}
	}

	/** The server's half: objects to send through the pipe. */
	public SimpleSerializable[] through(Object... args) {
		return null;
	}

	/**
	 * Hands an arrived object to the deal overload declared for its class (or its nearest
	 * superclass); false when there is none.
	 */
	public boolean deal(SimpleSerializable ss) {
		if (ss == null) {
			return false;
		}
		for (Class<?> c = ss.getClass(); c != null && c != SimpleSerializable.class; c = c.getSuperclass()) {
			Method m = findDeal(getClass(), c);
			if (m != null) {
				try {
					m.setAccessible(true);
					Object result = m.invoke(this, ss);
					return !(result instanceof Boolean) || (Boolean) result;
				} catch (IllegalAccessException e) {
					return false;
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					return false;
				}
			}
		}
		return false;
	}

	private static Method findDeal(Class<?> owner, Class<?> param) {
		for (Class<?> c = owner; c != null && c != SimplePipeRunnable.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod("deal", param);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
