/* Stand-in for android-maps-utils, which needs the real Google Maps and no registry here serves: only the members the app calls. */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Makes a marker icon: the text in black on a white box. */
public class IconGenerator {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconGenerator(Context context) {
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        mTextPaint.setColor(Color.BLACK);
    }

    public Bitmap makeIcon(String text) {
        int padding = 8;
        int width = (int) Math.ceil(mTextPaint.measureText(text)) + 2 * padding;
        int height = (int) Math.ceil(mTextPaint.descent() - mTextPaint.ascent()) + 2 * padding;
        Bitmap icon = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, padding, padding - mTextPaint.ascent(), mTextPaint);
        return icon;
    }
}
