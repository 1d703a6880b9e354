/*
 * A confirm dialog built in its constructor from dialog_common_layout. Callers fill the title and
 * body through setTittle and setContent and may register an OnOkListener. Cancel dismisses the
 * dialog itself, while OK only calls the listener, so the caller decides whether to dismiss.
 * Subclasses can set their text right after super() because init has already found the views.
 */
package com.caldato.jiedaijia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

/**
 * 通用确认框: 取消关闭对话框, 确定只通知监听
 */
public class CommonDialog extends Dialog {

    private TextView tv_tittle;
    private TextView tv_content;
    private TextView tv_cancel;
    private TextView tv_ok;
    private OnOkListener listener;

    public CommonDialog(Context context) {
        super(context, R.style.loading_dialog);
        init(context);
    }

    private void init(Context context) {
        // Inflated with a null root because setContentView makes the dialog window its parent.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null);
        tv_tittle = view.findViewById(R.id.tv_tittle);
        tv_content = view.findViewById(R.id.tv_content);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        setContentView(view);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, OK does nothing and the dialog stays open.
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

    public void setTittle(String tittle) {
        tv_tittle.setText(tittle);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void setOnOkListener(OnOkListener listener) {
        this.listener = listener;
    }

    public interface OnOkListener {
        void onOk();
    }
}
