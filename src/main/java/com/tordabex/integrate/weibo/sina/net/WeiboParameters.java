package com.tordabex.integrate.weibo.sina.net;

import java.util.LinkedHashMap;

/**
 * Parameters of one Weibo API call, in order; the value of "pic" is a local picture path sent as a file.
 */
public class WeiboParameters extends LinkedHashMap<String, String> {
}
