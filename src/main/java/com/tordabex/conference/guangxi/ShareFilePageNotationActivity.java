/*
 * Shows one page image, read from a local file path, in a GImageView so the user can zoom, pan and
 * draw notes on it, then save them through the view. Each touch goes first to a gesture detector,
 * which handles double-tap zoom and, when edit mode is off, drag panning. onTouchEvent then maps
 * the screen point into image coordinates. It draws when the view's edit and path flags are both
 * set, and otherwise handles pinch zoom and snaps the image back after release. Buttons are told
 * apart by string tags set in onCreate, and the lock and text buttons toggle the two flags the
 * touch code reads.
 */
package com.tordabex.conference.guangxi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordabex.expand.imagenotation.GImageView;
import com.tordabex.expand.imagenotation.ImgEditConstants;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;

public class ShareFilePageNotationActivity extends BaseActivity implements View.OnClickListener {
	private Context context = this;
	private GImageView gImageView;
	private GestureDetector myGestureDetector;
	private String imageUrlString = "";
	private LinearLayout llTool;
	private Button btnShow;
	private Button btnClear;
	private Button btnPre;
	private Button btnSave;
	private Button btnLock;
	private Button btnText;
	private Button btnClose;
	private Button btnExit;
	private String imageUriString = "";
	//原始的缩放大小
	private float originalScale;
	/**
	 * Finger distance at the start of a two-finger pinch. Zero means it has not been captured yet,
	 * and ACTION_DOWN resets it, so each pinch is measured from its first two-finger move.
	 */
	private float baseValue;
	private Bitmap bmpBitmap = null;

