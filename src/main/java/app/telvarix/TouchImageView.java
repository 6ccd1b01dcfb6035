/*
 * Shows an image that can be pinch-zoomed and dragged by driving a single Matrix with scale type
 * MATRIX. onMeasure fits and centres the drawable and records its fitted size in origWidth and
 * origHeight. The touch listener and ScaleListener then scale and translate that matrix, tracking
 * the total zoom in saveScale. After every drag, scale and refit, fixTrans pulls the translation
 * back so the content cannot leave the view. A press that moves less than CLICK_TOLERANCE pixels
 * becomes performClick.
 */
package app.telvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int CLICK_TOLERANCE = 3;
    /**
     * last is the previous pointer position used for drag deltas; start is where the press began
     * and is used only for tap detection.
     */
    private final PointF last = new PointF();
    private final PointF start = new PointF();
    // We can be in one of these 3 states
    private int mode = NONE;
    /**
     * Zoom relative to the fitted size, kept in the range 1 to maxScale by onScale.
     */
    private float saveScale = 1f;
    private float maxScale = 3f;
    private float[] matrixValues;

    // Remember some things for zooming
    private int viewWidth, viewHeight;
    private int oldMeasuredWidth, oldMeasuredHeight;
    /**
     * Size of the image after the fit in onMeasure; multiplied by saveScale it gives the on-screen
     * content size used for drag and clamp bounds.
     */
    private float origWidth;
    private float origHeight;
    private ScaleGestureDetector mScaleDetector;
    private Matrix matrix;

    public TouchImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    private void sharedConstructing(Context context) {
        // The view is made clickable so that performClick on a short tap reaches any click
        // listener.
        super.setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The scale detector sees every event first, so a pinch switches mode to ZOOM
                // through onScaleBegin and later moves stop panning.
                mScaleDetector.onTouchEvent(event);

                PointF curr = new PointF(event.getX(), event.getY());

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        last.set(curr);
                        start.set(last);
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Panning happens only in DRAG mode; after a pinch, mode stays ZOOM or
                        // NONE until the next ACTION_DOWN.
                        if (mode == DRAG) {

                            float fDeltaX = curr.x - last.x;
                            float fDeltaY = curr.y - last.y;
                            float fScaleFactorWidth = origWidth * saveScale;
                            float fScaleFactorHeight = origHeight * saveScale;
                            // An axis on which the scaled content fits inside the view gets no
                            // translation, so an unzoomed fitted image cannot be dragged along it.
                            float fTransX = getFixDragTrans(fDeltaX, viewWidth, fScaleFactorWidth);
                            float fTransY = getFixDragTrans(fDeltaY, viewHeight, fScaleFactorHeight);
                            matrix.postTranslate(fTransX, fTransY);
                            fixTrans();

                            last.set(curr.x, curr.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mode = NONE;
                        int xDiff = (int) Math.abs(curr.x - start.x);
                        int yDiff = (int) Math.abs(curr.y - start.y);
                        // Tap test: the pointer must move less than 3 pixels on both axes between
                        // down and up.
                        if (xDiff < CLICK_TOLERANCE && yDiff < CLICK_TOLERANCE) {
                            performClick();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one finger of a pinch stops all panning until a new ACTION_DOWN
                        // starts the next gesture.
                        mode = NONE;
                        break;
                }
                // The matrix is applied and the view redrawn after every event, including ones
                // that changed nothing.
                setImageMatrix(matrix);
                invalidate();
                return true;
            }
        });
    }



    public void setMaxZoom(float x) {
        maxScale = x;
    }

    /**
     * A new image (Glide's, after the placeholder) is fitted at the next measure, even at the same
     * size.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        oldMeasuredWidth = 0;
    }

    private void fixTrans() {
        matrix.getValues(matrixValues);
        // Indices 2 and 5 of Matrix.getValues hold the X and Y translation.
        float transX = matrixValues[2];
        float transY = matrixValues[5];
        float fixTransX = getFixTrans(transX, viewWidth, origWidth * saveScale);
        float fixTransY = getFixTrans(transY, viewHeight, origHeight * saveScale);
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Rescales image on rotation
        if (oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        oldMeasuredWidth = viewWidth;
        oldMeasuredHeight = viewHeight;

        // Only an unzoomed image is refitted; a zoomed one keeps its matrix and only has its
        // translation clamped below.
        if (saveScale == 1) {
            //Fit to screen.
            float scale;

            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();
            Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;
            // Example: a 1080×1920 view and a 540×540 drawable give scaleX 2 and scaleY about
            // 3.56. The smaller value, 2, is used so the whole image fits at 1080×1080, leaving
            // (1920 − 1080) / 2 = 420 px above and below.
            scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
            redundantYSpace /= 2f;
            redundantXSpace /= 2f;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // This is the fitted image size; in the example above it is 1080 − 0 = 1080 wide and
            // 1920 − 840 = 1080 high.
            origWidth = viewWidth - 2 * redundantXSpace;
            origHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);
        }
        fixTrans();
    }

    private float getFixDragTrans(float fDelta, float fViewWidth, float fScaleFactor) {
        if (fScaleFactor <= fViewWidth) {
            return 0;
        }
        return fDelta;
    }

    /**
     * Returns the shift that brings fTrans back into its allowed range, or 0. Content smaller than
     * the view may sit anywhere in [0, view − content], while larger content must cover the view,
     * in [view − content, 0]. Example: 2160 px content in a 1080 px view allows −1080 to 0, so a
     * translation of 50 returns −50.
     */
    private float getFixTrans(float fTrans, float fViewWidth, float fScaleFactor) {
        float minTrans, maxTrans;
        if (fScaleFactor <= fViewWidth) {
            minTrans = 0;
            maxTrans = fViewWidth - fScaleFactor;
        } else {
            minTrans = fViewWidth - fScaleFactor;
            maxTrans = 0;
        }
        if (fTrans < minTrans) {
            return -fTrans + minTrans;
        }
        if (fTrans > maxTrans) {
            return -fTrans + maxTrans;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            // The factor is cut so the total lands exactly on a limit. With maxScale 3, going from
            // 2.8 by a factor of 1.2 would reach 3.36, so saveScale becomes 3 and the factor
            // becomes 3 / 2.8 ≈ 1.07.
            saveScale *= mScaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (saveScale < 1) {
                saveScale = 1;
                mScaleFactor = 1 / origScale;
            }

            // While the content does not fill the view on either axis, it zooms about the view
            // centre; otherwise it zooms about the pinch focus. fixTrans then corrects any drift.
            if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            else
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

            fixTrans();
            return true;
        }
    }
}
