package com.caldato.jiedaijia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

/**
 * 提示先设置昵称和头像: 取消关闭, 去设置只通知监听 (由调用方打开资料页并关闭对话框)
 */
public class SetNickNameDialog extends Dialog {

    private TextView tv_cancel;
    private TextView tv_ok;
    private OnOkListener listener;

    public SetNickNameDialog(Context context) {
        super(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_nick_name, null);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        setContentView(view);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnOkListener(OnOkListener listener) {
        this.listener = listener;
    }

    public interface OnOkListener {
        void onOk();
    }
}