	private String imgId = "";
	private String fileid = "";
	private String pageNum = ""; 
	private String meetingInfoId = "";
	/**
	 * Holds the result of the most recent saveEditToLocal call. finish sets RESULT_OK only when it
	 * is true.
	 */
	private boolean saved = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.huiwutong_sharefile_editnotation);
			// 取出通过intent传递的文件的路径
			Intent intent = this.getIntent();
			// All six values come from one Bundle extra named tmp. If that extra is missing, the
			// NullPointerException is caught below and the screen closes.
			imageUrlString = intent.getBundleExtra("tmp").getString("imageurl");
			imageUriString = intent.getBundleExtra("tmp").getString("imageuri");
			imgId = intent.getBundleExtra("tmp").getString("imgid");
			fileid = intent.getBundleExtra("tmp").getString("fileid");
			pageNum = intent.getBundleExtra("tmp").getString("pagenum");
			meetingInfoId = intent.getBundleExtra("tmp").getString("meetinginfoid");
			gImageView = (GImageView) this.findViewById(R.id.pic_edit_test);
	        // The decoded bitmap is copied into a mutable ARGB_8888 bitmap so the view can draw
	        // onto it. If the file fails to decode, decodeFile returns null, the copy call throws,
	        // and the screen closes.
	        bmpBitmap = BitmapFactory.decodeFile(imageUrlString).copy(Bitmap.Config.ARGB_8888, true);
	        gImageView.setImageBitmap(bmpBitmap);
	        
		    gImageView.setImageUriString(imageUriString);
			// 定义手势检测器实例
			myGestureDetector = new GestureDetector(context,
					new MyGestureListener());
			llTool = (LinearLayout) this.findViewById(R.id.edit_tool);
			// The tool bar starts hidden, and the show button reveals it.
			llTool.setVisibility(View.GONE);
			btnClear = (Button) this.findViewById(R.id.btn_clear);
			btnClear.setTag("clear");
			btnClear.setOnClickListener(this);
			btnPre = (Button) this.findViewById(R.id.btn_pre);
			btnPre.setTag("pre");
			btnPre.setOnClickListener(this);
			btnSave = (Button) this.findViewById(R.id.btn_save);
			btnSave.setTag("save");
			btnSave.setOnClickListener(this);
			btnShow = (Button) this.findViewById(R.id.btn_show);
			btnShow.setTag("show");
			btnShow.setOnClickListener(this);
			btnLock = (Button) this.findViewById(R.id.btn_lock);
			btnLock.setTag("lock");
			btnLock.setOnClickListener(this);
			btnText = (Button) this.findViewById(R.id.btn_text);
			btnText.setTag("text");
			btnText.setOnClickListener(this);
			btnClose = (Button) this.findViewById(R.id.btn_close);
			btnClose.setTag("close");
			btnClose.setOnClickListener(this);
			btnExit = (Button) this.findViewById(R.id.btn_exit);
			btnExit.setTag("exit");
			btnExit.setOnClickListener(this);
		} catch (Exception e) {
			// Any failure during setup, such as missing extras or an image that cannot be decoded,
			// closes the activity instead of leaving a half-built screen.
			this.finish();
		}
	}

	/**
	 * 主要是响应返回键事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back frees the page bitmap, once the view no longer shows it, and closes without the
			// unsaved-edit prompt that the exit button shows.
			gImageView.setImageBitmap(null);
			bmpBitmap.recycle();
	        System.gc();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 触摸事件处理
	 * 
	 * @param event
	 * @return
	 * 
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// gImageView is still null when onCreate failed before finding it, so touches go only to
		// the base class.
		if (gImageView == null) {
			return super.onTouchEvent(event);
		}
		if (myGestureDetector != null) {
			// The detector sees every event first, so double-tap and scroll handling run before
			// the per-action code below.
			myGestureDetector.onTouchEvent(event);
		}

		// 触摸屏幕的行为事件位置 手指触摸屏幕有一个区域
		float x = event.getX();
		float y = event.getY();

		// 经过缩放后的大小
		float scale = gImageView.getScale();
		float cWidth = scale * gImageView.getImageWidth();
		float cHeight = scale * gImageView.getImageHeight();

		// 获得缩放后的宽高做出判断
		float[] v = new float[9];
		// The translation entries of the image matrix give the screen position of the image's
		// top-left corner.
		Matrix m = gImageView.getImageMatrix();
		m.getValues(v);
		// 得到顶端边缘距离
		float top = v[Matrix.MTRANS_Y];
		// 得到左端边缘距离
		float left = v[Matrix.MTRANS_X];

		// 大于0表示有越界
		if (x - left > 0) {
			x = x - left;
		} else {
			x = 0;
		}

		// 大于0表示有越界
		if (y - top > 0) {
			y = y - top;
		} else {
			y = 0;
		}

		// Points left of or above the image clamp to 0, and dividing by scale turns screen offsets
		// into bitmap pixels. For example, with left 100, scale 2 and x 300, the image x is (300 -
		// 100) / 2 = 100.
		x = x / scale;
		y = y / scale;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (gImageView != null) {
				if (gImageView.getIsEidtOnline()) {
					if (gImageView.getIsPathPain()) {
						// Drawing starts only when the path flag is also set. In edit mode with
						// that flag off, a touch does nothing here.
						gImageView.touch_down(x, y);
					}
				} else {
					// Outside edit mode, each new touch records the current scale and clears
					// baseValue so the next pinch starts fresh.
					originalScale = gImageView.getScale();
					baseValue = 0;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i("test", "ACTION_MOVE");
			if (gImageView != null) {
				if (gImageView.getIsEidtOnline() && gImageView.getIsPathPain()) {
					gImageView.touch_move(x, y);
				} else {
					// triggled when tiuch event begin to move
					if (event.getPointerCount() == 2) {
						
						// The first two-finger move stores the finger distance, and later moves
						// scale originalScale by the ratio to it. For example, a base of 200 and a
						// current distance of 300 give 1.5 times the starting scale. The pivot
						// passed is pointer 0's position, because getX(1) + xSum equals getX(0).
						float xSum =event.getX(0) - event.getX(1);
				        float ySum =event.getY(0) - event.getY(1);
				        float distance =(float)Math.sqrt(xSum *xSum + ySum*ySum);
				        
				        if (baseValue == 0) {
				        	baseValue = distance;
				       }else{
				    	   float times=distance/baseValue;
				    	   gImageView.zoomTo(originalScale*times, event.getX(1)+xSum, event.getY(1)+ySum);
				    	}
					}
				}
			
				
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.i("test", "action_up");
			if (gImageView != null) {
				if (gImageView.getIsEidtOnline() && gImageView.getIsPathPain()) {
					// touch_up takes integers, so the fractional part of the image coordinates is
					// dropped.
					gImageView.touch_up((int) x, (int) y);
				} else {
					// On release outside drawing, an image larger than the screen in either
					// dimension is slid back with a duration argument of 200. If its top is above
					// the screen while its bottom leaves a gap, it moves down by the gap. For
					// example, with screen height 800, top -300 and height 1000, the bottom is at
					// 700, so it moves down by 100. If the top leaves a gap while the bottom is
					// off screen, it moves up by top.
					int cWidthInt = (int) cWidth;
					int cHeightInt = (int) cHeight;
					// 当显示的图片大于屏幕的大小的情况进行位置校正
					if (cWidthInt > ImgEditConstants.SCREEN_WIDTH
							|| cHeightInt > ImgEditConstants.SCREEN_HEIGHT) {
						// 顶部向下越界 底部向上
						float bottom = top + cHeight;
						if (top < 0 && bottom < ImgEditConstants.SCREEN_HEIGHT) {
							gImageView.postTranslateDur(
									ImgEditConstants.SCREEN_HEIGHT - bottom,
									200);
						}
						if (top > 0 && bottom > ImgEditConstants.SCREEN_HEIGHT) {
							gImageView.postTranslateDur(-top, 200);
						}

						// 左边向右越界 右边向左
						float right = left + cWidth;
						// The same correction applies horizontally, using the left and right edges
						// against the screen width.
						if (left < 0 && right < ImgEditConstants.SCREEN_WIDTH) {
							gImageView.postTranslateXDur(
									ImgEditConstants.SCREEN_WIDTH - right, 200);
						}

						// 右边向左越界 左边向右
						if (left > 0 && right > ImgEditConstants.SCREEN_WIDTH) {
							gImageView.postTranslateXDur(-left, 200);
						}
					}
				}
			}
			
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按钮点击事件处理
	 * 
	 * @param v
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// The strings compared here are the tags assigned to the buttons in onCreate.
		if (v.getTag().equals("show")) {
			btnShow.setVisibility(View.GONE);
			llTool.setVisibility(View.VISIBLE);
		} else if (v.getTag().equals("close")) {
			btnShow.setVisibility(View.VISIBLE);
			llTool.setVisibility(View.GONE);
		} else if (v.getTag().equals("lock")) {
			// Lock toggles edit mode, which decides whether touches draw or pan and zoom. The
			// button image then follows the new state.
			gImageView.setIsEidtOnline(!gImageView.getIsEidtOnline());
			if (gImageView.getIsEidtOnline()) {
				btnLock
						.setBackgroundResource(R.drawable.huiwutong_imgedit_meetinglocked);
			} else {
				btnLock
						.setBackgroundResource(R.drawable.huiwutong_imgedit_meetinglock);
			}
		} else if (v.getTag().equals("text")) {
			// Text toggles the path flag, and touch drawing needs it set together with edit mode.
			gImageView.setIsPathPain(!gImageView.getIsPathPain());
			if (gImageView.getIsPathPain()) {
				btnText
						.setBackgroundResource(R.drawable.huiwutong_imgedit_meetingtext);
			} else {
				btnText
						.setBackgroundResource(R.drawable.huiwutong_imgedit_meetingtexted);
			}
		} else if (v.getTag().equals("pre")) {
			gImageView.preEdit(imageUrlString);
		} else if (v.getTag().equals("exit")) {
			// Exit asks for confirmation only when the view reports edits. The dialog's positive
			// listener closes the screen, and null is passed for the other listener.
			if(gImageView.getIsEdit()){
				IntentUtils.showDialog(this, "编辑未保存，确定要退出？",
					new DialogInterface.OnClickListener() {
		
					public void onClick(DialogInterface dialog,
							int which) {
							finish();
						}
					}, null);
			}else{
				finish();
			}
		
		} else if (v.getTag().equals("clear")) {

			gImageView.cancelEdit(imageUrlString);

		} else if (v.getTag().equals("save")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("你是否要保存修改？")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int whichButton) {
					if (imageUrlString == "" && imageUrlString.equals("")) {
						Toast.makeText(context, "图片修改保存不成功！", Toast.LENGTH_LONG)
								.show();
					} else {   
		        		// The current user's id is turned into a string and passed along with the
		        		// meeting, image, file and page ids. The view's boolean result becomes the
		        		// saved flag that finish reads.
		        		String uid =""+ CommonUtil.getCurrentUser(ShareFilePageNotationActivity.this).getId();
		        		saved = gImageView.saveEditToLocal(imageUrlString, meetingInfoId, imgId, fileid, pageNum, uid);
					}
		        }
			})
	        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.dismiss();
	            }
	        })
	        .show();
		}
	}

	/**
	 * 手势检测类 双击缩放 滑动移动图像 但是在滑动的时候是有边界的 最大和最小 图像必须充满屏幕
	 * 
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Reusable buffer that onScroll fills with the image matrix values on each call.
		 */
		float[] v = new float[9];

		/**
		 * 行为事件监听 双击缩放 根据当前的缩放大小 决定每一次缩放的基本单位
		 * 
		 * @param e
		 * @return
		 * 
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap(android.view.MotionEvent)
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (gImageView != null) {
				// Double tap toggles the zoom: any scale above the minimum returns to the minimum,
				// otherwise the image zooms to the maximum.
				if (gImageView.getScale() > gImageView.getMiniZoom()) {
					gImageView.zoomTo(gImageView.getMiniZoom());
				} else {
					gImageView.zoomTo(gImageView.getMaxZoom());
				}
			}
			return true;
		}

		/**
		 * 滑动事件监听 滑动移动图像 但是在滑动的时候是有边界的 最大和最小 （图像必须充满屏幕的时候）
		 * 
		 * @param e1
		 * @param e2
		 * @param distanceX
		 * @param distanceY
		 * @return
		 * 
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onScroll(android.view.MotionEvent,
		 *      android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// In edit mode, scrolling is left to the default listener, so drags never move the
			// image.
			if (gImageView == null || gImageView.getIsEidtOnline()) {
				super.onScroll(e1, e2, distanceX, distanceY);
			} else {
				Matrix m = gImageView.getImageMatrix();
				m.getValues(v);
				float cWidth = gImageView.getScale()
						* gImageView.getImageWidth();
				float cHeight = gImageView.getScale()
						* gImageView.getImageHeight();

				int cWidthInt = (int) cWidth;
				int cHeightInt = (int) cHeight;

				// 当显示的图片大于屏幕的大小的情况进行位置调整
				if (cWidthInt > ImgEditConstants.SCREEN_WIDTH
						|| cHeightInt > ImgEditConstants.SCREEN_HEIGHT) {
					// 左边向右越界 右边向左
					float left = v[Matrix.MTRANS_X];
					float right = left + cWidth;

					Rect r = new Rect();
					gImageView.getGlobalVisibleRect(r);

					// A positive distanceX means the finger moved left. That pan is refused when
					// the view's visible rect starts right of the screen's left edge or the
					// image's right edge is already inside the screen. Otherwise the image
					// translates by the negated distances on both axes. A purely vertical scroll,
					// with distanceX zero, moves nothing.
					if (distanceX > 0) {
						if (r.left > 0 || right < ImgEditConstants.SCREEN_WIDTH) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							gImageView.postTranslate(-distanceX, -distanceY);
						}
					} else if (distanceX < 0) {
						// Dragging right is refused when the visible rect ends before the screen's
						// right edge or the image's left edge already shows a gap.
						if (r.right < ImgEditConstants.SCREEN_WIDTH
								|| left > 0) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							gImageView.postTranslate(-distanceX, -distanceY);
						}
					}
				} else {
					super.onScroll(e1, e2, distanceX, distanceY);
				}
			}
			return true;
		}
	}
	@Override
	public void finish() {
		// The back key, the exit button and its dialog all close through here, so a true saved
		// flag becomes RESULT_OK. Otherwise no result is set.
		if(saved) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
	
}
