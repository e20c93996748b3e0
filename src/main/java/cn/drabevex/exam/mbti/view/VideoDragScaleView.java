/*
 * Lets the user place and size a rectangle inside a FrameLayout by touch, with its position and
 * size kept only in its FrameLayout.LayoutParams (margins, width and height). A gesture that
 * starts in the bottom-right corner zone resizes the box until the finger lifts, and any other
 * gesture moves it. moveBy clamps both kinds of change so the box stays inside the parent, and
 * getLocation reads back the same params.
 */
package cn.drabevex.exam.mbti.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * A box laid in a FrameLayout over the video that the user moves by dragging it and resizes by
 * dragging its bottom-right corner, always within the parent. initLocation() centres it in the
 * parent; getLocation() gives left, top, right and bottom in the parent's pixels.
 */
public class VideoDragScaleView extends View {
    /**
     * A translucent white fill (alpha 80 of 255) drawn under a 2dp yellow stroke.
     */
    private final Paint mFillPaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private final int mCornerSize;
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so a drag that began as a move never
     * turns into a resize halfway.
     */
    private boolean mScaling;
    /**
     * Raw screen coordinates are used because the view itself moves under the finger, so its local
     * coordinates would shift with every step.
     */
    private float mLastX;
    private float mLastY;

    public VideoDragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setColor(Color.argb(80, 255, 255, 255));
        mFramePaint.setColor(Color.YELLOW);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(DimenUtils.dp2px(context, 2));
        mCornerSize = DimenUtils.dp2px(context, 24);
    }

    public void initLocation() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        View parent = (View) getParent();
        // The parent must already be laid out, or getWidth() is 0 and max() sets both margins to
        // 0, leaving the box at the top-left.
        params.leftMargin = Math.max(0, (parent.getWidth() - params.width) / 2);
        params.topMargin = Math.max(0, (parent.getHeight() - params.height) / 2);
        setLayoutParams(params);
    }

    public int[] getLocation() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mFillPaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mFramePaint);
        // The drawn corner marker is a square half of mCornerSize wide, but onTouchEvent accepts a
        // resize touch anywhere in the full mCornerSize square.
        canvas.drawRect(getWidth() - mCornerSize / 2f, getHeight() - mCornerSize / 2f, getWidth(), getHeight(), mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScaling = event.getX() >= getWidth() - mCornerSize && event.getY() >= getHeight() - mCornerSize;
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(event.getRawX() - mLastX);
                int dy = Math.round(event.getRawY() - mLastY);
                // Advancing by the rounded step, not to the raw position, keeps the leftover
                // fraction: two moves of 0.4px give dx 0 and then 1, so slow drags still count.
                mLastX += dx;
                mLastY += dy;
                moveBy(dx, dy);
                return true;
            default:
                return true;
        }
    }

    private void moveBy(int dx, int dy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        ViewGroup parent = (ViewGroup) getParent();
        if (mScaling) {
            // For example, with parent width 1000, left 700, width 200 and dx 150, min(350, 300)
            // gives 300. When the space is below mCornerSize, the outer max wins.
            params.width = Math.max(mCornerSize, Math.min(params.width + dx, parent.getWidth() - params.leftMargin));
            params.height = Math.max(mCornerSize, Math.min(params.height + dy, parent.getHeight() - params.topMargin));
        } else {
            // The box cannot leave the parent: left stays between 0 and parent width minus box
            // width, and is 0 when the box is wider than the parent.
            params.leftMargin = Math.max(0, Math.min(params.leftMargin + dx, parent.getWidth() - params.width));
            params.topMargin = Math.max(0, Math.min(params.topMargin + dy, parent.getHeight() - params.height));
        }
        setLayoutParams(params);
    }
}
