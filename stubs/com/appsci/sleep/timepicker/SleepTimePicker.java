package com.appsci.sleep.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.threeten.bp.LocalTime;

/**
 * Stand-in for SleepTimePicker of the com.appsci.sleep.timepicker library, which the registry does
 * not serve. A dial of 24 hours (midnight at the top, clockwise) with a start and an end handle;
 * dragging a handle moves its time by the minute and calls the listener. Only the members that
 * TimePickerFragment calls.
 */
public class SleepTimePicker extends View {

    private static final int MINUTES_PER_DAY = 24 * 60;

    private LocalTime bedTime = LocalTime.of(22, 0);
    private LocalTime wakeTime = LocalTime.of(6, 0);
    private Function2<? super LocalTime, ? super LocalTime, Unit> listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean draggingBed;
    private boolean dragging;

    public SleepTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.GRAY);
        handlePaint.setColor(Color.DKGRAY);
    }

    public LocalTime getBedTime() {
        return bedTime;
    }

    public LocalTime getWakeTime() {
        return wakeTime;
    }

    public void setTime(LocalTime bedTime, LocalTime wakeTime) {
        this.bedTime = bedTime;
        this.wakeTime = wakeTime;
        invalidate();
    }

    public void setListener(Function2<? super LocalTime, ? super LocalTime, Unit> listener) {
        this.listener = listener;
    }

    public void setProgressBackgroundColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.4f;
    }

    private static float angleOf(LocalTime time) {
        return (time.getHour() * 60 + time.getMinute()) * 360f / MINUTES_PER_DAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        trackPaint.setStrokeWidth(r / 6);
        arcPaint.setStrokeWidth(r / 6);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, trackPaint);
        float start = angleOf(bedTime);
        float sweep = (angleOf(wakeTime) - start + 360f) % 360f;
        canvas.drawArc(oval, start - 90f, sweep, false, arcPaint);
        for (LocalTime time : new LocalTime[]{bedTime, wakeTime}) {
            double angle = Math.toRadians(angleOf(time));
            canvas.drawCircle(cx + (float) (r * Math.sin(angle)), cy - (float) (r * Math.cos(angle)), r / 8, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = (Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY())) + 360) % 360;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                draggingBed = angularDistance(angle, angleOf(bedTime)) <= angularDistance(angle, angleOf(wakeTime));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                int minutes = (int) Math.round(angle * MINUTES_PER_DAY / 360) % MINUTES_PER_DAY;
                LocalTime time = LocalTime.of(minutes / 60, minutes % 60);
                if (draggingBed) bedTime = time;
                else wakeTime = time;
                invalidate();
                if (listener != null) listener.invoke(bedTime, wakeTime);
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    private static double angularDistance(double a, double b) {
        double d = Math.abs(a - b) % 360;
        return Math.min(d, 360 - d);
    }
}
