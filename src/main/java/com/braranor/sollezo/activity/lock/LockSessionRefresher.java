/*
 * Process-wide registry that passes message state changes to LockListener objects. The registry is
 * created lazily on first getInstance. The listeners live in a HashSet, so duplicates are ignored
 * and notification order is not fixed. Adding, removing and copying lock the set. Dispatch walks a
 * copied snapshot, so listeners can register or unregister during a callback without disturbing
 * the loop.
 */
package com.braranor.sollezo.activity.lock;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LockSessionRefresher {
    public static LockSessionRefresher instance;
    private final Set<LockListener> listeners = new HashSet<LockListener>();

    public static LockSessionRefresher getInstance(){
        if(instance == null){
            instance = new LockSessionRefresher();
        }
        return instance;
    }

    public void addListener(LockListener listener){
        synchronized (listeners){
            listeners.add(listener);
        }
    }
    
    public void removeListener(LockListener listener){
        synchronized (listeners){
            listeners.remove(listener);
        }
    }
    
    public void dispatchStateChanged(long rowid, int isErr){
        for (LockListener listener : snapshotListeners()) {
            if (listener != null) {
                listener.onNewMessage(rowid,isErr);
            }
        }
    }
    
    private List<LockListener> snapshotListeners() {
        synchronized(listeners){
            return new LinkedList<LockListener>(listeners);
        }

    }
}
