/*
 * Sets the player's battery bar width from batteryMonitor's level and writes the current time as
 * hours and minutes into systemTimeView.
 */
package com.sysato.kankan;

import android.widget.FrameLayout;

import java.util.Calendar;

final class ClockUpdateTask implements Runnable {
    final PlayerActivity activity;

    ClockUpdateTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int level = activity.batteryMonitor.getLevel();
        // Integer arithmetic: with level 100 and a 53-pixel drawable the width is 4100 * 53 / 5300
        // = 41, and with level 0 it is 800 * 53 / 5300 = 8.
        int drawableWidth = activity.batteryChangeView.getDrawable()
                .getIntrinsicWidth();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.batteryChangeView
                .getLayoutParams();
        // scale the battery bar to the current level
        lp.width = (level * 33 + 800) * drawableWidth / 5300;
        // requestLayout is needed because changing the LayoutParams width alone does not lay the
        // view out again.
        activity.batteryChangeView.requestLayout();

        // Uses the 24-hour field with zero padding, so 9:05 in the morning shows as 09:05 and
        // 21:30 as 21:30.
        Calendar now = Calendar.getInstance();
        activity.systemTimeView.setText(String.format("%02d:%02d",
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
    }
}
