/*
 * Scales design-unit sizes, margins, paddings and text sizes by AutoLayoutConfig.getScale() and
 * writes them back to a view. Each size setter casts the view's current layout params to one
 * container type, creates zero-sized params when none exist, rescales only a non-zero width and
 * height, and reapplies the params so the change takes effect. All pixel values are rounded
 * through roundToInt.
 */
package com.taldavex.magina.autolayout.layout;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldavex.magina.autolayout.AutoLayoutConfig;

public class AutoLayoutUtil {

    public static void setRelativeSize(View view, float width, float height) {
        // The cast throws ClassCastException if the view's params belong to another parent type,
        // so the relative, linear or frame variant must match the view's actual container.
        RelativeLayout.LayoutParams adapterView4RL = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (adapterView4RL == null) {
            Log.e("auto", "adapterView4RL null");
            // New params start at 0 x 0, so a zero width or height argument leaves that side at 0
            // pixels.
            adapterView4RL = new RelativeLayout.LayoutParams(0, 0);
        }

        float scale = AutoLayoutConfig.getScale();
        // Zero means keep the current value: with scale 1.5, width 100 and height 0 give a width
        // of 150 px and keep the old height.
        if (width != 0f) {
            adapterView4RL.width = roundToInt(width * scale);
        }

        if (height != 0f) {
            adapterView4RL.height = roundToInt(height * scale);
        }

        // Setting the params attaches a newly created object and makes the view lay out again with
        // the new size.
        view.setLayoutParams(adapterView4RL);
    }

    public static void setRelativeSizeAndMargins(View view, float width, float height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        RelativeLayout.LayoutParams adapterView4RL = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (adapterView4RL == null) {
            Log.e("auto", "adapterView4RL null");
            adapterView4RL = new RelativeLayout.LayoutParams(0, 0);
        }

        float scale = AutoLayoutConfig.getScale();
        if (width != 0f) {
            adapterView4RL.width = roundToInt(width * scale);
        }

        if (height != 0f) {
            adapterView4RL.height = roundToInt(height * scale);
        }

        // Margins are always overwritten, including with 0, unlike width and height.
        adapterView4RL.setMargins(roundToInt(leftMargin * scale), roundToInt(topMargin * scale), roundToInt(rightMargin * scale), roundToInt(bottomMargin * scale));

        view.setLayoutParams(adapterView4RL);
    }

    public static void setLinearSize(View view, float width, float height) {
        LinearLayout.LayoutParams adapterView4LL = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (adapterView4LL == null) {
            // Unlike the RelativeLayout variants, missing params are replaced without a log entry.
            adapterView4LL = new LinearLayout.LayoutParams(0, 0);
        }

        float scale = AutoLayoutConfig.getScale();
        if (width != 0f) {
            adapterView4LL.width = roundToInt(width * scale);
        }

        if (height != 0f) {
            adapterView4LL.height = roundToInt(height * scale);
        }

        view.setLayoutParams(adapterView4LL);
    }

    public static void setLinearSizeAndMargins(View view, float width, float height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams adapterView4LL = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (adapterView4LL == null) {
            adapterView4LL = new LinearLayout.LayoutParams(0, 0);
        }

        float scale = AutoLayoutConfig.getScale();
        if (width != 0f) {
            adapterView4LL.width = roundToInt(width * scale);
        }

        if (height != 0f) {
            adapterView4LL.height = roundToInt(height * scale);
        }

        adapterView4LL.setMargins(roundToInt(leftMargin * scale), roundToInt(topMargin * scale), roundToInt(rightMargin * scale), roundToInt(bottomMargin * scale));

        view.setLayoutParams(adapterView4LL);
    }

    public static void setFrameSize(View view, float width, float height) {
        FrameLayout.LayoutParams adapterView4FL = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (adapterView4FL == null) {
            adapterView4FL = new FrameLayout.LayoutParams(0, 0);
        }

        float scale = AutoLayoutConfig.getScale();
        if (width != 0f) {
            adapterView4FL.width = roundToInt(width * scale);
        }

        if (height != 0f) {
            adapterView4FL.height = roundToInt(height * scale);
        }

        view.setLayoutParams(adapterView4FL);
    }

    public static void setFrameSizeAndMargins(View view, float width, float height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams adapterView4FL = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (adapterView4FL == null) {
            adapterView4FL = new FrameLayout.LayoutParams(0, 0);
        }

        float scale = AutoLayoutConfig.getScale();
        if (width != 0f) {
            adapterView4FL.width = roundToInt(width * scale);
        }

        if (height != 0f) {
            adapterView4FL.height = roundToInt(height * scale);
        }

        adapterView4FL.setMargins(roundToInt(leftMargin * scale), roundToInt(topMargin * scale), roundToInt(rightMargin * scale), roundToInt(bottomMargin * scale));

        view.setLayoutParams(adapterView4FL);
    }

    public static void setTextSize(TextView textView, int textSize) {
        // The size is applied in raw pixels (COMPLEX_UNIT_PX), so it is not scaled by density
        // again; textSize 20 at scale 1.5 gives 30 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, roundToInt(textSize * AutoLayoutConfig.getScale()));
    }

    public static void setPadding(View view, float left, float top, float right, float bottom) {
        // Padding has no zero check, so every side is set, 0 included.
        view.setPadding(scaleToInt(left), scaleToInt(top), scaleToInt(right), scaleToInt(bottom));
    }

    public static void addRule(View view, int verb) {
        RelativeLayout.LayoutParams adapterView4RL = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (adapterView4RL == null) {
            // Missing params default to WRAP_CONTENT in both directions, instead of the 0 x 0 used
            // by the size setters.
            adapterView4RL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // RelativeLayout.TRUE switches on a verb that takes no anchor view.
        adapterView4RL.addRule(verb, RelativeLayout.TRUE);

        view.setLayoutParams(adapterView4RL);
    }

    public static float scaleIntValue(int val) {
        // Returns the unrounded product for callers that need fractions; scaleToInt rounds it
        // instead.
        return val * AutoLayoutConfig.getScale();
    }

    public static float scaleFloatValue(float val) {
        return val * AutoLayoutConfig.getScale();
    }

    public static int scaleToInt(float val) {
        return roundToInt(AutoLayoutConfig.getScale() * val);
    }

    // 四舍五入取整
    public static int roundToInt(float val) {
        // Adding 0.5 and then truncating toward zero: 2.5 gives 3 and 2.4 gives 2, while for
        // negatives -1.7 gives -1 and -2.5 gives -2.
        return (int) (val + 0.5f);
    }
}
