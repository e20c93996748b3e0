package cn.drabevex.exam.mbti.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * The crop frame drawn over the video. It starts as the whole view; dragging near a corner moves
 * that corner, dragging inside moves the frame, always within the view. getCutArr() gives left,
 * top, right and bottom in view pixels.
 */
public class VideoCutView extends View {
    private final RectF mRect = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchSize;
    private final float mMinSize;
    /** 0..3: corner left-top, right-top, right-bottom, left-bottom; 4: move; -1: nothing. */
    private int mMode = -1;
    private float mLastX;
    private float mLastY;

    public VideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(Color.argb(140, 0, 0, 0));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(DimenUtils.dp2px(context, 2));
        mTouchSize = DimenUtils.dp2px(context, 24);
        mMinSize = DimenUtils.dp2px(context, 30);
    }

    public float[] getCutArr() {
        return new float[]{mRect.left, mRect.top, mRect.right, mRect.bottom};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), mRect.top, mShadePaint);
        canvas.drawRect(0, mRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mRect.top, mRect.left, mRect.bottom, mShadePaint);
        canvas.drawRect(mRect.right, mRect.top, getWidth(), mRect.bottom, mShadePaint);
        canvas.drawRect(mRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMode = hitCorner(x, y);
                if (mMode < 0 && mRect.contains(x, y)) {
                    mMode = 4;
                }
                mLastX = x;
                mLastY = y;
                return mMode >= 0;
            case MotionEvent.ACTION_MOVE:
                moveBy(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = -1;
                return true;
            default:
                return false;
        }
    }

    private int hitCorner(float x, float y) {
        float[][] corners = {{mRect.left, mRect.top}, {mRect.right, mRect.top}, {mRect.right, mRect.bottom}, {mRect.left, mRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= mTouchSize && Math.abs(y - corners[i][1]) <= mTouchSize) {
                return i;
            }
        }
        return -1;
    }

    private void moveBy(float dx, float dy) {
        if (mMode == 4) {
            dx = Math.max(-mRect.left, Math.min(dx, getWidth() - mRect.right));
            dy = Math.max(-mRect.top, Math.min(dy, getHeight() - mRect.bottom));
            mRect.offset(dx, dy);
            return;
        }
        if (mMode == 0 || mMode == 3) {
            mRect.left = Math.max(0, Math.min(mRect.left + dx, mRect.right - mMinSize));
        } else if (mMode == 1 || mMode == 2) {
            mRect.right = Math.min(getWidth(), Math.max(mRect.right + dx, mRect.left + mMinSize));
        }
        if (mMode == 0 || mMode == 1) {
            mRect.top = Math.max(0, Math.min(mRect.top + dy, mRect.bottom - mMinSize));
        } else if (mMode == 2 || mMode == 3) {
            mRect.bottom = Math.min(getHeight(), Math.max(mRect.bottom + dy, mRect.top + mMinSize));
        }
    }
}
