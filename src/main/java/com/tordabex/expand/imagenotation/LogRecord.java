/*
 * Appends lines to a per-day text log under a fixed relative directory and removes old day files.
 * AddLog gets today's file through checkLogFileIsExist, which creates the directory and file when
 * needed, and then appends to it. DelLog deletes files by comparing dates taken from their names.
 */
package com.tordabex.expand.imagenotation;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecord {

	private static final String LOG_SAVE_PATH = "sdcard/XHOALog/";
	private static final boolean LOG_SWITCH = true;
	private static LogRecord exLog;

	public static LogRecord LogRecordInstance() {
		if (null == exLog) {
			exLog = new LogRecord();
		}
		return exLog;
	}

	public void AddLog(String string) {

		if (LOG_SWITCH) {
			File file = checkLogFileIsExist();
			if (null != file) {
				FileOutputStream dos = null;

				try {

					dos = new FileOutputStream(file, true);
					// Each entry is the locale-formatted current time followed directly by the
					// text, encoded as GBK and ended with a CRLF. Append mode keeps earlier
					// entries.
					byte[] bytes_text = (new Date().toLocaleString() + string)
							.getBytes("gbk");

					dos.write(bytes_text);
					byte[] bytes_enter = "\r\n".getBytes("gbk");
					dos.write(bytes_enter);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != dos) {
						try {
							dos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public void DelLog() {
		File tempPath = new File(LOG_SAVE_PATH);
		if (tempPath.exists()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String nowdate = sdf.format(new Date());
			tempPath = new File(LOG_SAVE_PATH);
			File[] files = tempPath.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				int date1 = Integer.valueOf(nowdate).intValue();
				// A name like "yyyy-MM-dd.txt" becomes a yyyyMMdd integer and is compared with
				// today's value in the same form. A name not in that form makes Integer.valueOf
				// throw, which ends the pass.
				String date2 = files[i].getName().trim().replaceAll(".txt", "")
						.replaceAll("-", "");
				int date = Integer.valueOf(date2).intValue();
				if (date1 - date > 6) {
					files[i].delete();
				}
			}
		}
	}

	private File checkLogFileIsExist() {
		File tempPath = new File(LOG_SAVE_PATH);
		if (!tempPath.exists()) {
			tempPath.mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String name = sdf.format(new Date());
		File file = new File(LOG_SAVE_PATH + name + ".txt");
		if (!isLogExist(file)) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private boolean isLogExist(File f) {
		File Path = new File(LOG_SAVE_PATH);
		File[] files = Path.listFiles();
		if (files == null) {
			return false;
		}
		for (int i = 0; i < files.length; i++) {
			// Names are compared trimmed and case-insensitively, so a file whose name differs only
			// in case counts as today's log.
			if (files[i].getName().trim().equalsIgnoreCase(f.getName())) {
				return true;
			}
		}
		return false;
	}

}
