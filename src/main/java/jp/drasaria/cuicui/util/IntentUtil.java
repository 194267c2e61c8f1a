/*
 * Holds Intent helpers in a single-instance enum. goToStore opens this package's market: page in a
 * new task, so a non-activity Context can call it.
 */
package jp.drasaria.cuicui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents to other apps.
 */
public enum IntentUtil {
    INSTANCE;

    /**
     * Opens this app's page in the store app.
     */
    public void goToStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
