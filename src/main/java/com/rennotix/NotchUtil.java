/*
 * Two stateless helpers that read screen layout from an Activity; neither caches anything, so each
 * call asks the window or the resources again.
 */
package com.rennotix;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtil {

    /**
     * From API 28 the window's display cutout tells whether the screen has a notch. Below 28, or
     * while the window has no insets yet, the answer is false.
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets stays null until the decor view is attached, so a call made before
        // the window is shown answers false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * The status bar's height in pixels, from the framework's status_bar_height dimension; 0 where
     * there is none.
     */
    public static int getBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // getIdentifier gives 0 when the name is not found, and the next line turns that into a
        // height of 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
