package me.welretor.ui.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import me.welretor.R;

public class UIUtils {

    public static int getPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.primary);
    }

    /**
     * A copy of the drawable painted in the colour, keeping its shape and transparency.
     */
    public static Drawable colorImageDrawables(int drawableId, Context context, int color) {
        Drawable drawable = context.getResources().getDrawable(drawableId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }
}
