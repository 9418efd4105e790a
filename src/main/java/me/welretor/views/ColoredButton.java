/*
 * A button whose background follows its enabled state: the chosen colour (primary by default)
 * while enabled, the disabled colour otherwise.
 */
package me.welretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import me.welretor.R;

/**
 * A button in a given colour while enabled, grey while disabled.
 */
public class ColoredButton extends Button {

    private int mColor;

    public ColoredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColor = getResources().getColor(R.color.primary);
    }

    public void setData(String text, int color, OnClickListener listener) {
        setText(text);
        mColor = color;
        setOnClickListener(listener);
        // Applying the current enabled state again repaints the background in the new colour.
        setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackgroundColor(enabled ? mColor : getResources().getColor(R.color.disabled));
    }
}
