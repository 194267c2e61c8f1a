/*
 * Applies the shared app font to every Button created from code or layout, once the font has
 * loaded.
 */
package jp.drasaria.cuicui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import jp.drasaria.cuicui.util.FontUtil;

/**
 * A Button in the app's font.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        // Passing the platform button style keeps the usual Button look for views inflated without
        // their own style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Until the typeface is available the platform font stays, and this class never sets it
        // later.
        if (FontUtil.getTypeface() != null) {
            setTypeface(FontUtil.getTypeface());
        }
    }
}
