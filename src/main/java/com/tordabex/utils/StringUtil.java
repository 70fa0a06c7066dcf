/*
 * A grab bag of static helpers, with no shared state and no required call order, that work on
 * strings for an Android client. One group builds styled text, lays out characters on a Canvas and
 * measures their pixel width. Another handles URL placeholders, line-separator conversion and
 * `${name}` substitution. Others convert bytes to and from uppercase hex, split and join comma
 * lists, validate names and mobile numbers, and parse size strings. The rest parse and format
 * "yyyy-MM-dd HH:mm" timestamps. Several checks treat the literal text "null" the same as a
 * missing value.
 */
package com.tordabex.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.tordabex.config.Const;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class StringUtil {

	static final String[] PSEUDO = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "A", "B", "C", "D", "E", "F" };

	/**
	 * The private constructor keeps the class from being instantiated, so every member is reached
	 * statically.
	 */
	private StringUtil() {
	}

	/**
	 * 关键字高亮显示
	 * 
	 * @param target
	 *            需要高亮的关键字
	 * @param text
	 *            需要显示的文字
	 * @param color
	 *            高亮颜色
	 * @return spannable 处理完后的结果
	 */
	public static SpannableStringBuilder highLight(String text, String target,
			int color) {
		// Uses a default size of 14; the second argument to AbsoluteSizeSpan makes the size count
		// in dip rather than pixels.
		return highLight(text, target, color, 14);
	}

	public static SpannableStringBuilder highLight(String text, String target,
			int color, int sizespan) {
		SpannableStringBuilder sp = new SpannableStringBuilder(text);
		// Only the first occurrence of target gets styled. An empty target matches at index 0 and
		// yields zero-length spans.
		if (text.indexOf(target) >= 0) {

			int start = text.indexOf(target);
			int end = start + target.length();

			sp.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan(sizespan, true), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	public static SpannableStringBuilder highLight(String text, String target,
			String newtext, int color, int sizespan) {
		SpannableStringBuilder sp = new SpannableStringBuilder(text);
		if (text.indexOf(target) >= 0) {
			int start = text.indexOf(target);
			int end = start + target.length();

			// SpannableStringBuilder.replace edits sp in place and returns it, so strBuilder and
			// sp are the same object.
			SpannableStringBuilder strBuilder = sp.replace(start, end, newtext);

			strBuilder.setSpan(new ForegroundColorSpan(color), start,
					end - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			strBuilder.setSpan(new AbsoluteSizeSpan(sizespan, true), start,
					end - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	/**
	 * @@@ 及 \r\n 网页的换行符号转换为本地的换行符号
	 * 
	 */
	public static String replaceLineSeparator(String text) {
		if (text == null) {
			return "";
		}
		// Both the "@@@" marker and CRLF become the local separator, so text from either source
		// renders with native line breaks.
		return text.replace("@@@",
				Const.LINE_SEPARATOR_LOCAL).replace("\r\n",
				Const.LINE_SEPARATOR_LOCAL);
	}

	/**
	 * 本地的换行符号转换为 @@@ 换行符号
	 * 
	 */
	public static String replaceLineSeparatorWeb(String text) {
		return text.replace(Const.LINE_SEPARATOR_LOCAL,
				"@@@");
	}

	public static String getURL(String Action, TreeMap<String, String> m) {
		if (m != null && m.size() > 0) {
			// A TreeMap iterates in ascending key order, so values are appended in key order and
			// the keys themselves are dropped.
			for (String key : m.keySet()) {
				String value = m.get(key);
				Action = Action + value;
			}
		}
		return Action;
	}

	/**
	 * 替换URL中的#0 #1 #2 #3 这些占位符 Action 这是个URL
	 * collection 这是#0 #1 #2 #3 占位符要替换的值
	 * 
	 */
	public static String getURL(String Action, Collection<String> collection) {
		if (collection != null && collection.size() > 0) {
			int i = 0;
			for (String value : collection) {
				String r = "#" + i;
				// Placeholders are consumed in sequence from #0. The first index with no match
				// ends the loop, so later values are ignored.
				if (Action.indexOf(r) >= 0) {
					// replaceAll treats r as a regex and value as a replacement string, so a `$`
					// or `\` in value is interpreted rather than copied.
					Action = Action.replaceAll(r, value);
					i++;
				} else {
					break;
				}
			}
		}
		return Action;
	}

	public static String encode(String str) {
		String returnval = "";
		try {
			// On the checked UnsupportedEncodingException the method returns the empty string it
			// started with.
			returnval = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return returnval;
	}

	public static String serializeWrapLong(Long value) {
		return String.valueOf(value);
	}

	public static Long deserializeWrapLong(String value) {
		// Empty or null text maps to null, and surrounding whitespace is trimmed before parsing;
		// non-numeric text throws NumberFormatException.
		return (value == null || value.equals("")) ? null : Long.valueOf(value
				.trim());
	}

	public static Boolean deserializeBoolean(String value) {
		// Pairs with serializeBoolean: the empty string and "true" (any case) both read as TRUE,
		// and anything else reads as null rather than FALSE.
		return (value != null && (value.equals("") || value
				.equalsIgnoreCase("true"))) ? Boolean.TRUE : null;
	}

	public static String serializeBoolean(Boolean value) {
		// true is written as an empty string and false as null, matching what deserializeBoolean
		// accepts.
		return value.booleanValue() ? "" : null;
	}

	/**
	 * Splits the provided text into a list, using the specified delimiter
	 * character.
	 * 
	 * @param str
	 *            the delimited String.
	 * @param delimiter
	 *            the character used to delimit the items in the list.
	 * @return a list of the tokens.
	 */
	public final static List<String> split(String str, char delimiter) {
		List<String> ret = null;
		// Null, empty and the literal "null" all give an empty list, never null.
		if (!isNullOrEmpty(str)) {
			ret = new ArrayList<String>();
			int currIndex = 0;
			int prevIndex = 0;
			boolean moreTokens = true;
			while (moreTokens) {
				// Each token is trimmed and empty tokens are kept. For example, "a, ,b," gives
				// ["a", "", "b", ""].
				currIndex = str.indexOf(delimiter, prevIndex);
				if (currIndex < 0) {
					String currStr = str.substring(prevIndex, str.length())
							.trim();
					ret.add(currStr);
					moreTokens = false;
				} else {
					String currStr = str.substring(prevIndex, currIndex).trim();
					prevIndex = currIndex + 1;
					ret.add(currStr);
				}
			}

		} else {
			ret = new ArrayList<String>();
		}
		return ret;
	}

	public final static boolean hasLength(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * Determines whether or not to the specified string is null or empty.
	 * 
	 * @param str
	 * @return <code>true</code> if it is null or empty; <code>false</code>
	 *         otherwise;
	 */
	public final static boolean isNullOrEmpty(String str) {
		// The literal string "null" counts as empty, as it does in isNotNullOrEmpty and isEmpty.
		return (str == null) || "".equals(str) || "null".equals(str);
	}

	/**
	 * Determines whether or not to the specified string is null or empty.
	 * 
	 * @param str
	 * @return <code>true</code> if it is null or empty; <code>false</code>
	 *         otherwise;
	 */
	public final static boolean isNullOrTrimEmpty(String str) {
		// Whitespace-only text counts as empty, but the "null" comparison is made on the untrimmed
		// string.
		return str == null || "".equals(str.trim()) || "null".equals(str);
	}

	/**
	 * Determines whether the specified string is neither null nor empty.
	 * 
	 * @param str
	 * @return <code>true</code> if it is not null or empty;
	 *         <code>false</code> otherwise;
	 */
	public final static boolean isNotNullOrEmpty(String str) {
		return str != null && !"".equals(str) && !"null".equals(str);
	}

	/**
	 * Transforms a byte array into a String of hexadecimal characters.
	 * 
	 * @param buffer
	 * @param index
	 * @param count
	 * @param writer
	 */
	public static void transBinToHexStr(byte[] buffer, int index, int count,
			StringBuffer writer) {
		if (buffer == null) {
			throw new IllegalArgumentException("buffer");
		}
		if (index < 0) {
			throw new IllegalArgumentException("index");
		}
		if (count < 0) {
			throw new IllegalArgumentException("count");
		}
		// Written as a subtraction so the bounds check avoids computing index + count, which could
		// overflow.
		if (count > buffer.length - index) {
			throw new IllegalArgumentException("count");
		}

		int endindex = index + count;
		int curindex = index;
		// Works through at most 64 bytes (128 chars) per pass. With count 100, the first pass
		// writes 128 chars, then count drops to 36 and the second pass writes 72.
		char[] tmpbuffer = new char[count * 2 < 128 ? count * 2 : 128];
		while (curindex < endindex) {
			int t = count < 64 ? count : 64;
			int r = encode(buffer, curindex, t, tmpbuffer);
			writer.append(tmpbuffer, 0, r);
			curindex += t;
			count -= t;
		}
	}

	/**
	 * Transforms a byte array into a String of hexadecimal characters.
	 * 
	 * @param inArray
	 * @return
	 */
	public static String transBinToHexStr(byte[] inArray) {
		return transBinToHexStr(inArray, 0, inArray.length);
	}

	/**
	 * Transforms a byte array into a String of hexadecimal characters.
	 * 
	 * @param inArray
	 * @param offsetIn
	 * @param count
	 * @return
	 */
	public static String transBinToHexStr(byte[] inArray, int offsetIn,
			int count) {
		if (inArray == null) {
			throw new IllegalArgumentException("inArray");
		}
		if (offsetIn < 0) {
			throw new IllegalArgumentException("offsetIn");
		}
		if (count < 0) {
			throw new IllegalArgumentException("count");
		}
		if (count > inArray.length - offsetIn) {
			throw new IllegalArgumentException("count");
		}
		// Each byte becomes exactly two chars, so the array is sized count * 2.
		char[] outarray = new char[count * 2];
		int endpos = encode(inArray, offsetIn, count, outarray);
		return new String(outarray, 0, endpos);
	}

	public static byte[] transHexStrToBin(String hexstr) {

		// Expects an even length and uppercase digits only. Lowercase a–f throws a
		// RuntimeException, and an odd length fails on charAt(i + 1).
		int c = hexstr.length();
		byte[] rets = new byte[c / 2];

		for (int i = 0; i < c; i += 2) {
			char ch = hexstr.charAt(i);
			char cl = hexstr.charAt(i + 1);

			byte tmph;
			if (ch >= '0' && ch <= '9') {
				tmph = (byte) (ch - '0');
			} else if (ch >= 'A' && ch <= 'F') {
				tmph = (byte) (ch - 'A' + 0xa);
			} else {
				throw new RuntimeException("Illegal hex str unknow char="
						+ ch);
			}

			byte tmpl;
			if (cl >= '0' && cl <= '9') {
				tmpl = (byte) (cl - '0');
			} else if (cl >= 'A' && cl <= 'F') {
				tmpl = (byte) (cl - 'A' + 0xa);
			} else {
				throw new RuntimeException("Illegal hex str unknow char="
						+ cl);
			}

			// The high nibble is shifted into the top four bits. For example, "1F" gives (1 << 4)
			// + 15 = 31, and "FF" gives 255, stored as byte -1.
			int curval = (tmph << 4) + tmpl;
			rets[i / 2] = (byte) curval;
		}

		return rets;
	}

	private static int encode(byte[] inArray, int offsetIn, int count,
			char[] outArray) {
		int i = 0;
		int outi = 0;
		int outlen = outArray.length;

		while (i < count) {

			byte tmpi = inArray[offsetIn++];

			// The shift sign-extends negative bytes, and the mask keeps only the high nibble. For
			// byte -1, (-1 >> 4) & 0xf = 15, which is 'F'.
			outArray[outi++] = "0123456789ABCDEF".charAt((tmpi >> 4) & 0xf);
			// Stops once outArray is full and returns the number of chars written, which lets the
			// chunked caller reuse a smaller buffer.
			if (outi == outlen) {
				return (outi - 0);
			}

			outArray[outi++] = "0123456789ABCDEF".charAt(tmpi & 0xf);

			if (outi == outlen) {
				return (outi - 0);
			}

			i++;
		}
		return (outi - 0);
	}

	public static void checkName(String pname) {
		StringBuffer fr = new StringBuffer();
		// Collects the reason text from the boolean overload and turns a failure into an
		// IllegalArgumentException.
		boolean res = checkName(pname, fr);
		if (!res) {
			throw new IllegalArgumentException("invalid name[" + pname
					+ "] reson:" + fr.toString());
		}
	}

	public static boolean checkName(String pname, StringBuffer failedreson) {
		// Because isNullOrEmpty is used, the name "null" is rejected here too.
		if (isNullOrEmpty(pname)) {
			failedreson.append("name cannot be null or empty!");
			return false;
		}
		char c0 = pname.charAt(0);
		// Enforces identifier-style names: the first char must be an ASCII letter or underscore,
		// and each later char may also be a digit.
		if (!(((c0 >= 'a') && (c0 <= 'z')) || ((c0 >= 'A') && (c0 <= 'Z')) || ((c0 == '_')))) {
			failedreson.append("name first char must be a-z|A-Z|_");
			return false;
		}
		int len = pname.length();
		for (int i = 1; i < len; i++) {
			char c = pname.charAt(i);
			if (!(((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))
					|| ((c >= '0') && (c <= '9')) || ((c == '_')))) {
				failedreson.append("name char must be a-z|A-Z|0-9|_");
				return false;
			}
		}
		return true;
	}

	
	public static String[] split(String s) {
		// Both comma and space act as delimiters, and runs of them collapse. For example, "a,
		// b,,c" gives ["a", "b", "c"] with no empty tokens.
		StringTokenizer st = new StringTokenizer(s, ", ");
		String[] values = new String[st.countTokens()];
		for (int i = 0; i < values.length; i++) {
			values[i] = st.nextToken();
		}

		return values;
	}

	public static String join(String[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			if (i == 0) {
				sb.append(array[i]);
			} else {
				// Joins with a bare comma, so the output can be split again by split(String).
				sb.append(',').append(array[i]);
			}
		}
		return sb.toString();
	}

	public static String replaceSpecial(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if ((chars[i] >= ('0')) && (chars[i] <= ('9'))) {
			} else if ((chars[i] >= ('a')) && (chars[i] <= ('z'))) {
			} else if ((chars[i] >= ('A')) && (chars[i] <= ('Z'))) {
			} else {
				// Every char outside ASCII 0-9, a-z and A-Z becomes an underscore, so the length
				// never changes.
				chars[i] = '_';
			}
		}
		return new String(chars);
	}

	public static String replace(String str, String nullValue,
			Map<String, Object> variables) {

		if (str == null)
			throw new IllegalArgumentException("str cannot be null");
		if (nullValue == null)
			throw new IllegalArgumentException("nullValue cannot be null");

		if (variables == null)
			throw new IllegalArgumentException("variables cannot be null");

		String ret = str;

		// Each key replaces its `${key}` placeholders; a null map value is written as nullValue.
		for (String v : variables.keySet()) {
			Object value = variables.get(v);
			String val = null;
			if (value != null) {
				val = value.toString();
			} else {
				val = nullValue;
			}

			// The key goes into a regex, and val is a replaceAll replacement string, so `$` or `\`
			// in val is interpreted rather than copied.
			ret = ret.replaceAll("\\$\\{" + v + "}", val);
		}

		return ret;
	}

	public static String replace(String str, Map<String, Object> variables) {
		return replace(str, "null", variables);
	}

	
	public static long converterStringSizeInBytes(String size)
			throws NumberFormatException {
		final int M = 1024 * 1024;
		long sizeInBytes = 0L;

		if (size != null && size.length() != 0) {

			// Normalises case and treats a comma as the decimal point. For example, "1,5 MB"
			// becomes "1.5 mb".
			String s = size.toLowerCase().replace(',', '.').trim();

			// A trailing "b" is dropped first, so "kb", "mb" and "gb" reduce to their unit letter.
			if (s.endsWith("b")) {
				s = s.substring(0, s.length() - 1);
			}

			int m;
			if (s.endsWith("g")) {
				m = M * 1024;
				s = s.substring(0, s.length() - 1).trim();
			} else if (s.endsWith("m")) {
				m = M;
				s = s.substring(0, s.length() - 1).trim();
			} else if (s.endsWith("k")) {
				m = 1024;
				s = s.substring(0, s.length() - 1).trim();
			} else {
				m = 1;
			}

			// Continuing the example, "1.5" * 1048576 = 1572864. The fraction of a byte is
			// truncated, and text that is not a number throws NumberFormatException.
			sizeInBytes = (long) (Double.parseDouble(s) * m);
		}

		return sizeInBytes;
	}

	public static String replaceOnce(String text, String repl, String with) {
		if (text == null) {
			return null;
		} else if (text.length() == 0) {
			return "";
		} else if ((repl == null) || (repl.length() == 0)) {
			// A null or empty repl, or a null with, leaves text unchanged.
			return text;
		} else if ((with == null) || (repl.length() == 0)) {
			return text;
		}
		// Only the first match is replaced. For example, replaceOnce("abcxyzabc", "abc", "00")
		// returns "00xyzabc".
		int s = text.indexOf(repl);
		if (s >= 0) {
			return text.substring(0, s) + with
					+ text.substring(s + repl.length());
		}
		return text;
	}

	public static String[] getData(String test) {
		String[] temp = { "", "" };
		if (!isEmpty(test)) {
			try {
				// Splits at the first colon, so "k:v:w" gives ["k", "v:w"]. No colon, or a colon
				// at index 0, leaves both parts empty.
				int len = test.indexOf(":");
				if (len > 0 && len < test.length()) {
					temp[0] = test.substring(0, len);
					temp[1] = test.substring(len + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	public static String intToStrTime(int totalSeconds) {

		// For example, 3725 seconds gives 1 hour, a rest of 125, 2 minutes and 5 seconds, which is
		// "01:02:05". Hours above 99 simply print more digits.
		int hours = totalSeconds / 3600;

		int rest = totalSeconds - hours * 3600;

		int minutes = rest / 60;

		int seconds = rest - minutes * 60;

		String time = toStrNum(hours, 2) + ":" + toStrNum(minutes, 2) + ":"
				+ toStrNum(seconds, 2);
		// Also writes the result to standard output.
		System.out.println(time);
		return time;

	}

	public static String toStrNum(int num, int n) {

		String pat = "";

		for (int i = 0; i < n; i++) {

			pat += "0";

		}

		// A pattern of n zeros pads to at least n digits, so toStrNum(7, 2) returns "07".
		DecimalFormat format = new DecimalFormat(pat);

		return format.format(num);

	}

	public static String getItOfLogin(String test) {
		String temp = "";
		// Extracts the value attribute of a hidden input named "lt", up to the next double quote.
		// It returns "" when the marker or closing quote is not found.
		String bstr = "<input type=\"hidden\" name=\"lt\" value=\"";
		int len = test.indexOf(bstr), len1 = 0;
		if (len > 0)
			len1 = test.indexOf("\"", len + bstr.length());
		if (len > 0 && len1 > 0 && len < len1) {
			temp = test.substring(len + bstr.length(), len1);
		}
		return temp;
	}

	public static String filterChar(String str, String replace) {
		String returnStr = "";
		if (isEmpty(str))
			return returnStr;
		String returnS = str.replace("\\", replace);
		returnS = returnS.replace("\"", replace);
		returnS = returnS.replace("'", replace);
		// Each char of this set is replaced in turn. If replace itself contains one of these
		// chars, later passes replace that too.
		String reg = "@'\"？`~!@#$%^&*()_+={[}]|\\:;<>.?/-%！￥……（）、：；“”’‘《》，。？－";
		for (int i = 0; i < reg.length(); i++) {
			String regi = reg.substring(i, i + 1);
			returnS = returnS.replace(regi, replace);
		}
		return returnS;
	}

	public static String urlDecode(String str) {
		if (isEmpty(str))
			return "";
		// Only "&amp;" is decoded; other entities and percent escapes stay as they are.
		return str.replace("&amp;", "&");
	}

	public static boolean isMobile(String str) {
		if (str == null || str.equals("") || str.trim().equals(""))
			return false;
		if (str.length() != 11)
			return false;
		if (!isNum(str))
			return false;
		// Accepts only 11-digit strings that start with one of these three prefixes.
		if (str.startsWith("189") || str.startsWith("153")
				|| str.startsWith("133"))
			return true;
		else
			return false;
	}

	public static boolean isNum(String str) {
		int len = str.length();
		// Scans from the end. Character.isDigit also accepts non-ASCII digits, and an empty string
		// returns true.
		while (--len >= 0) {
			if (!Character.isDigit(str.charAt(len)))
				return false;
		}
		return true;
	}

	public static String toFormatString(Calendar calendar) {
		String time = "";
		// Builds a zero-padded "HH:mm" from the Date's hour and minute in the default time zone.
		if (calendar.getTime().getHours() > 9)
			time += calendar.getTime().getHours();
		else
			time += "0" + calendar.getTime().getHours();
		if (calendar.getTime().getMinutes() > 9)
			time += ":" + calendar.getTime().getMinutes();
		else
			time += ":0" + calendar.getTime().getMinutes();
		return time;
	}

	public static boolean isEmpty(String str) {
		// Null, the literal "null" and blank text all count as empty.
		return str == null || "null".equals(str) || str == ""
				|| str.trim().equals("");
	}

	public static int getPixWidth(String text, Paint paint) {
		Rect rect = new Rect();
		// getTextBounds gives the tight bounds of the drawn glyphs, so the result can differ from
		// the advance width of the text.
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	public static String defultIsEmpty(String value, String defultV) {
		if (value == null || value.trim().length() == 0)
			return defultV;
		else
			return value;
	}

	public static String defultIsEmptyII(String value, String defultV) {
		// Unlike defultIsEmpty, this also falls back to the default for the literal "null".
		if (value == null || value.trim().length() == 0
				|| "null".equals(value))
			return defultV;
		else
			return value;
	}

	public static int drawStringInRect(Canvas canvas, String text, Rect showrect, int by,Paint paint) {
		int linecount = 1;
		// The first line starts indented by one text-size from the left edge; wrapped lines start
		// flush at showrect.left.
		int x = showrect.left + (int)paint.getTextSize();
		int y = by;
	    float[] pos = new float[text.length() * 2];
	    float[] width = new float[text.length()];
	    paint.getTextWidths(text, width);    
	    for (int i = 0; i < pos.length; i += 2) {
	        pos[i] = x;
	        pos[i+1] = y;
	        if(((i/2)+1)<width.length)
	        {
	        	// Wraps when this char plus the next one would cross the right edge. The current
	        	// char keeps its position and the next char starts the new line, textSize + 5
	        	// lower.
	        	if(x+ width[i / 2]+ width[i / 2+1]<=showrect.right)
	        		x += width[i / 2];
	        	else
	        	{	
	        		x = showrect.left;
	        		y+=paint.getTextSize()+5;
	        		linecount++;
	        	}
	        }
	        else
	        {
	        	if(x+ width[i / 2]<=showrect.right)
	        		x += width[i / 2];
	        	else
	        	{
	        		x = showrect.left;
	        		y+=paint.getTextSize()+5;
	        		linecount++;
	        	}
	        }	        
	    }
	    canvas.drawPosText(text, pos, paint);
		// Returns how many lines were used, so the caller can compute the height the drawn text
		// took.
		return linecount;
	}

	public static void main(String[] args) {
		System.out.println(replaceOnce("abcxyzabc", "abc", "00"));
	}

	public static String listToString(List<String> stringList) {
        // A null list gives null, and null elements appear as "null" in the comma-joined result.
        if (stringList != null) {
            StringBuilder result = new StringBuilder();
            boolean flag = false;
            for (String string : stringList) {
                if (flag) {
                    result.append(",");
                }else {
                    flag = true;
                }
                result.append(string);
            }
            return result.toString();
        }
        else
        {
            return null;
        }
    }
	
	public static Date getDateByTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date1 = null;
		try {
			// Returns null when parsing fails, including for null input.
			date1 = sdf.parse(date);
		} catch (Exception e) {
		}
		return date1;
	}

	private static String getTimeByDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}

	/**
	 * 
	 * @param num
	 * @param RelBef
	 *            1-second 2-minute 3-hour 4-day
	 * @return
	 */
	private static long formatToTimeMillis(double num, int RelBef) {
		// A non-positive num gives 0, and an unknown unit code returns -1. For example, num 1.5
		// with unit 3 gives 5,400,000 ms.
		long val = -1;
		if (num <= 0)
			val = 0;
		else {
			switch (RelBef) {
			case 1:
				val = (long) (1000 * num);
				break;
			case 2:
				val = (long) (1000 * 60 * num);
				break;
			case 3:
				val = (long) (1000 * 60 * 60 * num);
				break;
			case 4:
				val = (long) (1000 * 60 * 60 * 24 * num);
				break;
			default:
				break;
			}
		}
		return val;
	}

	/**
	 * 
	 * @param num
	 * @param RelBef
	 *            1-second 2-minute 3-hour 4-day
	 * @return
	 */
	public static String getPreTimeStr(double num, int RelBef, Date date) {
		long nowLong = date.getTime();
		// Subtracts the span from the given date and formats the result to minute precision.
		Date time = new Date(nowLong - formatToTimeMillis(num, RelBef));
		return getTimeByDate(time);
	}
	
	public static int timeCompare(String str) {
		Date currentTime = new Date();  
		SimpleDateFormat formatter = new SimpleDateFormat(  
		"yyyy-MM-dd HH:mm");  
		// Formatting and reparsing drops the seconds and millis, so the current time compares at
		// minute precision.
		String dateString = formatter.format(currentTime);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(formatter.parse(dateString));
			// If str does not parse, c2 keeps the instant from Calendar.getInstance, and the stack
			// trace is printed.
			c2.setTime(formatter.parse(str));
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Calendar.compareTo returns a positive value when now is later than str, 0 when equal and
		// a negative value when earlier.
		return c1.compareTo(c2);
	}

}
