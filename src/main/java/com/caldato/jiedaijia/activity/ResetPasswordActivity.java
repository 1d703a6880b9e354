/*
 * Shows device information in a text view when the button is pressed: the build model and
 * manufacturer always, followed by the IMEI, software version, line number and subscriber ID from
 * TelephonyManager when the system allows reading them.
 */
package com.caldato.jiedaijia.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

public class ResetPasswordActivity extends BaseActivity {
    private Button btn_get_info;
    private TextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before initView because the click handler created there reads tm.
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        initView();
        initData();
        setListener();
    }

    TelephonyManager tm;

    @Override
    public void initView() {
        setContentView(R.layout.activity_reset_password);
        btn_get_info = (Button) findViewById(R.id.btn_get_info);
        tv_info = (TextView) findViewById(R.id.tv_info);
        btn_get_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model and maker come from Build and need no permission, so this part is
                // always shown.
                String s = "型号：" + Build.MODEL + "----" +
                        "手机厂商：" + Build.MANUFACTURER;
                try {
                    // The telephony fields are appended only if every call succeeds; a
                    // SecurityException from any of them leaves s with the Build part only.
                    s += "---" +
                        "唯一的设备ID(IMEI):" + tm.getDeviceId() + "---" +
                        "设备的软件版本号:" + tm.getDeviceSoftwareVersion() + "---" +
                        "手机号:" + tm.getLine1Number() + "---" +
                        "唯一的用户ID:" + tm.getSubscriberId();
                } catch (SecurityException e) {
                    // Without the phone-state permission (and from Android 10 on, for any ordinary
                    // app) the ids cannot be read: the model and the maker are shown alone.
                    e.printStackTrace();
                }
                tv_info.setText(s);
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }
}
