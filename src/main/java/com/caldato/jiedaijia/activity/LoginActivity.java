/*
 * Logs in with phone number and password. The login button passes trimmed input to login, which
 * checks the phone, then the password, then connectivity, and shows the first failure as a toast.
 * Only when all three pass does it send the request to normalLogin. parseLoginData either hands a
 * successful reply to LoginUtils.loginSuccess and closes the screen, or clears the password and
 * shows the server message.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.LoginBean;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.utils.MD5Utils;
import com.caldato.jiedaijia.utils.NetUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/*****************
 * @函数功能描述:手机号密码登录, 可进入注册与找回密码
*****************/
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone_num, et_password;
    private Button btn_login;
    private TextView mTvTitle, mTvMore, tv_forget_pwd;
    private LinearLayout mIvBack;
    /**
     * One request object serves every login attempt, and each attempt sets a new listener on it.
     */
    private RequestInter inter = new RequestInter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        // The layout is set here rather than in onCreate, so initView must run before any other
        // view lookup.
        setContentView(R.layout.activity_login);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        mTvTitle.setText("登录");
        mTvMore.setText("注册");
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // The keyboard is closed before finishing so it does not stay open over the
                // previous screen.
                KeyBoardUtils.closeKeybord(et_password, this);
                finish();
                break;
            case R.id.tv_more:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Opens the same RegisterActivity as the register button, differing only by this
                // extra.
                intent.putExtra("forgetPwd", "forgetPwd");
                startActivity(intent);
                break;
            case R.id.btn_login:
                login(et_phone_num.getText().toString().trim(), et_password.getText().toString().trim());
                break;
        }
    }

    private void login(String phone, String password) {
        // Holds the toast text for whichever check fails; the request path returns before that
        // toast is reached.
        String msg;
        if (TextUtils.isEmpty(phone)) {
            msg = "手机号不能为空";
        } else if (TextUtils.isEmpty(password)) {
            msg = "密码不能为空";
        } else if (!NetUtils.isConnected(this)) {
            msg = "网络断开连接，请检查您的网络";
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            // The password goes through MD5Utils.md5, so the typed text itself is never placed in
            // the request map.
            map.put("password", MD5Utils.md5(password));
            map.put("platform", UserInfo.platformAndPhoneModelAndChannel);
            inter.getData("https://api.example/creditWell/user/normalLogin", false, map);
            inter.setRequestListener(new RequestInter.RequestListener() {
                @Override
                public void startLoading() {

                }

                @Override
                public void parseData(String json) {
                    KLog.e(json);
                    parseLoginData(json);
                }

                @Override
                public void parseErrorData(String json) {
                    // A transport failure keeps the typed input and only asks the user to try
                    // again.
                    Toast.makeText(LoginActivity.this, "登录失败，请重新试试", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void parseLoginData(String json) {
        LoginBean bean = new Gson().fromJson(json, LoginBean.class);
        // A success flag without data counts as a failure, so loginSuccess is never given null.
        if (bean.isSuccess() && bean.getData() != null) {
            LoginUtils.loginSuccess(this, bean.getData());
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            KeyBoardUtils.closeKeybord(et_password, this);
            finish();
        } else {
            // Only the password is cleared, and the phone number stays for the next try. An empty
            // server message falls back to a generic failure text.
            et_password.setText("");
            Toast.makeText(this, TextUtils.isEmpty(bean.getMsg()) ? "登录失败" : bean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
