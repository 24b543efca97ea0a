/*
 * Invocation handler for dynamic proxies that forwards each interface call to the class named by
 * the method's @Delegate annotation and runs it on a dedicated HandlerThread. The first argument
 * must be a ResultCallback. The remaining arguments and their types select the same-named public
 * method on the delegate instance obtained from ProxyFactory. Results come back as a Message whose
 * what is 0 for a return value or 1 for an exception. Callers on a thread without a Looper block
 * until the result arrives; callers on a Looper thread get the callback posted to that Looper.
 */
package com.braranor.sollezo.common.proxy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.braranor.sollezo.common.ProxyFactory;
import com.braranor.sollezo.common.ResultCallback;
import com.braranor.sollezo.common.proxy.anno.Delegate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.SynchronousQueue;

@SuppressLint("HandlerLeak")
public class ThreadProxy implements InvocationHandler {

	/**
	 * One worker thread per handler instance, started in the constructor and shared by every call
	 * through it.
	 */
	HandlerThread handlerThread = null;

	public ThreadProxy() {
		super();
		handlerThread = new HandlerThread("data process");
		handlerThread.start();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws InterruptedException, NoSuchMethodException {

		// Every proxied method must carry @Delegate; without it anno is null.
		Delegate anno = method.getAnnotation(Delegate.class);
		final Object target = ProxyFactory.getInstance(anno.clazz());

		Class<?>[] parameterType = method.getParameterTypes();

		// the first argument is the callback, the rest go to the delegate
		Class<?>[] type = new Class<?>[parameterType.length - 1];
		// Both arrays are one shorter than the argument list because the callback is dropped; for
		// doLogin the five arguments become four Strings.
		Object[] arg = new Object[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			type[i - 1] = parameterType[i];
			arg[i - 1] = args[i];
		}

		// getMethod matches only public methods, by name and the trailing parameter types, e.g.
		// (String, String, String, String) for doLogin.
		final Method m = anno.clazz().getMethod(method.getName(), type);
		final Object[] targetArguments = arg;
		// When the first argument is null or not a ResultCallback, the delegate is never invoked.
		if (args[0] != null && args[0] instanceof ResultCallback) {
			final ResultCallback<Object> callback = (ResultCallback<Object>) args[0];

			// With no Looper there is nowhere to post the result, so the caller waits on the
			// SynchronousQueue until the worker hands over the Message and then runs the callback
			// on its own thread.
			if (Looper.myLooper() == null) {
				final SynchronousQueue<Message> queue = new SynchronousQueue<Message>();
				Handler handler = new Handler(handlerThread.getLooper()) {

					@Override
					public void handleMessage(Message msg) {
						try {
							queue.put(invoke4Message(m, target, targetArguments));
						} catch (InterruptedException e) {
							// Restores the interrupt flag on the worker thread.
							Thread.currentThread().interrupt();
						}
					}
				};
				handler.sendEmptyMessage(0);

				Message message = queue.take();
				processMessage(callback, message);

			} else {
				// On a Looper thread invoke returns at once, and the callback later runs on the
				// caller's Looper when the worker sends it the result Message.
				final Handler callBackHandler = new Handler(
						Looper.myLooper()) {

					@Override
					public void handleMessage(Message msg) {
						processMessage(callback, msg);
					}
				};

				Handler handler = new Handler(handlerThread.getLooper()) {

					@Override
					public void handleMessage(Message msg) {

						callBackHandler.sendMessage(invoke4Message(m,
								target, targetArguments));
					}
				};

				handler.sendEmptyMessage(0);
			}
		}

		// The proxied call always yields null here; results reach the caller only through the
		// callback.
		return null;
	}

	/**
	 * what 0 delivers obj as the result, what 1 as the error; any other code, or a null callback,
	 * is ignored.
	 */
	final void processMessage(final ResultCallback<Object> callback, Message message) {
		if (callback != null) {
			if (message.what == 0) {
				callback.onResult(message.obj);
			} else if (message.what == 1) {
				callback.onError((Throwable) message.obj);
			}
		}
	}

	/**
	 * Any exception is caught and returned as a what 1 Message, including the
	 * InvocationTargetException that wraps one thrown by the delegate.
	 */
	final Message invoke4Message(final Method method, final Object target, final Object[] args) {
		Message message = new Message();
		message.what = 0;
		try {
			message.obj = method.invoke(target, args);
		} catch (Exception e) {
			message.what = 1;
			message.obj = e;
		}
		
		return message;
	}
}
