/*
 * Password set/change screen: the user types a password twice, and a confirmed value is MD5-hashed
 * and sent with UserInfo.phone to the savePassword endpoint. Two text watchers share
 * passwordLength and confirmLength to enable the confirm button, and checkInput does the real
 * equality check on click. A successful reply stores the returned token in UserInfo and, when a
 * phone is known, in the "userInfo" preferences. It then opens SettingPwdSuccessActivity,
 * forwarding whichever entry flag came in, and closes. A SettingPwdEvent also closes this screen.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.caldato.jiedaijia.javabean.IdentifyingCodeBean;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.MD5Utils;
import com.caldato.jiedaijia.utils.NetUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_password, et_password_confirm;
    private Button btn_confirm;
    /**
     * Holds the network helper for this activity; savePassword reuses it for each confirm click.
     */
    private RequestInter inter = new RequestInter(this);
    private LinearLayout mIvBack;
    private TextView mTvMore, mTvTitle;
    /**
     * Entry flags read from the launching intent; only whether each is empty matters here, and one
     * of them is passed on to the success screen.
     */
    private String productDetail, forgetPwd, changePDW;
    /**
     * Trimmed lengths of the two fields, updated by their watchers; each watcher reads the other's
     * last value, so both fields drive one shared enable rule.
     */
    private int passwordLength, confirmLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting_pass_word);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        mTvMore.setVisibility(View.GONE);
        mTvTitle.setText("设置密码");
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        productDetail=intent.getStringExtra("productDetail");
        forgetPwd=intent.getStringExtra("forgetPwd");
        changePDW=intent.getStringExtra("changePDW");
        // A non-empty "changePDW" extra, as SettingActivity sends, switches the title to the
        // change-password wording.
        if(!TextUtils.isEmpty(changePDW)){
            mTvTitle.setText("修改密码");
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 passwordLength = s.toString().trim().length();
                 // The button is enabled only when the first field has at least 6 trimmed
                 // characters and both trimmed lengths are equal; for example, 6 and 5 keep it
                 // grey, and 6 and 6 enable it.
                 if(passwordLength>=6){
                     if(passwordLength==confirmLength){
                         btn_confirm.setEnabled(true);
                         btn_confirm.setBackgroundResource(R.drawable.button_bg);
                     }else{
                         btn_confirm.setEnabled(false);
                         btn_confirm.setBackgroundResource(R.drawable.button_bg_gray);
                     }
                 }else{
                     btn_confirm.setEnabled(false);
                     btn_confirm.setBackgroundResource(R.drawable.button_bg_gray);
                 }
            }
        });
        et_password_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the same rule from the confirm field's side, so the result does not
                // depend on which field was edited last.
                confirmLength = s.toString().trim().length();
                if(passwordLength>=6){
                    // Only lengths are compared, so "abc123" and "abc124" enable the button;
                    // checkInput rejects the mismatch on click.
                    if(passwordLength==confirmLength){
                        btn_confirm.setEnabled(true);
                        btn_confirm.setBackgroundResource(R.drawable.button_bg);
                    }else{
                        btn_confirm.setEnabled(false);
                        btn_confirm.setBackgroundResource(R.drawable.button_bg_gray);
                    }
                }else{
                    btn_confirm.setEnabled(false);
                    btn_confirm.setBackgroundResource(R.drawable.button_bg_gray);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_confirm:
                if (checkInput()) {
                    // The confirm field's trimmed text is the value sent; checkInput has already
                    // required it to equal the first field.
                    savePassword(et_password_confirm.getText().toString().trim());
                }
                break;
        }
    }

    //保存密码
    private void savePassword(String password) {
        // Stops without a request when there is no connection, leaving both fields as typed.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "网络断开连接，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://backend.example/creditWell/user/savePassword";
        Map<String, String> map = new HashMap<>();
        // Only the MD5 hash of the trimmed password is sent, together with the phone currently
        // held in UserInfo.phone.
        map.put("password", MD5Utils.md5(password));
        map.put("phone", UserInfo.phone);
        inter.getData(url, false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String json) {
                // A successful response body is handed to parseInterData; an error response only
                // shows a retry toast and keeps the screen open.
                parseInterData(json);
            }

            @Override
            public void parseErrorData(String json) {
                Toast.makeText(SettingPassWordActivity.this, "出错了，请重新试试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    //解析数据
    private void parseInterData(String json) {
        // The reply is parsed as IdentifyingCodeBean, and its success flag picks between storing
        // the token and navigating, or clearing the inputs.
        IdentifyingCodeBean bean = new Gson().fromJson(json, IdentifyingCodeBean.class);
        if (bean.isSuccess()) {
            String token = bean.getToken();
            UserInfo.token = token;
            SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
            KLog.e("SettingPassWordActivity---" + UserInfo.phone);
            // The token reaches preferences only when a phone is known; otherwise it lives only in
            // UserInfo.token, and "passWord" is removed from storage on the same commit.
            if (!TextUtils.isEmpty(UserInfo.phone)) {
                editor.putString("userName", UserInfo.phone);
                editor.remove("passWord");
                editor.putString("token", token);
                editor.commit();
            }
            Intent intent = new Intent(SettingPassWordActivity.this, SettingPwdSuccessActivity.class);
            // Only the first non-empty flag is forwarded, in the order productDetail, then
            // forgetPwd, then changePDW; the success screen uses it to choose its title.
            if(!TextUtils.isEmpty(productDetail)){
                intent.putExtra("productDetail",productDetail);
            }else if (!TextUtils.isEmpty(forgetPwd)) {
                intent.putExtra("forgetPwd", forgetPwd);
            }else if(!TextUtils.isEmpty(changePDW)){
                intent.putExtra("changePDW",changePDW);
            }
            startActivity(intent);
            KeyBoardUtils.closeKeybord(et_password, this);
            finish();
        } else {
            // Clearing the fields fires both watchers, which drop the lengths to 0 and grey out
            // the confirm button again.
            et_password.setText("");
            et_password_confirm.setText("");
            Toast.makeText(this, "设置密码失败", Toast.LENGTH_SHORT).show();
        }
    }

    //检测输入的密码是否符合要求
    private boolean checkInput() {
        String password = et_password.getText().toString().trim();
        String passwordConfirm = et_password_confirm.getText().toString().trim();
        String message = "";
        // An empty first field and an empty confirm field give the same message; only two
        // non-empty, equal trimmed strings return true.
        if (TextUtils.isEmpty(password)) {
            message = "密码不能为空";
        } else {
            if (TextUtils.isEmpty(passwordConfirm)) {
                message = "密码不能为空";
            } else {
                if (password.equals(passwordConfirm)) {
                    return true;
                } else {
                    message = "两次输入的密码不一致";
                }
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Posted by SettingPwdSuccessActivity.goHome, so this screen closes if it is still in the
     * stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingPwdEvent(SettingPwdEvent event) {
        finish();
    }
}
