/*
 * Static, process-wide holders for APN credentials, a push ServiceManager and a DBUtil.
 */
package com.tordabex.utils;

import com.tordabex.integrate.xs.push.client.androidpn.ServiceManager;
import com.tordabex.integrate.xs.push.client.db.DBUtil;

public class ApnUtils {
    
    public static String apnUsername;
    public static String apnPassword;
    public static ServiceManager serviceManager;
    public static DBUtil dbUtil = null;
    
}
