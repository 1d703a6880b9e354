/*
 * Shows a dialog telling the user a permission is needed. Its positive button opens the system
 * settings page for this app; its negative button just dismisses.
 */
package com.caldato.jiedaijia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class DialogUtil {

    /** 权限被拒绝时提示用户去设置中开启 */
    public static void showPermissionDiaog(final Context context, String permission) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("请在设置中开启" + permission)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI selects this app's own details screen rather than a general
                    // settings list.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                })
                .show();
    }
}
