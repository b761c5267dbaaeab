/* Stand-in for Fabric's io.fabric.sdk.android.services.common.CommonUtils (not served here):
 * only the string check the app uses. */
package io.fabric.sdk.android.services.common;

public class CommonUtils {

    private CommonUtils() {
    }

    /** True for null or "" (a blank string such as " " is not empty). */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
