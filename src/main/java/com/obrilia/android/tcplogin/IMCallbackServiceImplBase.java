package com.obrilia.android.tcplogin;

import com.obrilia.android.util.AZusLog;

import java.util.HashMap;

/**
 * Base of the app's login service: hands each server notification to the handler registered for
 * its method name (the RpcServerNotifyMethod methods of a ServerNotifyImplBase).
 */
public abstract class IMCallbackServiceImplBase implements IMCallbackServiceBase {

    private final HashMap<String, ServerNotifyImplBase> notifyHandlers = new HashMap<String, ServerNotifyImplBase>();

    /** Registers the handler under each notify name it declares; a later handler replaces an earlier one. */
    public void registerNotifyCallback(ServerNotifyImplBase handler) {
        synchronized (notifyHandlers) {
            for (String method : handler.getRpcMethods()) {
                notifyHandlers.put(method, handler);
            }
        }
    }

    @Override
    public void notifyFromServer(byte type, String method, byte[] header, byte[] data) {
        ServerNotifyImplBase handler;
        synchronized (notifyHandlers) {
            handler = notifyHandlers.get(method);
        }
        if (handler == null) {
            AZusLog.i("AZusNet", "no handler for notify method=" + method);
            return;
        }
        handler.doNotify(method, data);
    }
}
