/*
 * Reads this app's own version code and version name from the package manager and turns each into
 * a string, giving "" when the package info cannot be found.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {

    /** 当前应用的版本号 (versionCode), 取不到时为 "" */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** 当前应用的版本名 (versionName), 取不到时为 "" */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up the running package by its own name with flags 0, since only basic fields
            // such as versionCode and versionName are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
