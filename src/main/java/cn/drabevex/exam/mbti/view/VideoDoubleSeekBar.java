/*
 * A horizontal range selector with two draggable thumbs that reports the selected span as
 * fractions of the usable track width. The constructor sets up the paints and the left thumb's X
 * coordinates. The first onDraw sets the right thumb's coordinates from the measured width and
 * installs a touch listener on the root view. That listener hit-tests each down against both
 * thumbs, shifts the held thumb's X values on each move within bounds, and calls invalidate so
 * onDraw repaints from the shared fields. A listener must be set through setOnSlideChangeListener
 * before the first touch that lands on a thumb.
 */
package cn.drabevex.exam.mbti.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.exam.mbti.R;

public class VideoDoubleSeekBar extends View {
    /**
     * Kept so that onDraw, the touch listener and the hit tests can convert dp values to pixels
     * after construction.
     */
    private Context context;

    /**
     * Paints the two outer track segments in the background color, covering the primary-colored
     * line beneath them so that only the span between the thumbs stays in the primary color.
     */
    private Paint bgLinePaint;// 背景

    private Paint fgLinePaint;// 前景

    private Paint leftRectPaint;// 前景的左点

    private Paint rightRectPaint;// 前景的右点

    // 最外侧左上
    private float leftRectLeftTopX;
    // 最外侧左下
    private float leftRectLeftBottomX;

    // 点里的左上
    private float leftRectRightTopX;
    // 点里的左下
    private float leftRectRightBottomX;

    // 点框的左上
    private float rightRectLeftTopX;
    // 点框的左下
    private float rightRectLeftBottomX;

    // 右上的X
    private float rightRectRightTopX;
    // 右下的X
    private float rightRectRightBottomX;

    // 控件在屏幕中的坐标
    private int[] parentLocation = new int[2];

    private String TAG = "DoubleSeekBar";

    /**
     * Cleared after the first draw, so the right thumb's coordinates are set and the root touch
     * listener is installed only once.
     */
    private boolean isFirst = true;
    // 按下时X,Y坐标
    private float downX = 0;
    /**
     * Used only by the hit tests on down; dragging reads only horizontal movement.
     */
    private float downY = 0;

    private boolean isSeeking;
    // 点击了左点
    private boolean isLeftRectTouch = false;
    // 点击了右点
    private boolean isRightRectTouch = false;

    /**
     * Recomputed on every move, so no value carries over between events.
     */
    private float dis;

    // 进度条开始拖动与结束拖动的监听
    private OnSlideChangeListener onSlideChangeListener;

    /**
     * The touch listener calls this listener without a null check, so it must be set before any
     * thumb is touched.
     */
    public void setOnSlideChangeListener(OnSlideChangeListener onSlideChangeListener) {
        this.onSlideChangeListener = onSlideChangeListener;
    }

    public VideoDoubleSeekBar(Context context) {
        this(context, null);
        // Delegates so that both constructors share the paint and left-thumb setup.
        LogUtils.i(TAG, "c1");
    }

    public VideoDoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.i(TAG, "c2");
        this.context = context;
        bgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgLinePaint.setColor(ContextCompat.getColor(context, R.color.background));
        bgLinePaint.setStrokeWidth(DimenUtils.dp2px(context, 3));

        fgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fgLinePaint.setColor(ContextCompat.getColor(context, cn.drabevex.android.R.color.colorPrimary));
        fgLinePaint.setStrokeWidth(DimenUtils.dp2px(context, 3));

        leftRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftRectPaint.setColor(ContextCompat.getColor(context, cn.drabevex.android.R.color.colorPrimary));
        leftRectPaint.setStrokeWidth(DimenUtils.dp2px(context, 1));
        // The left thumb starts at the view's left edge and is 18dp wide, so its inner edge, which
        // the ratios use, starts at 18dp.
        leftRectLeftTopX = 0;
        leftRectLeftBottomX = 0;
        leftRectRightTopX = DimenUtils.dp2px(context, 18);
        leftRectRightBottomX = DimenUtils.dp2px(context, 18);

        rightRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightRectPaint.setColor(ContextCompat.getColor(context, cn.drabevex.android.R.color.colorPrimary));
        // The right thumb's X values need the measured width, so they are set on the first draw
        // instead.
        rightRectPaint.setStrokeWidth(DimenUtils.dp2px(context, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.i(TAG, "onDraw=");
        if (isFirst) {
            // The right thumb starts flush with the right edge and is 18dp wide, mirroring the
            // left one.
            rightRectLeftTopX = getMeasuredWidth() - DimenUtils.dp2px(context, 18);
            rightRectLeftBottomX = getMeasuredWidth() - DimenUtils.dp2px(context, 18);
            rightRectRightTopX = getMeasuredWidth();
            rightRectRightBottomX = getMeasuredWidth();
            // The touch listener goes on the root view, not on this view, and is installed only on
            // the first draw, when the measured width is known. Returning false lets every other
            // view still receive the same events. Hit tests compare raw event coordinates with
            // this view's screen location.
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 获取控件的位置
                    getLocationOnScreen(parentLocation);
                    // vWidth and vHeight are read only by the log line at the end.
                    int vWidth = getMeasuredWidth();
                    int vHeight = getMeasuredHeight();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 获取按下时的x,y坐标
                            downX = event.getRawX();
                            downY = event.getRawY();
                            // 判断点击的哪个点
                            isLeftRectTouch = isLeftRectTouch(downX, downY, parentLocation[0], parentLocation[1]);
                            isRightRectTouch = isRightRectTouch(downX, downY, parentLocation[0], parentLocation[1]);
                            if (isLeftRectTouch || isRightRectTouch) {
                                // 此时处于，拖拽中
                                isSeeking = true;
                                onSlideChangeListener.onSeeking();
                            }
                            LogUtils.i(TAG, "down=x=" + downX + ",y=" + downY);

                            break;

                        case MotionEvent.ACTION_MOVE:
                            float moveX = event.getRawX();// 获得滑动的坐标
                            // 此时可能在拖拽
                            if (isLeftRectTouch || isRightRectTouch) {
                                // Example with a 1080px width where 18dp is 54px: maxDis is 972,
                                // the left inner edge at 54 gives leftValue 0, and the right
                                // thumb's left edge at 1026 gives rightValue 1 and widthValue 1.
                                // These ratios read the positions before this event's move is
                                // applied below.
                                float maxDis = getMeasuredWidth() - DimenUtils.dp2px(context, 36);// 有效区域距离
                                // 左边占比
                                float leftValue = (leftRectRightTopX - DimenUtils.dp2px(context, 18)) / maxDis;
                                float rightValue = (rightRectLeftTopX - DimenUtils.dp2px(context, 18)) / maxDis;
                                float widthValue = (rightRectLeftTopX - DimenUtils.dp2px(context, 18) - (leftRectRightTopX - DimenUtils.dp2px(context, 18))) / maxDis;

                                onSlideChangeListener.onSlideChange(leftValue, widthValue, rightValue);
                            }
                            // 点击的左侧
                            if (isLeftRectTouch && !isRightRectTouch) {
                                // The guard keeps the left thumb's inner edge between 18dp and
                                // width minus 18dp, and strictly left of the right thumb. downX
                                // advances only on an accepted move. A rejected step, such as
                                // dragging an edge at 54 left by 10 to 44, changes nothing, and
                                // the next move is measured from the last accepted point.
                                dis = moveX - downX;// 按下的点到当前移动点的距离
                                if (leftRectRightTopX + dis >= DimenUtils.dp2px(context, 18)
                                        && leftRectRightTopX + dis <= getMeasuredWidth()
                                        - DimenUtils.dp2px(context, 18)
                                        && leftRectRightTopX + dis < rightRectLeftTopX) {
                                    // All four X values shift together, so the thumb stays 18dp
                                    // wide; invalidate makes onDraw repaint from them.
                                    leftRectLeftTopX = leftRectLeftTopX + dis;// 左边的当前距离小于右边的距离
                                    leftRectLeftBottomX = leftRectLeftBottomX + dis;
                                    leftRectRightTopX = leftRectRightTopX + dis;
                                    leftRectRightBottomX = leftRectRightBottomX + dis;
                                    invalidate();
                                    downX = moveX;
                                }
                            }
                            // 点击的右侧
                            if (isRightRectTouch && !isLeftRectTouch) {
                                // Mirrors the left case: the right thumb's left edge stays in the
                                // same range and strictly right of the left thumb's inner edge, so
                                // the two thumbs can never cross.
                                dis = moveX - downX;
                                if (rightRectLeftTopX + dis >= DimenUtils.dp2px(context, 18)
                                        && rightRectLeftTopX + dis <= getMeasuredWidth()
                                        - DimenUtils.dp2px(context, 18)
                                        && rightRectLeftTopX + dis > leftRectRightTopX) {
                                    rightRectLeftTopX = rightRectLeftTopX + dis;
                                    rightRectLeftBottomX = rightRectLeftBottomX + dis;
                                    rightRectRightTopX = rightRectRightTopX + dis;
                                    rightRectRightBottomX = rightRectRightBottomX + dis;
                                    invalidate();
                                    downX = moveX;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // 此时不在拖拽
                            if (isLeftRectTouch || isRightRectTouch) {
                                isSeeking = false;
                                // Same ratio formula as in the move case, but with the final
                                // positions, sent through onSlideChanged.
                                float maxDis = getMeasuredWidth() - DimenUtils.dp2px(context, 36);// 有效区域距离
                                // 左边占比
                                float leftValue = (leftRectRightTopX - DimenUtils.dp2px(context, 18)) / maxDis;
                                float rightValue = (rightRectLeftTopX - DimenUtils.dp2px(context, 18)) / maxDis;
                                float widthValue = (rightRectLeftTopX - DimenUtils.dp2px(context, 18) - (leftRectRightTopX - DimenUtils.dp2px(context, 18))) / maxDis;
                                onSlideChangeListener.onSlideChanged(leftValue, widthValue, rightValue);

                            }
                            // Both flags clear on every ACTION_UP or ACTION_CANCEL, so the next
                            // gesture must hit a thumb again.
                            isLeftRectTouch = false;
                            isRightRectTouch = false;
                            break;
                        default:
                            break;
                    }
                    LogUtils.i(TAG, "getRootView=,ll=w=" + parentLocation[0] + ",ll=h=" + parentLocation[1] + ",vW=" + vWidth + ",vH=" + vHeight + ",dp2px=" + DimenUtils.dp2px(context, 50));
                    return false;
                }
            });
            isFirst = false;
        }

