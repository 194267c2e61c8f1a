/*
 * Static helpers shared across the app: touch-point geometry, linear rescaling, a click debounce,
 * device and locale queries, recursive listener and tag setup over view trees, a fade animation
 * and quiet stream closing. The only shared state is the last accepted click time used by
 * isTouching, which is static and so common to every caller.
 */
package jp.drasaria.cuicui.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

public class CCUtils {

    private static final String TAG = CCUtils.class.getSimpleName();

    private static final long CLICK_DELAY = 800L;
    /**
     * Time of the last click isTouching accepted; starting at 0 lets the first call pass.
     */
    private static long mOldClickTime = 0L;

    /**
     * Does nothing on null; any exception from close is printed and swallowed so cleanup never
     * interrupts the caller.
     */
    public static void tryClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps x linearly from [min, max] onto [newMin, newMax]; for example range(5, 0, 10, 0, 100)
     * gives 100 * 5 / 10 + 0 = 50. Values outside the source range extrapolate rather than clamp.
     */
    public static float range(int x, float min, float max, float newMin, float newMax) {
        return (newMax - newMin) * (x - min) / (max - min) + newMin;
    }

    public static boolean isTouching() {
        long nowClick = System.currentTimeMillis();
        // Rejected calls do not move the window: after a click accepted at t=0, a call at 500 ms
        // returns false and one at 900 ms returns true.
        if ((nowClick - mOldClickTime) < CLICK_DELAY) {
            return false;
        }
        mOldClickTime = nowClick;
        return true;
    }

    public static float[] toFloatArray(PointF p) {
        float[] result = {p.x, p.y};
        return result;
    }

    public static float getDist(PointF p1, PointF p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Skips the square root, which is enough when distances are only compared.
     */
    public static float getDistSq(PointF p1, PointF p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return dx * dx + dy * dy;
    }

    public static String getAppVersion(Context context) {
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = packageInfo.versionName;
        LogUtil.d(TAG, "versionName  = " + versionName);
        return versionName;
    }

    public static String getLanguageSetting() {
        return Locale.getDefault().toString();
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModelName() {
        return android.os.Build.MODEL;
    }

    public static String trimItemName(String srcName) {
        LogUtil.d(TAG, "#trimItemName: srcName = " + srcName);
        // Keeps the text before the first "(", so "Foo (Bar)" becomes "Foo " with its trailing
        // space, and a name without "(" comes back whole.
        String dstName = srcName.split("\\(")[0];
        LogUtil.d(TAG, "#trimItemName: dstName = " + dstName);
        return dstName;
    }

    public static boolean isJA() {
        // Needs an exact match with ja_JP, so a plain "ja" locale returns false.
        return Locale.JAPAN.equals(Locale.getDefault()) ? true : false;
    }

    /**
     * Sets the listener on every descendant at all depths, but not on the group passed in.
     */
    public static void setClickListener(ViewGroup viewGroup, View.OnClickListener listener) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            childView.setOnClickListener(listener);
            if (childView instanceof ViewGroup) {
                setClickListener((ViewGroup) childView, listener);
            }
        }
    }

    public static void setTag(ViewGroup viewGroup, Object tag) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            childView.setTag(tag);
            if (childView instanceof ViewGroup) {
                setTag((ViewGroup) childView, tag);
            }
        }
    }

    public static void setAlphaAnimation(View targetView, float from, float to) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(targetView, "alpha", from, to);
        oa.setDuration(800L);
        oa.start();
    }
}
