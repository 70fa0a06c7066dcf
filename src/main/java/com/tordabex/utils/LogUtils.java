/*
 * Writes debug text to logcat and appends timestamped entries, optionally with stack traces, to a
 * run log file. Each create overload is gated by isRelease. It echoes the entry to standard
 * output, makes the log directory if needed and calls clear, which moves the file to a backup once
 * it passes 16K. It then appends one CRLF-terminated entry. Write errors are caught and ignored,
 * so logging never propagates an I/O failure to the caller.
 */
package com.tordabex.utils;

import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
	/**
	 * When true, every logging method returns without doing anything, since each body sits inside
	 * an if (!isRelease) block.
	 */
	public static final boolean isRelease = false;// release 版本设为true，不执行任何log操作
	public static final boolean isTruth = false;
	public static final String DIRECTORY = "/sdcard/huiyy/log";
	public static final String RUNLOG = DIRECTORY + "/runlog.txt";
	public static final String RUNLOG1 = DIRECTORY + "/runlog1.txt";

	public static void i(String tag, String msg) {
		if (!isRelease)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (!isRelease)
			Log.i(tag, msg);
	}

	/**
	 * When sapatator is true, a dashed separator line is written before the entry. er must be
	 * non-null, because printStackTrace is called on it outside the try block.
	 */
	public static void create(String tip, String msg, Exception er,
			boolean sapatator) {
		if (!isRelease) {
			clear();
			System.out.println(tip + ":" + msg);

			er.printStackTrace();
			try {
				File tempFile = new File(DIRECTORY);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				// Checked again after the directory exists, so the size limit is applied right
				// before this append.
				clear();
				// The second argument opens in append mode, so earlier entries are kept until
				// clear truncates the file.
				FileWriter file = new FileWriter(RUNLOG, true);
				if (sapatator) {
					file.write("\r\n------------------\r\n");
				}

				// Produces a line such as "yyyy-MM-dd HH:mm:ss tip: msg" followed by CRLF.
				file.write(getStrDateTime() + " " + tip + ": " + msg + "\r\n");
				file.write(getExceptionTrace(er));
				file.flush();
				file.close();
			} catch (Exception e) {
			}

		}
	}

	public static void create(String tip, String msg, Exception er) {
		if (!isRelease) {
			clear();
			System.out.println(tip + ":" + msg);

			er.printStackTrace();
			try {
				File tempFile = new File(DIRECTORY);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				clear();
				FileWriter file = new FileWriter(RUNLOG, true);
				file.write(getStrDateTime() + " " + tip + ": " + msg + "\r\n");
				file.write(getExceptionTrace(er));
				file.flush();
				file.close();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Writes only the stack trace, with no timestamp or message line.
	 */
	public static void create(Exception er) {
		if (!isRelease) {
			clear();
			er.printStackTrace();
			try {
				File tempFile = new File(DIRECTORY);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				clear();
				FileWriter file = new FileWriter(RUNLOG, true);
				file.write(getExceptionTrace(er));
				file.flush();
				file.close();
			} catch (Exception e) {
			}

		}
	}

	public static void create(String tip, String msg) {
		if (!isRelease) {
			clear();
			System.out.println(tip + ":" + msg);

			try {
				File tempFile = new File(DIRECTORY);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				clear();
				FileWriter file = new FileWriter(RUNLOG, true);
				file.write(getStrDateTime() + " " + tip + ": " + msg + "\r\n");
				file.flush();
				file.close();
			} catch (Exception e) {
			}

		}
	}

	// sapatator 是否分割
	public static void create(String tip, String msg, boolean sapatator) {
		if (!isRelease) {
			clear();
			System.out.println(tip + ":" + msg);

			try {
				File tempFile = new File(DIRECTORY);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				clear();
				FileWriter file = new FileWriter(RUNLOG, true);
				if (sapatator) {
					file.write("\r\n------------------\r\n");
				}
				file.write(getStrDateTime() + " " + tip + ": " + msg + "\r\n");
				file.flush();
				file.close();
			} catch (Exception e) {
			}

		}
	}

	// 日志超过16K时复制到备份文件并清空
	public static void clear() {
		// A missing file reports length 0, so nothing happens until a log exists.
		File file = new File(RUNLOG);
		long len = file.length();
		int num = 0;
		try {
			// The limit is 16 * 1024 = 16384 bytes. For example, a 20000-byte log is copied in
			// 8K-char chunks until read returns -1.
			if (len > 16 * 1024) {
				FileReader fr = new FileReader(file);
				// Opened without append, so the backup is overwritten each time and only one
				// earlier generation survives.
				FileWriter fw = new FileWriter(RUNLOG1);
				char[] temp = new char[8 * 1024];
				while ((num = fr.read(temp)) > 0) {
					fw.write(temp, 0, num);
				}
				fr.close();
				fw.close();
				// Reopening without append truncates the run log to zero length.
				FileWriter fw2 = new FileWriter(file);
				fw2.write("");
				fw2.close();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 得到当前的异常信息
	 */
	public static String getExceptionTrace(Throwable e) {
		// Returned unchanged when e is null. Otherwise it is replaced by the full printStackTrace
		// text, including any cause chain.
		String strRc = "No Exception";

		if (e == null) {
			return strRc;
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		strRc = sw.toString();

		return strRc;
	}

	public static String getStrDateTime() {
		// A new formatter is built per call, so no formatter instance is shared between threads.
		SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dd.format(new Date());
	}

}
