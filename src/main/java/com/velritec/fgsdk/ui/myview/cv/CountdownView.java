/*
 * Counts down with a CountDownTimer that ticks every second. The text is set once before the timer
 * starts, updated on each tick, and set to zero at the end. After that, onFinish calls the end
 * listener. Times are rounded up to whole seconds before formatting.
 */
package com.velritec.fgsdk.ui.myview.cv;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the time left as hh:mm:ss and tells its listener once when it runs out.
 */
public class CountdownView extends TextView {

    public interface CountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private CountdownEndListener endListener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        showTime(millis);
        new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisLeft) {
                showTime(millisLeft);
            }

            @Override
            public void onFinish() {
                showTime(0);
                // The listener is read when the timer finishes, so one set after start still gets
                // the call. With none set, the view only shows zero.
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
            }
        }.start();
    }

    public void setOnCountdownEndListener(CountdownEndListener listener) {
        this.endListener = listener;
    }

    private void showTime(long millis) {
        // Adding 999 before dividing rounds up: 1500 ms shows 00:00:02, 1 ms shows 00:00:01, and
        // only 0 shows zeros. For example, 3725000 ms gives 3725 s, which prints as 01:02:05.
        // Hours do not wrap, so 100 hours prints as 100.
        long seconds = (millis + 999) / 1000;
        setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
