/*
 * Touch listener that consumes a touch arriving within 250 ms of the last accepted touch-up; the
 * timestamp is static, so every instance shares one window. For example, an up at 1000 ms is
 * accepted and stored, and a down at 1200 ms is swallowed.
 */
package com.belririx.solargard.ui.util;

import android.view.MotionEvent;
import android.view.View;

import com.belririx.solargard.utils.L;

public class DoubleClickFilter implements View.OnTouchListener {
    private static final long TIME_IGNORE_EVENT = 250;
    private static long time = System.currentTimeMillis();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        long newTime = System.currentTimeMillis();
        // If the clock went backwards, the stored time is moved two windows earlier so the next
        // touch passes.
        if (newTime < time) {
            time = newTime - 2 * TIME_IGNORE_EVENT;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && newTime - time < TIME_IGNORE_EVENT) {
            L.i("Second click ignored");
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (newTime - time <= TIME_IGNORE_EVENT) {
                L.i("Second click ignored");
                return true;
            }
            time = newTime;
        }
        return false;
    }

}
