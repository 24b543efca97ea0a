package com.lee.pullrefresh.ui;

/**
 * A view that shows the loading state of a pull-to-refresh list.
 */
public interface ILoadingLayout {

    enum State {
        /** Idle. */
        RESET,
        /** Loading. */
        REFRESHING,
        /** Everything is loaded. */
        NO_MORE_DATA
    }

    /**
     * Called with the state the list is now in; the view decides what to show.
     */
    void setState(State state);
}
