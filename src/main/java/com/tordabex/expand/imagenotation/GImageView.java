/*
 * Shows one page bitmap through a matrix and burns hand-drawn strokes into it. fit picks the zoom
 * at which the whole bitmap fits, and center keeps it centred or edge-aligned after each zoom.
 * Callers send touch_down, touch_move and touch_up in that order, with points in bitmap
 * coordinates. On touch_up the stroke is painted into mBitmap and kept in mPaths, so undo can
 * reload the file and replay the rest. saveEditToLocal writes the file, records it with change tag
 * "1", and the upload task sets the tag to "0" on success.
 */
package com.tordabex.expand.imagenotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.BitmapUtils;
import com.lanvadex.conference.pojo.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文档页批注视图：缩放、平移，按图片坐标手绘批注，撤销、清除，保存到本地并上传服务器。
 * 触摸事件由所在 Activity 处理并调用本类方法。
 */
public class GImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final Handler mHandler = new Handler();
	/**
	 * Strokes painted since the bitmap was last loaded or saved, in bitmap coordinates; undo drops
	 * the last one and replays the others onto a fresh copy.
	 */
	private final List<Path> mPaths = new ArrayList<Path>();
	private final Paint mPaint = new Paint();
	/**
	 * The stroke in progress, null between strokes; it is not yet in the bitmap, so onDraw paints
	 * it on top.
	 */
	private Path mPath;
	private float mLastX, mLastY;
	private Bitmap mBitmap;
	private float mMinZoom = 1f;
	private String imageUriString;
	private boolean isEditOnline = false;
	private boolean isPathPaint = true;
	private boolean isEdit = false;

	public GImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ImgEditConstants.SCREEN_WIDTH = dm.widthPixels;
		ImgEditConstants.SCREEN_HEIGHT = dm.heightPixels;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A new bitmap drops the strokes and refits. touch_up later draws into this bitmap, and a
		// Canvas accepts a bitmap only if it is mutable.
		mPaths.clear();
		isEdit = false;
		showBitmap(bm);
		fit();
	}

	private void showBitmap(Bitmap bm) {
		mBitmap = bm;
		super.setImageBitmap(bm);
		// Stroke width scales with the page: a page 1000 px wide gives 5, and one 400 px wide
		// gives 2, which is raised to the minimum of 3.
		if (bm != null)
			mPaint.setStrokeWidth(Math.max(3f, bm.getWidth() / 200f));
	}

	public void setImageUriString(String imageUriString) {
		this.imageUriString = imageUriString;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// A 1080 by 1920 view and a 2000 by 1000 bitmap give min(0.54, 1.92) = 0.54, so the width
		// fills the view.
		mMinZoom = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		mMatrix.setScale(mMinZoom, mMinZoom);
		center();
	}

	private void center() {
		RectF r = new RectF(0, 0, getImageWidth(), getImageHeight());
		mMatrix.mapRect(r);
		mMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float offset(float start, float end, int size) {
		// Content smaller than the view is centred: with size 1080 and content from 100 to 640,
		// the shift is 270 - 100 = 170. Larger content is shifted only to close a gap at one edge,
		// and otherwise not at all.
		if (end - start < size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	public int getImageWidth() {
		return mBitmap == null ? 0 : mBitmap.getWidth();
	}

	public int getImageHeight() {
		return mBitmap == null ? 0 : mBitmap.getHeight();
	}

	public float getScale() {
		mMatrix.getValues(mValues);
		// X and y scale stay equal because every scale call here passes the same factor for both.
		return mValues[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return mMinZoom;
	}

	public float getMaxZoom() {
		return mMinZoom * 4;
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		// The target is clamped to the range min to 4 × min, then divided by the current scale to
		// get a relative factor. With min 0.5, current 1 and a request of 3, the target becomes 2
		// and the factor 2 / 1 = 2.
		float delta = Math.max(getMiniZoom(), Math.min(getMaxZoom(), scale)) / getScale();
		mMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	public void postTranslateDur(float dy, float durationMs) {
		translateDur(0, dy, durationMs);
	}

	public void postTranslateXDur(float dx, float durationMs) {
		translateDur(dx, 0, durationMs);
	}

	private void translateDur(final float dx, final float dy, final float durationMs) {
		final long start = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			float doneX, doneY;

			public void run() {
				// t is the elapsed fraction, and each tick applies only the increment since the
				// last tick, so the total is exactly dx, dy. For 100 px over 200 ms, a tick at 50
				// ms moves 25 and one at 110 ms moves a further 30. A duration of zero or less
				// jumps at once.
				float t = durationMs <= 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - start) / durationMs);
				postTranslate(dx * t - doneX, dy * t - doneY);
				doneX = dx * t;
				doneY = dy * t;
				if (t < 1)
					mHandler.postDelayed(this, 10);
			}
		});
	}

	public boolean getIsEidtOnline() {
		return isEditOnline;
	}

	public void setIsEidtOnline(boolean isEditOnline) {
		this.isEditOnline = isEditOnline;
	}

	public boolean getIsPathPain() {
		return isPathPaint;
	}

	public void setIsPathPain(boolean isPathPaint) {
		this.isPathPaint = isPathPaint;
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	public void touch_down(float x, float y) {
		mPath = new Path();
		mPath.moveTo(x, y);
		mLastX = x;
		mLastY = y;
		invalidate();
	}

	public void touch_move(float x, float y) {
		if (mPath == null)
			return;
		// The previous point serves as the control and the midpoint as the end, which smooths the
		// line; the lineTo in touch_up covers the last half segment.
		mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
		mLastX = x;
		mLastY = y;
		invalidate();
	}

	public void touch_up(float x, float y) {
		if (mPath == null)
			return;
		mPath.lineTo(x, y);
		mPaths.add(mPath);
		// Painting into mBitmap keeps the stroke visible after mPath is cleared, and puts it into
		// the bitmap that saveEditToLocal encodes.
		drawPath(mBitmap, mPath);
		mPath = null;
		isEdit = true;
		invalidate();
	}

	private void drawPath(Bitmap bitmap, Path path) {
		new Canvas(bitmap).drawPath(path, mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPath != null) {
			canvas.save();
			// The path is in bitmap coordinates, so the image matrix is applied to line it up with
			// the page.
			canvas.concat(mMatrix);
			canvas.drawPath(mPath, mPaint);
			canvas.restore();
		}
	}

	/**
	 * 撤销最后一笔：从本地文件重新载入并重画其余笔画
	 */
	public void preEdit(String imagePath) {
		if (mPaths.isEmpty())
			return;
		// Strokes cleared by a save are already in the file, so undo reaches back only as far as
		// the last save.
		mPaths.remove(mPaths.size() - 1);
		reload(imagePath);
		isEdit = !mPaths.isEmpty();
	}

	/**
	 * 放弃所有未保存的批注，恢复为本地文件中的图片
	 */
	public void cancelEdit(String imagePath) {
		mPaths.clear();
		reload(imagePath);
		isEdit = false;
	}

	private void reload(String imagePath) {
		Bitmap decoded = BitmapFactory.decodeFile(imagePath);
		if (decoded == null)
			return;
		// A decoded bitmap may be immutable, so a mutable ARGB_8888 copy takes the replayed
		// strokes and the decoded one is recycled.
		Bitmap bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
		decoded.recycle();
		for (Path path : mPaths)
			drawPath(bitmap, path);
		// Uses showBitmap rather than setImageBitmap so that mPaths and the zoom survive; the
		// matrix is reapplied afterwards.
		showBitmap(bitmap);
		setImageMatrix(mMatrix);
	}

	/**
	 * 把批注后的页面写入本地文件，记入本地库，并上传到服务器
	 */
	public boolean saveEditToLocal(String imagePath, String meetingInfoId, String imgId, String fileid, String pageNum, String uid) {
		// The format comes from the file extension at quality 90, so "page3.png" gives "png".
		byte[] data = BitmapUtils.Bitmap2Bytes(mBitmap, 90, imagePath.substring(imagePath.lastIndexOf('.') + 1));
		try {
			FileOutputStream out = new FileOutputStream(imagePath);
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		mPaths.clear();
		isEdit = false;
		ImageLocalSaveBean bean = new ImageLocalSaveBean();
		bean.setImageId(imgId);
		bean.setImageName(new File(imagePath).getName());
		bean.setImageHttpUrl(imageUriString);
		bean.setImageLoaclUrl(imagePath);
		bean.setImageUser(uid);
		bean.setImageForMeeting(meetingInfoId);
		bean.setImageChangeTag("1");
		bean.setDownLoadTag("1");
		saveBean(bean);
		// The upload runs in the background, so true here means only that the file was written.
		new UploadTask(bean, Urls.uploadImageToShareFile(uid, fileid, pageNum), data).execute();
		return true;
	}

	private void saveBean(ImageLocalSaveBean bean) {
		ImageLocalSaveHelper helper = new ImageLocalSaveHelper(getContext());
		try {
			helper.getImageLocalSaveDao().createOrUpdate(bean);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}
	}

	private class UploadTask extends AsyncTask<Void, Void, Boolean> {
		private final ImageLocalSaveBean bean;
		private final String url;
		private final byte[] data;

		UploadTask(ImageLocalSaveBean bean, String url, byte[] data) {
			this.bean = bean;
			this.url = url;
			this.data = data;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpConnectPro.SetContext(getContext());
				JSONObject json = HttpConnectPro.getHttpJsonObjectAndUploadImage(url, data);
				// Success only when messageInfo.code is "0"; any exception, including a missing
				// key, counts as failure.
				return "0".equals(json.getJSONObject("messageInfo").getString("code"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				bean.setImageChangeTag("0");
				saveBean(bean);
			}
			ToastUtil.show(getContext(), ok ? "批注已保存并上传" : "批注已保存，上传失败");
		}
	}
}
