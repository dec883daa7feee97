/*
 * Reads the stored API host and appends a trailing slash if it is absent, e.g. "api" becomes
 * "api/"; null or empty is returned unchanged.
 */
package im.norlerix.com.imlib.utils;

import com.blankj.utilcode.util.StringUtils;

/**
 * IM 接口地址：IMContext.initSDK / setIMApi 存入的 im_api_host，保证以 "/" 结尾
 */
public class AppIPConfig {

    public static String getApiHost() {
        String host = IMTools.getAPIHost();
        if (!StringUtils.isEmpty(host) && !host.endsWith("/")) {
            host = host + "/";
        }
        return host;
    }
}
