/*
 * An image view that, while it holds initials, draws them on a filled circle over whatever image
 * it has. setData(User) clears the image and takes initials from the names. setData(String,
 * String) loads a drawable by name and keeps initials only when there is no such drawable.
 */
package me.welretor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.apache.commons.lang.StringUtils;

import me.welretor.R;
import me.welretor.api.model.v2.User;

/**
 * A person's round badge: their initials on a coloured circle, or an icon.
 */
public class CircularPersonView extends ImageView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mInitials;

    public CircularPersonView(Context context) {
        this(context, null);
    }

    public CircularPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(getResources().getColor(R.color.primary));
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the user's initials, "AL" for Ada Lovelace. */
    public void setData(User user) {
        setImageDrawable(null);
        // A missing or empty name adds nothing, so a user with only a first name gets one letter.
        mInitials = (initial(user.getFirstName()) + initial(user.getLastName())).toUpperCase();
        invalidate();
    }

    private static String initial(String name) {
        return StringUtils.defaultString(StringUtils.left(name, 1));
    }

    /**
     * Shows the app's drawable of that name, or the initials given when there is none.
     */
    public void setData(String iconName, String fallbackInitials) {
        int iconId = getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
        // getIdentifier gives 0 for an unknown name, and only then are the fallback initials kept;
        // with an icon found, onDraw draws no circle.
        mInitials = iconId == 0 ? fallbackInitials : null;
        setImageResource(iconId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mInitials != null) {
            // The circle fits the shorter side: a 100 by 60 view gives radius 30 and text size 24.
            // Subtracting half of ascent plus descent centres the glyphs vertically on the middle.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
            mTextPaint.setTextSize(radius * 0.8f);
            canvas.drawText(mInitials, getWidth() / 2f, getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }
}
