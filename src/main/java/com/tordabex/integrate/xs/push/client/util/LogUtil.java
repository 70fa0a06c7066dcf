package com.tordabex.integrate.xs.push.client.util;

/**
 * 创建log日志的工具类
 *
 */
public class LogUtil {

	/**
	 * log标志
	 * @param cls
	 * @return 日志标签
	 */
	public static String makeLogTag(Class<?> cls) {
		return Constants.client_app_name + "_"+cls.getSimpleName();
	}

}
