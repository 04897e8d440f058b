package com.norralin.mall.view.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that refuses emoji: they are dropped from whatever is typed or pasted.
 */
public class NoEmojiEditText extends EditText {

	public NoEmojiEditText(Context context) {
		super(context);
		addEmojiFilter();
	}

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addEmojiFilter();
	}

	/**
	 * Appends the filter, so one set from XML (such as maxLength) stays.
	 */
	private void addEmojiFilter() {
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				boolean changed = false;
				for (int i = start; i < end; ) {
					int codePoint = Character.codePointAt(source, i);
					int count = Character.charCount(codePoint);
					if (isEmoji(codePoint)) {
						changed = true;
					} else {
						kept.append(source, i, i + count);
					}
					i += count;
				}
				return changed ? kept : null;
			}
		};
		setFilters(filters);
	}

	/**
	 * Emoji blocks: the symbols and pictographs from U+1F000 to U+1FAFF, miscellaneous symbols and
	 * dingbats, and the joiners and selectors that build emoji sequences.
	 */
	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
	}
}
