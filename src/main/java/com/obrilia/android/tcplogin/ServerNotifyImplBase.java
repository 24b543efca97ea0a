/*
 * Exposes a subclass's methods annotated with RpcServerNotifyMethod as named notification
 * handlers, found by reflection. getRpcMethods lists the handler names, and doNotify sends a named
 * payload to the matching method. Both resolve a name the same way, so any name listed by one is
 * found by the other.
 */
package com.obrilia.android.tcplogin;

import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ServerNotifyImplBase {
	public ArrayList<String> getRpcMethods() {
		ArrayList<String> methods = new ArrayList<String>();
		// getDeclaredMethods covers only the runtime class itself, so annotated methods inherited
		// from a superclass are neither listed nor dispatched.
		Method[] declaredMethods = this.getClass().getDeclaredMethods();
		for (Method m : declaredMethods) {
			RpcServerNotifyMethod annotation = m.getAnnotation(RpcServerNotifyMethod.class);
			if(annotation == null)
				continue;
			
			String methodName = annotation.methodName();
			if(TextUtils.isEmpty(methodName)) {
				methods.add(m.getName());
			} else {
				// A blank annotation name falls back to the Java method name; otherwise
				// surrounding spaces are trimmed, so " push " is listed as "push".
				methodName = methodName.trim();
				methods.add(methodName);
			}
		}
		
		return methods;
	}
	
	public void doNotify(String methodName, byte[] bs) {
		try {
			Method implMethod = null;
			Method[] methods = this.getClass().getDeclaredMethods();
			for (Method m : methods) {
				RpcServerNotifyMethod annotation = m.getAnnotation(RpcServerNotifyMethod.class);
				if(annotation == null)
					continue;
				
				String implMethodName = annotation.methodName();
				implMethodName = TextUtils.isEmpty(implMethodName) ? m.getName() : implMethodName.trim();
				// The first match wins; if two methods resolve to the same name, the one that runs
				// depends on the order in which reflection returns them.
				if(methodName.equals(implMethodName)) {
					implMethod = m;
					break;
				}
			}
			
			if(implMethod == null) {
				AZusLog.i("AZusNet", "can't find method="+methodName+" implement");
				return;
			}
			
			// The handler is called with the name and the payload, so it must take (String,
			// byte[]); anything thrown, including from a mismatched signature, is printed and
			// swallowed here.
			implMethod.invoke(this, methodName, bs);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
}
