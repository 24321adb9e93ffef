/*
 * ViewPager transformer: pages shrink to 85% and fade to half opacity as they move one page from
 * the centre.
 */
package privitra.hb.com.hdlibrary.util.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they slide away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Distance is capped at 1, so a page at position -0.5 gets scale 0.925 and alpha 0.75.
        float p = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * p;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * p);
    }
}
