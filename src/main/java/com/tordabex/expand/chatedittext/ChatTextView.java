/*
 * TextView counterpart of ChatEditText's emoticon replacement, run only for text set with
 * BufferType.EDITABLE because getEditableText returns null for other buffer types.
 */
package com.tordabex.expand.chatedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChatTextView extends TextView {

	Context ctx;

	public ChatTextView(Context context) {
		super(context);
		ctx = context;
	}

	public ChatTextView(Context context, AttributeSet attrs) {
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
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// 只有可编辑文本才能替换为表情图片
		if (type == TextView.BufferType.EDITABLE) {
			for (Face face : FaceConst.faces) {
				Integer index = -1;
				// 依次查找每个表情文本并替换为图片
				String tempContent = getText().toString();
				Integer key = face.getResid();
				String value = face.getValue();
				int start = 0;
				int lastIndex = tempContent.lastIndexOf(value);
				// Same scan as ChatEditText: each pass finds the next occurrence from start and
				// stops once the last occurrence, found by lastIndexOf, has been replaced.
				while (index < lastIndex) {
					// 根据文本计算index值
					index = (tempContent).indexOf(value, start);
					start = index + value.length();
					Drawable d = getContext().getResources().getDrawable(key);
					SpannableString ss = new SpannableString(value);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					// Bottom alignment, matching insertImage in ChatEditText, whereas
					// ChatEditText.setText aligns to the baseline.
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
					ss.setSpan(span, 0, value.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The span string has the same text and length, so later offsets from
					// tempContent stay valid.
					this.getEditableText().replace(index, start, ss);
				}
			}
		}
	}
}
