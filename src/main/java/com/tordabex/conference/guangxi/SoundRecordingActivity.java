/*
 * Records microphone audio to an AMR file named after the start time, showing a per-second counter
 * and an animation, and hands the result back as a sound note. The start button clears isStart and
 * begins recording, after which a Handler runnable ticks the counter while isClick stays true. The
 * done button calls stopRecording, which fills the note from the intent, inserts it into the
 * personal database and returns it in a list. During a recording, the back key or back button
 * stops and releases the recorder and shows a discard dialog whose buttons either finish the
 * screen or dismiss the dialog.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.config.Const;
import com.tordabex.db.PersonalData;
import com.tordabex.integrate.androidutil.bean.PersonalNoteBean;
import com.tordabex.integrate.androidutil.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * description : 声音录制
 * 
 * @ClassName SoundRecordingActivity
 */
@SuppressLint("SimpleDateFormat")
public class SoundRecordingActivity extends BaseActivity {
	// 成员变量

	public boolean isStart = true;
	/**
	 * While true, the timer runnable keeps reposting itself. It is cleared when a recording is
	 * finished or abandoned.
	 */
	public boolean isClick = true;
	/** 声音录制类 */
	public MediaRecorder recorder = null;
	/** 保存日期格式 */
	public SimpleDateFormat sdf_save = null;
	/** 文件名日期格式 */
	public SimpleDateFormat sdf_file_name = null;
	/** 笔记实体 */
	public PersonalNoteBean notebean = null;
	/** 个人数据操作类 */
	public PersonalData pdata = null;
	/** 当前界面实例 */
	public SoundRecordingActivity instance = null;
	/** 文件名 */
	public String file_name = "";
	/** 文件后缀 */
	public static final String suffix_file_name = ".amr";

	/** 完成按钮 */
	public TextView btn_ok;

