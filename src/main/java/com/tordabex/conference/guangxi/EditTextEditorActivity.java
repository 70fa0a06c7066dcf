/*
 * Screen for writing or editing one text note. It loads the note from the notebean Intent extra,
 * and on save writes it to the local PersonalData store and returns the updated bean with
 * RESULT_OK. An edit deletes the old row and inserts a new one with a fresh creation date. The
 * class also carries static bitmap helpers that compute a decode sample size and rotate an image.
 */
package com.tordabex.conference.guangxi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tordabex.db.PersonalData;
import com.tordabex.integrate.androidutil.bean.PersonalNoteBean;
import com.tordabex.integrate.androidutil.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文本笔录编辑：新建或修改一条文本笔录，保存到本地库并返回 notebean
 */
public class EditTextEditorActivity extends BaseActivity {
	/**
	 * This is the longest first-line summary kept before it is cut and given an ellipsis.
	 */
	private static final int BEGIN_LENGTH = 20;
	private EditText et_content;
	private PersonalNoteBean notebean;
	private boolean isCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_edittext_editor);
		et_content = (EditText) findViewById(R.id.et_content);
		notebean = getIntent().getParcelableExtra("notebean");
		isCreate = getIntent().getBooleanExtra("isCreateorEdir", true);
		// notebean must always be supplied, because edit mode reads it here and save fills it in
		// either mode; a missing isCreateorEdir extra means create.
		if (!isCreate && notebean.getNotecontent() != null) {
			et_content.setText(notebean.getNotecontent());
			et_content.setSelection(et_content.length());
		}
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String content = et_content.getText().toString();
		if (content.trim().length() == 0) {
			ToastUtil.show(this, getResources().getString(R.string.huiwutong_note_edit_empty));
			return;
		}
		// The summary is the first line of the trimmed text, so a 25-character first line keeps 20
		// characters plus "...".
		String begin = content.trim().split("\n")[0];
		if (begin.length() > BEGIN_LENGTH)
			begin = begin.substring(0, BEGIN_LENGTH) + "...";
		PersonalData pdata = new PersonalData(this, PersonalData.SQL_VERSION);
		// An edit removes the old row by user, conference and old creation date before the insert,
		// because the date is about to change.
		if (!isCreate)
			pdata.delete(notebean.getUid(), notebean.getCid(), notebean.getCreatedate());
		notebean.setType(PersonalData.NOTE_TYPE);
		notebean.setNotebegin(begin);
		notebean.setNotecontent(content);
		notebean.setLongtime("");
		notebean.setCreatedate(new SimpleDateFormat(PersonalData.DATE_SAVE).format(new Date()));
		long row = pdata.insert(notebean.getUid(), notebean.getCid(), notebean.getType(), begin, "", content, notebean.getCreatedate());
		pdata.close();
		// A negative row id from insert counts as failure, and the screen stays open.
		if (row < 0) {
			ToastUtil.show(this, "数据库操作异常!");
			return;
		}
		notebean.set_id((int) row);
		Intent intent = new Intent();
		intent.putExtra("notebean", notebean);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 计算图片解码的采样率：minSideLength 为最短边下限，maxNumOfPixels 为像素总数上限，-1 表示不限
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lower is the smallest factor that keeps width*height/factor² within maxNumOfPixels; for
		// example, 4000x3000 with 1,000,000 pixels gives ceil(sqrt(12)) = 4.
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// upper is the largest factor that keeps both sides at least minSideLength, or 128 when
		// there is no side limit.
		int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int size;
		// With no side limit, or when the side limit conflicts with the pixel cap, the pixel cap
		// decides; with neither limit the size is 1.
		if (upper < lower || minSideLength == -1)
			size = maxNumOfPixels == -1 && minSideLength == -1 ? 1 : lower;
		else
			size = upper;
		// Above 8 the size rounds up to a multiple of 8, so 10 becomes 16; otherwise it rounds up
		// to the next power of two, so 3 becomes 4.
		if (size > 8)
			return (size + 7) / 8 * 8;
		int rounded = 1;
		while (rounded < size)
			rounded <<= 1;
		return rounded;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
