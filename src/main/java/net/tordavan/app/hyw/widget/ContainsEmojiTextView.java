/*
 * A TextView that passes text given to setText(CharSequence, BufferType) through
 * ContainsEmojiUtil.filterEmoji before showing it.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import net.tordavan.app.hyw.utils.ContainsEmojiUtil;

/**
 * 不包括Emoji表情的TextView
 */

public class ContainsEmojiTextView extends TextView {

    public ContainsEmojiTextView(Context context) {
        super(context);
    }

    public ContainsEmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainsEmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainsEmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The setText(CharSequence) overloads route through this one. toString drops any spans, so
        // styled text is shown plain after filtering.
        super.setText(ContainsEmojiUtil.filterEmoji(text.toString()), type);
    }
}
