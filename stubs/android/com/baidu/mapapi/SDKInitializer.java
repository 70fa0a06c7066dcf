// Stand-in for the Baidu map SDK's SDKInitializer: there is no key check or network here, so no error broadcast is sent.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "com.baidu.mapapi.PERMISSION_CHECK_ERROR";

	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "com.baidu.mapapi.NETWORK_ERROR";

	public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR;

	public static void initialize(Context context) {
	}
}
