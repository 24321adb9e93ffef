/*
 * Pinch and double-tap zoom for an image view. The gesture callbacks change scale and the zoom
 * matrix through zoomBy. apply then rebuilds the drawn matrix as the fit-centre mapping followed
 * by zoom. At scale 1 the view returns to plain FIT_CENTER. A new drawable resets the zoom, and
 * the parent is kept from stealing touches while zoomed or pinching.
 */
package privitra.hb.com.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView fitted to its bounds that zooms by pinch (up to 4x) and double tap, and pans while zoomed.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    /**
     * The user's zoom and pan in view coordinates, applied after the fit. It is the identity when
     * not zoomed.
     */
    private final Matrix zoom = new Matrix();
    /**
     * Reused each time as the final image matrix, to avoid a new Matrix per gesture step.
     */
    private final Matrix shown = new Matrix();
    /**
     * Total zoom relative to the fitted image. The clamps keep it between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so scale stays within 1 to 4. Example: at scale 3, a factor of 2
                // is cut to 4/3, giving exactly 4. At scale 1.5, a factor of 0.5 is raised to
                // 1/1.5, giving exactly 1.
                float f = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoomBy(f, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed image goes back to fit with a factor of 1/scale. A fitted one doubles
                // around the tapped point.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Returning false at scale 1 leaves drags unhandled here. onTouchEvent also lets
                // the parent intercept them then.
                if (scale <= 1f) return false;
                // The scroll deltas are from the previous event to the new one, so they are
                // negated to make the image follow the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this before the fields are set, for example from a src
        // attribute, which is why zoom can be null. Otherwise a new image always starts at scale
        // 1.
        if (zoom != null) zoomBy(1f / scale, 0, 0);
    }

    private void zoomBy(float f, float x, float y) {
        scale *= f;
        // Rounding in repeated multiplications can leave the scale slightly off 1. Anything up to
        // 1.001 snaps to exactly 1 and clears pan and zoom.
        if (scale <= 1.001f) {
            scale = 1f;
            zoom.reset();
        } else {
            zoom.postScale(f, f, x, y);
        }
        apply();
    }

    private void apply() {
        Drawable d = getDrawable();
        // At scale 1 the built-in FIT_CENTER draws the image, and the matrices are not used.
        if (scale == 1f || d == null) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // The fit is recomputed on every call from the current view size, so a layout change is
        // picked up at the next gesture.
        shown.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        shown.postConcat(zoom);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(shown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The parent may take over touches only when the image is at scale 1 and a single finger
        // is down.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        return true;
    }
}
