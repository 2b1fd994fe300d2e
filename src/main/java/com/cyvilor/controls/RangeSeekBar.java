/*
 * Draws a gray track with a blue span and two round thumbs, and turns touches into a chosen range.
 * Values are held as doubles taken from the generic bounds. A touch picks the nearer thumb, its x
 * is mapped to a value snapped to the interval, and that thumb is capped so min never exceeds max.
 * Each real change redraws and hands both values to the listener, converted back to the bounds'
 * own Number type.
 */
package com.cyvilor.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range between a minimum and a maximum. The thumbs snap to
 * steps of the interval, cannot pass each other, and every change is reported with both values.
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final float THUMB_RADIUS_DP = 12;

    private final T absoluteMin;
    /**
     * All arithmetic is done in double; absoluteMin is kept only to know which Number type to hand
     * back.
     */
    private final double min, max, interval;
    private double selectedMin, selectedMax;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean draggingMin, draggingMax;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMin, T absoluteMax, T interval, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.min = absoluteMin.doubleValue();
        this.max = absoluteMax.doubleValue();
        this.interval = interval.doubleValue();
        this.selectedMin = min;
        this.selectedMax = max;
        // Dips to pixels: at density 2 the radius is 24 px.
        this.thumbRadius = THUMB_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit it asks for 200 px; the height is three radii, 72 px at density 2.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (thumbRadius * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        // The track runs one radius in from each edge, the same span toX maps values onto.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(57, 113, 208));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch moves; on a tie the one that still has room does.
                double toMin = Math.abs(value - selectedMin), toMax = Math.abs(value - selectedMax);
                // Example: thumbs both at 50 and a touch mapped to 30 tie at 20; 30 is below 50,
                // so the min thumb moves, while a touch at 70 takes the max thumb.
                draggingMin = toMin < toMax || (toMin == toMax && value < selectedMin);
                draggingMax = !draggingMin;
                // Keeps a scrolling parent from taking the gesture over once a thumb is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                // UP and CANCEL still apply the last position, then release both thumbs, so a
                // later move without a DOWN changes nothing.
                draggingMin = draggingMax = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(double value) {
        double oldMin = selectedMin, oldMax = selectedMax;
        if (draggingMin) {
            // Capped at the other thumb, so the two may meet but never cross.
            selectedMin = Math.min(value, selectedMax);
        } else if (draggingMax) {
            selectedMax = Math.max(value, selectedMin);
        }
        // Only a change redraws and reports, so moves that snap to the same step stay silent.
        if (oldMin != selectedMin || oldMax != selectedMax) {
            invalidate();
            if (listener != null) {
                listener.onRangeSeekBarValuesChanged(this, toT(selectedMin), toT(selectedMax));
            }
        }
    }

    /** The value under x, kept between min and max and snapped to the interval. */
    private double toValue(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        // Fraction of the usable track, clamped to 0..1; a view too narrow for both thumbs gives
        // 0.
        double fraction = usable <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbRadius) / usable));
        double raw = min + fraction * (max - min);
        // Example: min 0, max 100, interval 25, fraction 0.6 gives raw 60; 60/25 = 2.4 rounds to
        // 2, so 50. An interval of 0 or less skips snapping.
        double snapped = interval > 0 ? min + Math.round((raw - min) / interval) * interval : raw;
        // Clamped again because snapping can overshoot: in 0..90 with step 25, raw 90 gives 3.6,
        // rounds to 4, snaps to 100 and is held at 90.
        return Math.max(min, Math.min(max, snapped));
    }

    private float toX(double value) {
        // Equal bounds put both thumbs at the left end instead of dividing by zero.
        double fraction = max == min ? 0 : (value - min) / (max - min);
        return (float) (thumbRadius + fraction * (getWidth() - 2 * thumbRadius));
    }

    @SuppressWarnings("unchecked")
    private T toT(double value) {
        if (absoluteMin instanceof Integer) {
            // Rounded, not truncated, so 49.999 reports 50.
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMin instanceof Float) {
            return (T) Float.valueOf((float) value);
        }
        // Double and every type not matched above come back as a Double.
        return (T) Double.valueOf(value);
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
