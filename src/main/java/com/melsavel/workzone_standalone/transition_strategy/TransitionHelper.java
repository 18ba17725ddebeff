package com.melsavel.workzone_standalone.transition_strategy;

import android.util.Log;

import com.melsavel.workzone_standalone.GlobalConstants;

/**
 * Confirms a side of a zone only after it was seen on FIXES_TO_CONFIRM fixes in a row, so one noisy
 * fix doesn't toggle. With GlobalConstants.useTransitionHelper off, every fix confirms its side.
 */
public class TransitionHelper {

    private static final String TAG = "TransitionHelper";
    private static final int FIXES_TO_CONFIRM = 3;

    private final String name;
    private int fixesIn = 0;
    private int fixesOut = 0;

    public TransitionHelper(String name) {
        this.name = name;
    }

    /**
     * Asked on each fix inside the zone.
     */
    public boolean isReallyIn() {
        // A fix on the other side resets the opposite streak, so only fixes in a row count.
        fixesOut = 0;
        fixesIn++;
        Log.d(TAG, name + " fixes in a row inside: " + fixesIn);
        // Once the streak reaches three, every further fix on this side also returns true, e.g.
        // fixes 3, 4 and 5 all confirm.
        return !GlobalConstants.useTransitionHelper || fixesIn >= FIXES_TO_CONFIRM;
    }

    /**
     * Asked on each fix outside the zone.
     */
    public boolean isReallyOut() {
        fixesIn = 0;
        fixesOut++;
        Log.d(TAG, name + " fixes in a row outside: " + fixesOut);
        return !GlobalConstants.useTransitionHelper || fixesOut >= FIXES_TO_CONFIRM;
    }
}
