/*
 * A text row for one poll answer. The name and optional percentage are kept in fields and rebuilt
 * into the text by one helper, so setName and setPercent may come in either order.
 */
package me.welretor.ui.poll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.welretor.R;

/**
 * One answer of a poll: its name, highlighted while chosen, and its share of the responses once
 * results show.
 */
public class PollAnswerItemView extends TextView {

    private String mName;
    private String mOptionId;
    private Integer mPercent;

    public PollAnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(16, 24, 16, 24);
        setAnswerSelected(false);
    }

    public void setSelectMode(boolean selectMode) {
        setClickable(selectMode);
    }

    public void setAnswerSelected(boolean selected) {
        setSelected(selected);
        setBackgroundColor(getResources().getColor(selected ? R.color.primary_light : R.color.white));
    }

    public void setName(String name) {
        mName = name;
        updateText();
    }

    public void setOptionId(String optionId) {
        mOptionId = optionId;
    }

    public String getOptionId() {
        return mOptionId;
    }

    public void setPercent(int percent) {
        mPercent = percent;
        updateText();
    }

    private void updateText() {
        // Until setPercent is first called the percent stays null and only the name shows; after
        // it, name Yes with 40 reads "Yes  40%".
        setText(mPercent == null ? mName : mName + "  " + mPercent + "%");
    }
}
