/*
 * Orders SessionModel objects for display: pinned sessions first, then newest update time, then
 * newest message time.
 */
package com.braranor.sollezo.activity.forward;

import com.braranor.sollezo.dao.model.SessionModel;

import java.util.Comparator;

/**
 * Uses the raw Comparator, so any object that is not a SessionModel throws ClassCastException.
 */
class SessionComparator implements Comparator {

    @Override
    public int compare(final Object arg0, final Object arg1) {
        return compareSessions((SessionModel) arg0, (SessionModel) arg1);

    }

    /**
     * Orders pinned sessions first, then by newest update time, then by newest message time.
     */
    public int compareSessions(SessionModel a, SessionModel b) {
        // A higher isTop value sorts first, so 1 comes before 0.
        if (a.getIsTop() > b.getIsTop()) {
            return -1;
        } else if (a.getIsTop() < b.getIsTop()) {
            return 1;
        }

        // Descending order: update times 500 and 300 return -1, so the session with 500 comes
        // first.
        if (a.getUpdateTime() > b.getUpdateTime()) {
            return -1;
        } else if (a.getUpdateTime() < b.getUpdateTime()) {
            return 1;
        }

        if (a.getMsgTime() > b.getMsgTime()) {
            return -1;
        } else if (a.getMsgTime() < b.getMsgTime()) {
            return 1;
        }

        // Full ties return 0; Collections.sort is stable, so tied sessions keep their stored
        // order.
        return 0;

    }
}
