/*
 * EditText that shows emoticon codes as pictures. Every setText call scans the text for the code
 * of each Face in FaceConst.faces and swaps each hit for an ImageSpan over the same characters.
 * insertImage places one face's span at the cursor. Because spans cover the original text,
 * getText().toString() still returns the codes.
 */
package com.tordabex.expand.chatedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class ChatEditText extends EditText {

	Context ctx;

	public ChatEditText(Context context) {
		super(context);
		ctx = context;
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		for (Face face : FaceConst.faces) {
			// index starts at -1 so the loop runs while an occurrence past the last one handled
			// remains; for a 3-character code at 2 and 9, lastIndex is 9, passes handle 2 then 9,
			// and 9 < 9 ends it; with no hit lastIndex is -1 and nothing runs.
			Integer index = -1;
			// 依次查找每个表情文本并替换为图片
			String tempContent = getText().toString();
			Integer key = face.getResid();
			String value = face.getValue();
			int start = 0;
			int lastIndex = tempContent.lastIndexOf(value);
			while (index < lastIndex) {
				// 根据文本计算index值
				index = (tempContent).indexOf(value, start);
				start = index + value.length();
				Drawable d = getContext().getResources().getDrawable(key);
				SpannableString ss = new SpannableString(value);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, 0, value.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The replacement has the same text and length, so the offsets taken from
				// tempContent stay valid.
				this.getEditableText().replace(index, start, ss);
			}
		}
	}

	protected void insertImage(int index) {
		Face face = FaceConst.faces.get(index);
		String resValue = face.getValue();

		Drawable d = ctx.getResources().getDrawable(face.getResid());
		SpannableString ss = new SpannableString(resValue);

		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);

		ss.setSpan(span, 0, resValue.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.getEditableText().insert(ChatEditText.this.getSelectionStart(), ss);
	}

}
