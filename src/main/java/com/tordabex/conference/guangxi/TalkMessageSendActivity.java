/*
 * Lets the user write a post of up to 140 characters, optionally with one picture from the camera
 * or the gallery, and send it as a new post or as an edit of an existing one. onCreate finds the
 * views, attaches the listeners and then reads the intent extras. An "id" extra above zero
 * switches to edit mode, which fills in the text and hides both picture pickers. A picked picture
 * comes back through onActivityResult, which decodes it, shrinks it to the screen width, turns it
 * for EXIF orientation and keeps the encoded bytes in data. submit passes the text, bytes,
 * extension and mode to SubmitMessage, which calls the server off the UI thread and finishes the
 * screen on success.
 */
package com.tordabex.conference.guangxi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.config.Const;
import com.tordabex.expand.chatedittext.ChatEditText;
import com.tordabex.expand.chatedittext.FaceGridViewAdapter;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.task.GetPicAsyncTask;
import com.tordabex.utils.BitmapUtils;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.Urls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public class TalkMessageSendActivity extends BaseActivity implements
		OnClickListener {
	/* 获取图片启动标识 */
	private static final int ACTIVITY_GET_IMAGE = 22;
	/**
	 * These request codes tell the pickers apart in onActivityResult. Only ACTIVITY_GET_IMAGE gets
	 * its own branch there; any other successful result reads the picture from the originalUri set
	 * before the launch.
	 */
	private static final int ACTIVITY_IMAGE_CAPTURE = 21;

	public static final String MIME_TYPE_IMAGE = "image/*";

	private Button back;
	private TextView release;
	private ChatEditText content;
	private ImageButton cameraSelect;

	private ImageButton picSelect;
	private ImageButton faceSelect;
	private ImageView pic;
	private ImageButton removePic;
	private TextView talkLimit;
	private Dialog faceDialog;
	/**
	 * The default of -1 means a new post. initData replaces it with the "id" extra, and the value
	 * is handed to SubmitMessage as params[0].
	 */
	private int talkid = -1;
	/**
	 * 1：新建，2：编辑
	 */
	private int sendType = 1;
	
	/**
	 * initView overwrites this with the "groupid" extra, which is null when the extra is absent.
	 * Only the addTalk request uses it.
	 */
	private String groupid="";


	/**
	 * The camera click sets this before launching, and a gallery result sets it afterwards. submit
	 * sends imgExt only while it is non-null, so clearing it drops the picture from the upload.
	 */
	private Uri originalUri;
	/**
	 * This holds the last encoded upload bytes. removePic does not clear it; the empty extension
	 * that submit then sends is what stops the upload.
	 */
	private byte[] data;
	private String imgExt;
	private Bitmap originalBitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_talkmessagesend);
		this.initView();
		this.initEvent();
		// initData has to run after initView, because it writes into content and hides the picker
		// buttons that initView looks up.
		this.initData();
	}
	
	/**
	 * Extras for a new post. With no "id" here, initData keeps talkid at -1 and sendType at 1.
	 */
	public static Bundle makeIntentData(String groupid){
		Bundle bundle = new Bundle();
		bundle.putString("groupid", groupid);
		return bundle;
	}

	private void initData() {
		talkid = getIntent().getIntExtra("id", -1);
		// An id of 0, a negative id or a missing id all stay in new-post mode.
		if(talkid > 0){
			sendType = 2;
			String contentStr = getIntent().getStringExtra("content");
			if(contentStr == null){
				contentStr = "";
			}
			contentStr = StringUtil.replaceLineSeparator(contentStr);
			content.setText(contentStr);
			content.setSelection(contentStr.length());
			//编辑时不显示图片选择按钮
			cameraSelect.setVisibility(View.GONE);
			picSelect.setVisibility(View.GONE);
			
			String picUrl = getIntent().getStringExtra("picUrl");
			if (StringUtil.isNotNullOrEmpty(picUrl)) {
				// The existing picture is loaded into the preview, and the success callback keeps
				// removePic hidden, so an edited post's picture cannot be removed here.
				new GetPicAsyncTask(pic, picUrl, this, false,false,true) {

					@Override
					public void successMethod() {
						removePic.setVisibility(View.GONE);
					}
				}.execute("");
			}
		}
	}
	
	/**
	 * Extras for edit mode. id must be above zero for initData to switch to sendType 2.
	 */
	public static Bundle makeIntentData(int id,String content,String picUrl){
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putString("content", content);
		bundle.putString("picUrl", picUrl);
		return bundle;
	}

	private void initEvent() {
		this.back.setOnClickListener(this);
		this.content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the characters left, for example 100 typed gives "40个字". The 140 length
				// filter keeps the number at zero or above.
				talkLimit.setText(140 - content.getText().length() + "个字");

			}
		});

		this.cameraSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes the full-size photo to a file named after the current time in
				// milliseconds. originalUri is set before the launch, because the camera path
				// reads the picture from that URI and not from the result intent.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				File folder = new File(Const.FILE_DIRROOT);
				if (!folder.exists()) {
					folder.mkdirs();
				} 
				File photoFile = new File(folder, System.currentTimeMillis()+ ".jpg");
				imgExt = "jpg";
				originalUri = Uri.fromFile(photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
				TalkMessageSendActivity.this.startActivityForResult(intent,ACTIVITY_IMAGE_CAPTURE);


			}
		});

		this.picSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(MIME_TYPE_IMAGE);
				TalkMessageSendActivity.this.startActivityForResult(intent,ACTIVITY_GET_IMAGE);

			}
		});

		this.removePic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the preview and originalUri are reset, which is enough for submit to send
				// an empty extension.
				pic.setImageBitmap(null);
				pic.setVisibility(View.GONE);
				removePic.setVisibility(View.GONE);
				originalUri = null;

			}
		});

		this.release.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();

			}
		});

		this.faceSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				faceDialog.show();

			}
		});

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		this.groupid = getIntent().getStringExtra("groupid");
		this.back = (Button) findViewById(R.id.back);
		this.cameraSelect = (ImageButton) findViewById(R.id.camera_select);
		this.picSelect = (ImageButton) findViewById(R.id.photo_select);
		this.faceSelect = (ImageButton) findViewById(R.id.face_select);
		this.pic = (ImageView) findViewById(R.id.pic);
		this.pic.setVisibility(View.GONE);
		this.removePic = (ImageButton) findViewById(R.id.remove_pic);
		this.removePic.setVisibility(View.GONE);
		this.release = (TextView) findViewById(R.id.release);
		this.content = (ChatEditText) findViewById(R.id.content);
		// The 140 limit matches the number used by the remaining-characters counter.
		this.content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				140) });
		this.talkLimit = (TextView) findViewById(R.id.number);
		String limit = this.getString(R.string.huiwutong_talk_limit,
				String.valueOf(140));
		this.talkLimit.setText(limit);

		// The face dialog is tied to content, so it puts its picks into the same field; faceSelect
		// only shows it.
		this.faceDialog = new FaceGridViewAdapter(this, this.content)
				.initFaceDialog();
		title.setText(getResources().getString(R.string.huiwutong_talkMessageSend_title));
		content.setHint(getResources().getString(R.string.huiwutong_talkMessageSend_content));
		release.setText(getResources().getString(R.string.huiwutong_talkMessageSend_release));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Cancelling keeps a picture already attached, which data still holds. With none attached
		// it clears originalUri, so submit sends an empty extension and addTalk uploads no picture.
		if (resultCode != RESULT_OK) {
			if (pic.getVisibility() != View.VISIBLE) {
				originalUri = null;
			}
		} else {
			ContentResolver resolver = getContentResolver();

			try {
				// 如果是从相册中选择照片
				if (requestCode == ACTIVITY_GET_IMAGE) {

					originalUri = data.getData(); // 获得图片的URI
					// If the query or the cursor fails, the exception is caught at the end of this
					// block and the preview stays as it was.
					Cursor cursor = getContentResolver().query(originalUri,
							null, null, null, null);
					cursor.moveToFirst();
					imgExt = cursor.getString(cursor
							.getColumnIndex(Images.Media.MIME_TYPE));
					imgExt = imgExt.substring(imgExt.lastIndexOf("/") + 1,
							imgExt.length());
					cursor.close();
					
					//无论什么格式都改成jpg格式
					imgExt = "jpg";

				}
				// 获取图片输入流
				FileInputStream fis = (FileInputStream) resolver
						.openInputStream(Uri.parse(originalUri.toString()));
				// The whole file is read into memory once, and both decodes below work from these
				// bytes.
				byte[] imageBytes = BitmapUtils.getBytesFromInputStream(fis);
				fis.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The bounds are read first, for the sample size.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				options.inJustDecodeBounds = false;
				options.inSampleSize =EditTextEditorActivity. computeSampleSize(options,-1, 16384);
				// ARGB_4444 uses 2 bytes per pixel instead of 4, which halves the memory for the
				// decoded bitmap.
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				options.inPurgeable = true;
				options.inInputShareable = true;

				// 生成缩微图
				originalBitmap = BitmapUtils.getPicFromBytes(imageBytes, options);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				Bitmap scaleBitmap = originalBitmap;
				// The picture is scaled only when it is wider than the screen. For example, a
				// 2160-pixel-wide picture on a 1080-pixel screen gets a scale of 0.5, and narrower
				// pictures are kept as they are.
				if (dm.widthPixels < originalBitmap.getWidth()) {
					float scale = (float) dm.widthPixels
							/ originalBitmap.getWidth();

					scaleBitmap = BitmapUtils
							.scale(originalBitmap, scale);

				}
				// The upload bytes are encoded here, and again after the EXIF rotation below, so
				// what is sent is turned like the preview.
				this.data = BitmapUtils.Bitmap2Bytes(scaleBitmap, 80,
						imgExt);

				boolean isRotate = false;
				try {
					String iamgePatn = originalUri.toString().replaceFirst(
							"file://", "");

					ExifInterface exifInterface = new ExifInterface(iamgePatn);
					int tag = exifInterface.getAttributeInt(
							ExifInterface.TAG_ORIENTATION, -1);
					if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
						isRotate = true;
					}

				} catch (IOException e) {
					e.printStackTrace();

				}
				if (isRotate) {
					scaleBitmap = EditTextEditorActivity.rotaingImageView(90,scaleBitmap);
					this.data = BitmapUtils.Bitmap2Bytes(scaleBitmap, 80, imgExt);
				}
				// The preview shows the scaled bitmap, while originalBitmap is kept so that finish
				// and onDestroy can recycle it.
				this.pic.setImageBitmap(scaleBitmap);
				this.pic.setVisibility(View.VISIBLE);
				this.removePic.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				// Any failure in decoding or reading leaves the earlier preview and bytes in
				// place.
				e.printStackTrace();
			}

		}

	}

	private void submit() {
		String contentStr = this.content.getText().toString();
		// An empty text blocks sending even when a picture is attached.
		if(StringUtil.isEmpty(contentStr)){
			Toast.makeText(this, getResources().getString(R.string.huiwutong_talkMessageSend_input_content),Toast.LENGTH_LONG).show();
			return;
		}else{
			// The extension is sent only while a picture is attached; data is passed as it is.
			SubmitMessage task = new SubmitMessage(contentStr, data, originalUri != null ? imgExt : "", sendType);
			task.execute(talkid);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button comes through here; the other buttons have their own listeners.
		if (v == this.back) {
			this.finish();
		}

	}
	@Override
	public void finish() {
		super.finish();
		// finish and onDestroy both recycle the bitmap. The isRecycled check keeps the second call
		// from recycling it again, and the preview lets go of it first, since it may show it.
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			pic.setImageBitmap(null);
			originalBitmap.recycle();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			originalBitmap.recycle();
		}
	}

	/**
	 * Takes a copy of the text, bytes, extension and mode at submit time. A null result means
	 * success, and any other result is the message to show.
	 */
	class SubmitMessage extends AsyncTask<Integer, Integer, String> {

		private ProgressDialog progressDialog;
		private String content;
		private byte[] data;
		private String imgExt;
		private int type;

		public SubmitMessage(String content, byte[] data, String imgExt,
				int type) {
			this.content = content;
			this.data = data;
			this.imgExt = imgExt;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(TalkMessageSendActivity.this);
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				 // Only modes 1 and 2 reach the server; any other value falls through to the
				 // generic failure message.
				 if(type == 1 ||type ==2 ){
					 String errMsg = null;
					 content = StringUtil.replaceLineSeparatorWeb(content);
					 JSONObject jsonObject = null;
					 if(type == 1 ){
						 // New posts send the current conference, the user, the text, the IMSI,
						 // the extension and groupid. The bytes are uploaded only when the
						 // extension is non-empty.
						 jsonObject = HttpConnectPro
								.getHttpJsonObjectAndUploadImage(
										Urls.addTalk(
												CommonUtil.getCurrentConference(TalkMessageSendActivity.this).getId(),
												CommonUtil.getCurrentUser(TalkMessageSendActivity.this) .getId(),
												content,
												CommonUtil.getImsi(TalkMessageSendActivity.this),imgExt,groupid
										 ),StringUtil.isNotNullOrEmpty(imgExt)?data:null);
					}else if(type == 2 ){
						 // Edits send only the user, the id and the text, so the picture is never
						 // changed on update.
						 HttpConnectPro.SetContext(TalkMessageSendActivity.this);
						 jsonObject = HttpConnectPro
								.getHttpJsonObject(
										Urls.updateTalk(
												CommonUtil.getCurrentUser(TalkMessageSendActivity.this) .getId(),
												params[0],
												content
										));
						
					}
					 
				     
					// A messageInfo code of "0" returns null, which means success. Any other code
					// returns the fixed "发送图片失败" message in either mode.
					if (jsonObject != null) {
						if(!"0".equals(JsonToPojoUtils
								.convertToMessageInfoPojo(jsonObject
										.getJSONObject("messageInfo")).getCode())){
							errMsg = "发送图片失败";
						}
						return errMsg;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached on a null response, an exception or an unknown mode.
			return TalkMessageSendActivity.this.getResources().getString(R.string.huiwutong_talkMessageSend_hand_failer);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			IntentUtils.dismissProgressDialog(progressDialog);
			// On success the screen sets RESULT_OK and finishes, and finish also recycles the
			// bitmap.
			if (result == null) {
				ToastUtil.show(TalkMessageSendActivity.this, TalkMessageSendActivity.this.getResources().getString(R.string.huiwutong_talkMessageSend_hand_success));
				TalkMessageSendActivity.this.setResult(RESULT_OK);
				TalkMessageSendActivity.this.finish();
			}else {
				ToastUtil.show(TalkMessageSendActivity.this, result);
			}

		}

	}

}
