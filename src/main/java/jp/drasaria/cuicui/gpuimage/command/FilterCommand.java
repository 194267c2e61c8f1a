/*
 * One image edit: execute takes a bitmap and returns the edited bitmap.
 */
package jp.drasaria.cuicui.gpuimage.command;

import android.graphics.Bitmap;

public interface FilterCommand {

    Bitmap execute(Bitmap bitmap);
}
