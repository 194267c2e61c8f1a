/*
 * Logging wrapper over android.util.Log whose five level methods print only while sDoesOutputLogs
 * is true, each prefixing the message with a class, method and line tag built from the current
 * thread's stack trace.
 */
package jp.drasaria.cuicui.util;

import android.util.Log;

import jp.drasaria.cuicui.constants.Constants;

public class LogUtil {

    /**
     * Public and non-final, so the switch copied from Constants when the class loads can be
     * changed at runtime.
     */
    public static boolean sDoesOutputLogs = Constants.sDoesOutputLogs;

    public static void w(String tag, String msg) {
        if (sDoesOutputLogs) {
            Log.w(tag, getStackTraceInfo() + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sDoesOutputLogs) {
            Log.i(tag, getStackTraceInfo() + msg);
        }
    }

    public static void v(String tag, String msg) {
        if (sDoesOutputLogs) {
            Log.v(tag, getStackTraceInfo() + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sDoesOutputLogs) {
            Log.d(tag, getStackTraceInfo() + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sDoesOutputLogs) {
            Log.e(tag, getStackTraceInfo() + msg);
        }
    }

    private static String getStackTraceInfo() {
        String className = "";
        String methodName = "";
        int lineNumber = -1;
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Each pass overwrites the three values, so only the last element of the trace ends up in
        // the tag.
        for (StackTraceElement e : elements) {
            className = e.getClassName();
            // クラス名から「パッケージ + .」の部分を削除する
            className = className.substring(className.lastIndexOf(".") + 1);
            methodName = e.getMethodName();
            lineNumber = e.getLineNumber();
        }
        return "<<" + className + "#" + methodName + ":" + lineNumber + ">> ";
    }
}
