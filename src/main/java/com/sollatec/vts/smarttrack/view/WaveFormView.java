package com.sollatec.vts.smarttrack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.sollatec.vts.smarttrack.R;

/**
 * Loading indicator: a row of bars whose heights follow a moving wave. Each drawn frame asks for
 * the next one while the view is visible, so it animates only while shown.
 */
public class WaveFormView extends View {

    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) BARS;
        float phase = SystemClock.uptimeMillis() / 150f;
        for (int i = 0; i < BARS; i++) {
            // Between 30 % and 100 % of the height, centred vertically.
            float barHeight = getHeight() * (0.3f + 0.7f * Math.abs((float) Math.sin(phase + i * 0.6f)));
            float top = (getHeight() - barHeight) / 2;
            canvas.drawRect(i * slot + slot / 4, top, (i + 1) * slot - slot / 4, top + barHeight, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
