package com.norralin.mall.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search box's EditText: emoji typed into it are refused, as in NoEmojiEditText.
 */
public class ContainsEmojiEditText extends NoEmojiEditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