        // The primary-colored line spans the whole usable track at y 0. The two background-colored
        // lines then run from each end to the nearer thumb's inner edge and hide everything
        // outside the selection.
        canvas.drawLine(DimenUtils.dp2px(context, 18), 0, getMeasuredWidth() - DimenUtils.dp2px(context, 18), 0, fgLinePaint);

        canvas.drawLine(DimenUtils.dp2px(context, 18), 0, leftRectRightTopX, 0, bgLinePaint);

        canvas.drawLine(getMeasuredWidth() - DimenUtils.dp2px(context, 18), 0, rightRectLeftTopX, 0, bgLinePaint);

        // The left thumb is a filled four-sided shape: from its inner edge 3dp down, slanting out
        // to the outer edge at 17.5dp, down to 35dp, then back to the inner edge; Paint's default
        // fill style fills it.
        Path leftPath = new Path();
        leftPath.moveTo(leftRectRightTopX, DimenUtils.dp2px(context, 3));
        leftPath.lineTo(leftRectLeftTopX, DimenUtils.dp2px(context, 17.5f));
        leftPath.lineTo(leftRectLeftBottomX, DimenUtils.dp2px(context, 35));
        leftPath.lineTo(leftRectRightBottomX, DimenUtils.dp2px(context, 35));
        leftPath.close();
        canvas.drawPath(leftPath, leftRectPaint);

        // The same shape mirrored, slanting out toward the right edge.
        Path rightPath = new Path();
        rightPath.moveTo(rightRectLeftTopX, DimenUtils.dp2px(context, 3));
        rightPath.lineTo(rightRectRightTopX, DimenUtils.dp2px(context, 17.5f));
        rightPath.lineTo(rightRectRightBottomX, DimenUtils.dp2px(context, 35));
        rightPath.lineTo(rightRectLeftBottomX, DimenUtils.dp2px(context, 35));
        rightPath.close();
        canvas.drawPath(rightPath, rightRectPaint);
    }

    /**
     * 左侧的点是否被点击到
     */
    private boolean isLeftRectTouch(float downX, float downY, int parentLeft, int parentTop) {
        // 左边点的点击范围
        float leftX = leftRectLeftTopX + parentLeft - 100;
        // The hit area runs from 100 pixels left of the thumb's outer edge to its inner edge.
        // Vertically it runs from 3dp below the view's top, exclusive, to 35dp plus 100 pixels
        // below it, all in screen pixels.
        float rightX = leftRectRightTopX + parentLeft;
        float topY = parentTop + DimenUtils.dp2px(context, 3);
        float bottomY = parentTop + DimenUtils.dp2px(context, 3) + DimenUtils.dp2px(context, 32) + 100;
        LogUtils.i(TAG, "leftX=" + leftX + ",rightX=" + rightX + ",topY=" + topY + ",bottomY=" + bottomY);

        if (downX >= leftX && downX <= rightX && downY > topY && downY <= bottomY) {
            LogUtils.i(TAG, "点击left");
            return true;
        }

        return false;
    }

    /**
     * 右侧的点是否被点击到
     */
    private boolean isRightRectTouch(float downX, float downY, int parentLeft, int parentTop) {
        // 右边点的点击范围
        float leftX = rightRectLeftTopX + parentLeft;
        // Mirrors the left area, extending 100 pixels past the right thumb's outer edge on the
        // right side instead.
        float rightX = rightRectRightTopX + parentLeft + 100;
        float topY = parentTop + DimenUtils.dp2px(context, 3);
        float bottomY = parentTop + DimenUtils.dp2px(context, 3) + DimenUtils.dp2px(context, 32) + 100;
        LogUtils.i(TAG, "leftX=" + leftX + ",rightX=" + rightX + ",topY=" + topY + ",bottomY=" + bottomY);

        if (downX >= leftX && downX <= rightX && downY > topY && downY <= bottomY) {
            LogUtils.i(TAG, "点击right");
            return true;
        }

        return false;
    }

    // 获取是否进入拖动状态
    public boolean isSeeking() {
        // True between a down that hits a thumb and the following up or cancel.
        return isSeeking;
    }

    /**
     * Values are fractions of the usable track (width minus 36dp), measured from the left.
     * onSeeking fires on a down that hits a thumb. onSlideChange fires on each move while a thumb
     * is held, and onSlideChanged fires on release or when the gesture is cancelled.
     */
    public interface OnSlideChangeListener {
        // 此处的返回的值都是从左向右的的比例值
        void onSlideChange(float leftValue, float widthValue, float rightValue);

        void onSeeking();

        void onSlideChanged(float leftValue, float widthValue, float rightValue);
    }
}
