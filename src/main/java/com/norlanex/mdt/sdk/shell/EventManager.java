/*
 * Process-wide registry mapping a string key to a list of IEventHandler objects: addEvent appends
 * handlers and invokeEventCallback later runs every handler under a key, in insertion order,
 * passing the same context, callback and arguments. clean drops every registration.
 */
package com.norlanex.mdt.sdk.shell;

import android.content.Context;

import com.norlanex.mdt.sdk.extra.IEventCallback;
import com.norlanex.mdt.sdk.extra.IEventHandler;
import com.norlanex.mdt.sdk.util.ADLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {

    private static final EventManager instance = new EventManager();

    public static synchronized EventManager getInstance() {
        return instance;
    }

    private Map<String, List<IEventHandler>> handlers = new HashMap<>();

    /**
     * The same handler may be added twice under one key and will then run twice per invocation.
     */
    public void addEvent(String key, IEventHandler handler) {
        ADLogger.d(String.format("add new event %s", key));
        if (handlers.containsKey(key)) {
            List<IEventHandler> list = handlers.get(key);
            if (list != null) {
                list.add(handler);
            }
        } else {
            List<IEventHandler> list = new ArrayList<>();
            list.add(handler);
            handlers.put(key, list);
        }
    }

    /**
     * An unknown key only logs and returns; no handler runs and the callback is not touched here.
     * Each handler receives the key itself, so one handler object can serve several keys.
     */
    public void invokeEventCallback(String key, Context context, IEventCallback callback, Object... params) {
        ADLogger.d(String.format("invoke event key %s", key));
        List<IEventHandler> list = null;
        if (handlers.containsKey(key)) {
            list = handlers.get(key);
        }
        if (list == null) {
            ADLogger.d("empty list return");
            return;
        }
        for (IEventHandler handler : list
                ) {
            handler.onAction(context, key, callback, params);
        }
    }

    /**
     * Removes all keys and their lists; later invocations find nothing until addEvent is called
     * again.
     */
    public void clean() {
        handlers.clear();
    }
}
