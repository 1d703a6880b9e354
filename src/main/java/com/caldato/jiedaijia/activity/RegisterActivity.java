/*
 * Runs the phone verification step shared by registration and password recovery: the user enters a
 * phone number, requests an SMS code and then submits the code. A non-empty "forgetPwd" extra
 * switches the title, the code endpoint and the extra forwarded to the next screen. Pressing the
 * get-code button validates the number, fetches the captcha configuration, optionally runs a
 * slider captcha, then requests the code and starts a 60-second countdown on the button.
 * Submitting the code stores the returned token and phone in UserInfo and opens
 * SettingPassWordActivity; a SettingPwdEvent later closes this screen.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.SettingPwdEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.CodeIdentifyBean;
import com.caldato.jiedaijia.javabean.ConfirmInfoResult;
import com.caldato.jiedaijia.javabean.IdentifyingCodeBean;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.NetUtils;
import com.caldato.jiedaijia.utils.PhoneNumberUtil;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*****************
 * @函数功能描述:包含注册/忘记密码
*****************/
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone_num, et_code;
    private Button btn_get_code, btn_next;
    /**
     * Non-empty means recovery mode: the title becomes "找回密码", codes come from the change-password
     * endpoint, and the value is forwarded to SettingPassWordActivity.
     */
    private String forgetPwd;
    private String productDetail;//标识从产品详情进入的设置密码界面，在设置密码界面要标识此来源
    private TextView mTvTitle;
    private TextView mTvMore;
    private LinearLayout mIvBack;
    /**
     * Both are filled by parseInterData from the first and second parts of the comma-separated
     * configuration string, and keep their previous values when that string is empty.
     */
    private String serviceProvider;//验证码验证提供商名称
    private String appId;//验证码验证提供商id（ID,KEY）
    /**
     * Trimmed lengths written by the two text watchers; each watcher reads the other's value, so
     * the next button reflects both fields.
     */
    private int phoneLength;
    private int codeLength;

    /**
     * initView must run first because initData writes to mTvTitle and setListener attaches to the
     * views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_confirm_info);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        mTvMore.setText("登录");
        mTvMore.setTextColor(getResources().getColor(R.color.color_app_theme));
        mTvTitle.setText("注册");
        // mCaptcha is initialised to null by its field declaration, so one Captcha bound to this
        // activity is created here before any click can reach parseInterData.
        if (mCaptcha == null) {
            mCaptcha = new Captcha(this);
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        forgetPwd = intent.getStringExtra("forgetPwd");
        productDetail = intent.getStringExtra("productDetail");
        // Overrides the "注册" title set in initView when the screen is opened for recovery.
        if (!TextUtils.isEmpty(forgetPwd)) {
            mTvTitle.setText("找回密码");
        } else {
            mTvTitle.setText("注册");
        }

    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next button is enabled only when the trimmed phone is exactly 11 characters
                // and the code has at least 4; for example 11 and "123" disables it, 11 and "1234"
                // enables it. For any other phone length the button keeps its current state.
                phoneLength = s.toString().trim().length();
                if (phoneLength == 11) {
                    if (codeLength >= 4) {
                        btn_next.setEnabled(true);
                        btn_next.setBackgroundResource(R.drawable.button_bg);
                    } else {
                        btn_next.setEnabled(false);
                        btn_next.setBackgroundResource(R.drawable.button_bg_gray);
                    }
                }

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, re-evaluated from the code side so typing in
                // either field updates the button.
                codeLength = s.toString().trim().length();
                if (phoneLength == 11) {
                    if (codeLength >= 4) {
                        btn_next.setEnabled(true);
                        btn_next.setBackgroundResource(R.drawable.button_bg);
                    } else {
                        btn_next.setEnabled(false);
                        btn_next.setBackgroundResource(R.drawable.button_bg_gray);

                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Stays null on the paths that return early; only validation or network failures reach the
        // toast at the end of the method.
        String msg = null;
        switch (v.getId()) {
            case R.id.btn_get_code:
                KeyBoardUtils.closeKeybord(et_code, RegisterActivity.this);
                if (PhoneNumberUtil.checkPhoneNumber(et_phone_num.getText().toString().trim())) {
                    if (NetUtils.isConnected(this)) {
                        // Both modes make the same call here; the choice between recovery and
                        // registration is made later in parseInterData and the captcha callback.
                        if (!TextUtils.isEmpty(forgetPwd)) {
                            // 忘记密码
                            getPicTokenSetting();
                            return;
                        } else {
                            //注册
                            getPicTokenSetting();
                            return;

                        }
                    } else {
                        msg = "网络断开连接，请检查您的网络";
                    }
                } else {
                    msg = "输入的手机号码有误";
                }
                break;
            case R.id.btn_next:
                // The button's enabled state is not relied on: phone format and a non-empty code
                // are checked again before the server is asked.
                if (PhoneNumberUtil.checkPhoneNumber(et_phone_num.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(et_code.getText().toString().trim())) {
                        confirmInfo(et_phone_num.getText().toString().trim(), et_code.getText().toString().trim());
                        return;
                    } else {
                        msg = "验证码不能为空";
                    }
                } else {
                    msg = "输入的手机号码有误";

                }
                break;
            // Both the back area and the "登录" text simply close this screen, hiding the keyboard
            // first.
            case R.id.ll_back:
            case R.id.tv_more:
                KeyBoardUtils.closeKeybord(et_code, RegisterActivity.this);
                finish();
                return;
            default:
                return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /*****
     * 获取找回密码的验证码
     *
     * @param phone           手机
     * @param serviceProvider 滑块验证的后台名字
     * @param picToken        滑块验证返回数据
     */
    private void getIdentifyCodeInChangePassword(String phone, String serviceProvider, String picToken) {
        // Unlike the registration request, this one goes through OkGo directly, so the response is
        // handled in this callback rather than via RequestInter.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "网络断开连接，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("serviceProvider", serviceProvider);
        map.put("picToken", picToken);
        map.put("platform", UserInfo.platformAndPhoneModelAndChannel);
        OkGo.<String>post("https://api.example/creditWell/user/getIdentifyCodeInChangePassword")
                .tag(this)
                .cacheKey("cacheKey")
                .params(map)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        KLog.e(json);
                        // Either way the server's msg is shown when present; otherwise a default
                        // success or failure text is shown.
                        IdentifyingCodeBean dataBean = new Gson().fromJson(json, IdentifyingCodeBean.class);
                        final boolean success = dataBean.isSuccess();
                        String msg = dataBean.getMsg();
                        if (success) {
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 请求失败
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        int errorCode = response.code();
                        // Only a 404 status produces a toast; other error codes show nothing.
                        if (errorCode == 404) {
                            Toast.makeText(RegisterActivity.this, "哎呀~与服务器断开连接了，程序员小哥正在修理", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*****
     * 确认手机和验证码
     *
     * @param phone        手机
     * @param identifyCode 验证码
     */
    private void confirmInfo(String phone, String identifyCode) {
        // The result arrives in parseIdentifyCodeData via the RequestInter listener;
        // parseErrorData does nothing.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "网络断开连接，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("identifyCode", identifyCode);
        map.put("platform", UserInfo.platformAndPhoneModelAndChannel);
        RequestInter inter = new RequestInter(this);
        inter.getData("https://api.example/creditWell/user/isIdentifyCodeSuccess", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseIdentifyCodeData(json);
            }

            @Override
            public void parseErrorData(String json) {

            }
        });
    }


    /**
     * On success the token and the returned phone go into the static UserInfo fields and the
     * password-setting screen is opened. productDetail takes precedence over forgetPwd, so at most
     * one of the two extras is forwarded. If the server returns no user, nothing further happens.
     * On failure the code field is cleared so the user must re-enter it.
     */
    private void parseIdentifyCodeData(String json) {
        ConfirmInfoResult confirmResult = new Gson().fromJson(json, ConfirmInfoResult.class);
        boolean success = confirmResult.isSuccess();
        ConfirmInfoResult.DataBean dataBean = confirmResult.getData();
        if (success) {
            String token = dataBean.getToken();
            UserInfo.token = token;
            ConfirmInfoResult.DataBean.UserBean user = dataBean.getUser();
            if (user != null) {
                String phone = user.getPhone();
                UserInfo.phone = phone;
                Intent intent = new Intent(RegisterActivity.this, SettingPassWordActivity.class);
                String phoneNum = et_phone_num.getText().toString().trim();
                if (!TextUtils.isEmpty(productDetail)) {
                    // 从产品详情界面进入到设置密码界面
                    intent.putExtra("productDetail", productDetail);
                } else if (!TextUtils.isEmpty(forgetPwd)) {
                    intent.putExtra("forgetPwd", forgetPwd);
                }
                startActivity(intent);
                return;
            }
        } else {
            et_code.setText("");
            Toast.makeText(RegisterActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * 获取注册验证码
     *
     * @param phone           手机号
     * @param serviceProvider 滑块验证的后台名字
     * @param picToken        滑块验证返回数据
     */
    private void getRegisterIdentifyingCode(String phone, String serviceProvider, String picToken) {
        // Same request shape as the recovery call, plus the current region code and name from
        // UserInfo.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "网络断开连接，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("serviceProvider", serviceProvider);
        map.put("picToken", picToken);
        map.put("platform", UserInfo.platformAndPhoneModelAndChannel);
        map.put("currentCityCode", UserInfo.regionCode);
        map.put("currentCityName", UserInfo.regionName);
        RequestInter inter = new RequestInter(this);
        inter.getData("https://api.example/creditWell/user/getIdentifyCodeInRegister", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                IdentifyingCodeBean dataBean = new Gson().fromJson(json, IdentifyingCodeBean.class);
                boolean success = dataBean.isSuccess();
                String msg = dataBean.getMsg();
                if (success) {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 请求失败
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void parseErrorData(String json) {

            }
        });
    }

    /**
     * Seconds left on the resend countdown; reset to 60 before each new countdown.
     */
    private int time = 60;
    /**
     * Each run while time > 0 reposts itself one second later, shows the remaining seconds and
     * blocks clicks. Starting at 60, the labels go from "60秒后重发" down to "1秒后重发"; the next run,
     * with time at 0, shows "重新获取" and re-enables the button.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                btn_get_code.postDelayed(runnable, 1000);
                btn_get_code.setText(time + "秒后重发");
                btn_get_code.setClickable(false);
                time--;
            } else {
                btn_get_code.setText("重新获取");
                btn_get_code.setClickable(true);
            }
        }
    };

    /**
     * A single instance shared by every getPicTokenSetting call; each call replaces its listener.
     */
    private RequestInter inter = new RequestInter(this);

    /****
     * 获取图形验证码的配置
     */
    public void getPicTokenSetting() {
        // No parameters are sent; the reply is handled by parseInterData.
        inter.getData("https://api.example/creditWell/system/getPicTokenSetting", false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseInterData(json);
            }

            @Override
            public void parseErrorData(String json) {

            }
        });

    }

    /**
     * Expects a data string of the form "provider,id"; for example "wangyi,abc" gives
     * serviceProvider "wangyi" and appId "abc". With provider "wangyi", the slider captcha must
     * pass before the code request is sent, carrying the validate string as picToken. Any other
     * provider requests the code at once with null provider and token.
     */
    private void parseInterData(String json) {
        CodeIdentifyBean codeIdentifyBean = new Gson().fromJson(json, CodeIdentifyBean.class);
        if (codeIdentifyBean.isSuccess()) {
            CodeIdentifyBean.DataBean data = codeIdentifyBean.getData();
            String picTokenSetting = data.getData();
            KLog.e(picTokenSetting);
            if (!TextUtils.isEmpty(picTokenSetting)) {
                String[] split = picTokenSetting.split(",");
                serviceProvider = split[0];
                appId = split[1];
            }
            if ("wangyi".equals(serviceProvider)) {
                // 网易云
                mCaptcha.setCaptchaId(appId);
                mCaptcha.setDebug(false);
                // Ten-second timeout for the captcha, in milliseconds.
                mCaptcha.setTimeout(10000);
                mCaptcha.setCaListener(new CaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String message) {
                        if (!TextUtils.isEmpty(forgetPwd)) {
                            // 忘记密码 携带参数：手机号，提供商名称，滑块验证返回数据
                            getIdentifyCodeInChangePassword(et_phone_num.getText().toString().trim(), serviceProvider, validate);
                        } else {
                            // 注册 携带参数：手机号，提供商名称，滑块验证返回数据
                            getRegisterIdentifyingCode(et_phone_num.getText().toString().trim(), serviceProvider, validate);
                        }
                        // The countdown restarts only when the button shows its initial or retry
                        // label, so a second validation during a running countdown does not start
                        // a second chain of posted runnables.
                        if (btn_get_code.getText().equals("获取验证码") || btn_get_code.getText().equals("重新获取")) {
                            time = 60;
                            runnable.run();
                        }

                    }

                    @Override
                    public void onCancel() {
                        // Dismissing the captcha stops the parameter check if it is still running
                        // in the background.
                        if (mLoginTask != null
                                && mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
                            mLoginTask.cancel(true);
                        }
                    }

                    @Override
                    public void closeWindow() {
                    }

                    @Override
                    public void onError(String s) {

                    }

                    @Override
                    public void onReady(boolean b) {

                    }
                });
                // The listener is installed before the task runs, so the Validate call in
                // onPostExecute reports to this listener.
                mLoginTask = new UserLoginTask();
                mLoginTask.execute();
                mCaptcha.start();
            } else {
                if (!TextUtils.isEmpty(forgetPwd)) {
                    // 忘记密码 携带参数：手机号
                    getIdentifyCodeInChangePassword(et_phone_num.getText().toString().trim(), null, null);
                } else {
                    // 注册 携带参数：手机号
                    getRegisterIdentifyingCode(et_phone_num.getText().toString().trim(), null, null);
                }
                if (btn_get_code.getText().equals("获取验证码") || btn_get_code.getText().equals("重新获取")) {
                    time = 60;
                    runnable.run();
                }
            }
        } else {
            Toast.makeText(this, "请求验证失败", Toast.LENGTH_SHORT).show();
        }
    }

    private Captcha mCaptcha = null;//验证码
    private UserLoginTask mLoginTask = null;
    /**
     * Checks the captcha parameters off the main thread, then on the main thread calls Validate on
     * success or shows a configuration-error toast on failure.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        UserLoginTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return mCaptcha.checkParams();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                mCaptcha.Validate();
            } else {
                Toast.makeText(RegisterActivity.this,
                        "验证码SDK参数设置错误,请检查配置",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Clearing the reference lets the onCancel check skip a task that has already been
            // cancelled.
            mLoginTask = null;
        }
    }

    /**
     * Delivered on the main thread; any non-null SettingPwdEvent closes this verification screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingPwd(SettingPwdEvent event){
        if(event!=null){
            finish();
        }
    }

}