	/** 时间 */
	public Date date = null;
	/** 已计时秒数 */
	public int long_time = 0;
	public ImageView image = null;
	/** 计时与提示文本 */
	public TextView tv_long_time, tv_tip;
	/**
	 * Holds the finished note returned to the caller under the extra list_bean.
	 */
	public ArrayList<PersonalNoteBean> parcelableArrayList = null;

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each run shows the current count before incrementing it, so the first tick after
			// start reads 00:00:00. It then reposts itself one second later.
			if (isClick) {
				tv_long_time.setText(paseNumberByDate(long_time * 1000));
				long_time = long_time + 1;
				handler.postDelayed(runnable, 1 * 1000);
			}
		}
	};
	public AnimationDrawable mAnimationDrawable = null;

	// 初始化方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_sound_recording_activity);
		// initView must run first, because initData attaches the animation to the image view that
		// initView finds.
		initView();
		initData();
	}

	public void doClick(View v) {
		if (v.getId() == R.id.btn_start) {
			if (isStart == true) {
				isStart = false;
				date = new Date();
				// The name is the start time in the pattern yyyyMMddHHmmss followed by .amr, and
				// the same Date later becomes the note's creation time.
				file_name = sdf_file_name.format(date) + suffix_file_name;
				if (startRecording(file_name)) {
					handler.post(runnable);
					tv_tip.setText(getResources().getString(
							R.string.huiwutong_sound_recording));
				} else {
					// Nothing records, so the next press tries again.
					isStart = true;
				}

			}
		} else if (v.getId() == R.id.back_me) {
			// If a recording is running, the timer stops and the recorder is stopped and released
			// while the discard prompt shows. With nothing started, the screen simply closes.
			if (isStart == false) {
				deleteDialog();
				isClick = false;
				if (recorder != null) {
					try {
						recorder.stop();
					} catch (RuntimeException e) {
						// Nothing was recorded yet; the recording is dropped either way.
					}
					recorder.release();
					recorder = null;
				}
			} else {
				instance.finish();
			}
		} else if (v.getId() == R.id.messagesendfaildialogbtn_bok) {
			// Discard closes the screen without inserting a note or setting a result.
			deleteDialog.dismiss();
			instance.finish();
		} else if (v.getId() == R.id.messagesendfaildialogbtn_back) {
			deleteDialog.dismiss();
		}
	}

	/**
	 * description : 开始录音; false when the recorder could not start, which is then released.
	 */
	public boolean startRecording(String file_name) {
		// Source, output format, encoder and output file are set in the order MediaRecorder
		// requires before prepare. The file is written under Const.FILE_AUDIO.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(Const.FILE_AUDIO + "/" + file_name);
		try {
			recorder.prepare();
			recorder.start();
			mAnimationDrawable.start();
			return true;
		} catch (Exception e) {
			// prepare fails on a missing folder, start on a busy microphone.
			e.printStackTrace();
			recorder.release();
			recorder = null;
			ToastUtil.show(instance, "录音失败!");
			return false;
		}
	}

	/**
	 * description : 停止录音并保存
	 */
	public void stopRecording() {
		if (recorder != null) {
			mAnimationDrawable.stop();
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any sound was taken: the file holds nothing, so no note is kept.
				isStart = true;
			}
			recorder.release();
			recorder = null;
		}
		// isStart is still false here when a recording was started and its stop did not fail. The
		// note is then typed as sound and given the counter text as its length, the start time and
		// the file path.
		if (isStart == false) {
			notebean.setType(1);// 设置笔记类型为声音
			notebean.setLongtime(tv_long_time.getText().toString().trim());
			notebean.setCreatedate(sdf_save.format(date));
			notebean.setNotecontent(Const.FILE_AUDIO + "/" + file_name);
			parcelableArrayList.add(notebean);
			// A negative return from insert is treated as a database failure, and the toast below
			// reports which case occurred.
			long success = pdata.insert(notebean.getUid(),
					notebean.getCid(), notebean.getType(), "",
					notebean.getLongtime(), notebean.getNotecontent(),
					notebean.getCreatedate());
			Intent intent = new Intent();
			intent.putExtra("list_bean", parcelableArrayList);
			// The list carries the new note even when the database insert failed.
			setResult(RESULT_OK, intent);
			if (success < 0) {
				ToastUtil.show(instance, "数据库操作异常!");
			} else {
				ToastUtil.show(instance, "数据保存成功!");
			}
		}
	}

	/**
	 * onKeyDown(退出事件)
	 * 
	 * @Title onKeyDown
	 * @param keyCode
	 * @param event
	 * @return true
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled only on key down, and the method returns true for every key, so no key
		// reaches the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isStart == false) {
				deleteDialog();
				isClick = false;
				if (recorder != null) {
					try {
						recorder.stop();
					} catch (RuntimeException e) {
						// Nothing was recorded yet; the recording is dropped either way.
					}
					recorder.release();
					recorder = null;
				}
			} else {
				instance.finish();
			}
		}
		return true;
	}

	/**
	 * A recording still running when the screen goes is released, and the timer stops.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	/**
	 * description : 初始化资源
	 */
	@SuppressLint("SimpleDateFormat")
	public void initData() {
		instance = this;
		parcelableArrayList = new ArrayList<PersonalNoteBean>();
		sdf_save = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf_file_name = new SimpleDateFormat("yyyyMMddHHmmss");
		pdata = new PersonalData(instance, PersonalData.SQL_VERSION);
		Intent intent = getIntent();
		// The caller must supply this note. stopRecording fills it in and stores it.
		notebean = intent.getParcelableExtra("notebean");
		mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.huiwutong_sound_recording);
		image.setBackgroundDrawable(mAnimationDrawable);

	}

	/**
	 * description : 初始化控件
	 */
	public void initView() {
		tv_long_time = (TextView) findViewById(R.id.tv_long_time);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		image = (ImageView) findViewById(R.id.image);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Done acts only while a recording is running. Clearing isClick first stops the
				// timer before saving.
				if (isStart == false) {
					isClick = false;
					stopRecording();
					instance.finish();
				}
			}
		});
	}

	/** 删除提示对话框 */
	public Dialog deleteDialog = null;

	/**
	 * Builds and shows a new dialog on each call and keeps it in deleteDialog, which doClick
	 * dismisses. Its two buttons use the ids that doClick checks for discard and cancel, and the
	 * animation is stopped while it shows.
	 */
	public void deleteDialog() {
		deleteDialog = new Dialog(instance,
				R.style.huiwutong_sendMessagedialog);
		View view = getLayoutInflater().inflate(
				R.layout.huiwutong_give_up_dialog_layout, null);
		deleteDialog.setContentView(view);

		// 舍弃按钮
		Button bok = (Button) view
				.findViewById(R.id.messagesendfaildialogbtn_bok);
		// 取消按钮
		Button back = (Button) view
				.findViewById(R.id.messagesendfaildialogbtn_back);
		TextView tv_tile = (TextView) view
				.findViewById(R.id.messagesendfaildialogtvTitle);
		TextView tv_message = (TextView) view
				.findViewById(R.id.messagesendfaildialogtvMessage);
		bok.setText("舍弃");
		back.setText("取消");
		tv_tile.setText("提示");
		tv_message.setText("是否放弃本次录音？");
		mAnimationDrawable.stop();
		deleteDialog.show();
	}

	/**
	 * description : 计时
	 */
	public static String paseNumberByDate(long number) {
		String sh;
		String sm;
		String ss;

		long h = number / (1000 * 3600);

		long m = (number - h * 60 * 60 * 1000) / (1000 * 60);

		long s = (number - h * 60 * 60 * 1000 - m * 60 * 1000) / 1000;
		if (s >= 60) {
			s %= 60;
			m += s / 60;
		}

		if (m >= 60) {
			m %= 60;
			h += m / 60;
		}

		if (h < 10) {
			sh = "0" + String.valueOf(h);
		} else {
			sh = String.valueOf(h);
		}

		if (m < 10) {
			sm = "0" + String.valueOf(m);
		} else {
			sm = String.valueOf(m);
		}

		if (s < 10) {
			ss = "0" + String.valueOf(s);
		} else {
			ss = String.valueOf(s);
		}

		return sh + ":" + sm + ":" + ss;
	}
}
