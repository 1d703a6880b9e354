/*
 * Shows a confirmation dialog whose title, content and button texts can be replaced. The cancel
 * button closes it, while the ok button only forwards to OnOkListener. Views are looked up once in
 * init, which the constructor calls, so the setters work before show().
 */
package com.caldato.jiedaijia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

public class GoingWxDialog extends Dialog{

    private Context context;
    private TextView tv_tittle;
    private TextView tv_content;
    private TextView tv_content_two;
    private TextView tv_cancel;
    private TextView tv_ok;
    private OnOkListener listener;

    public GoingWxDialog(Context context) {
        super(context, R.style.loading_dialog);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_going_wx_layout,null);
        tv_tittle=view.findViewById(R.id.tv_tittle);
        tv_content=view.findViewById(R.id.tv_content);
        tv_content_two=view.findViewById(R.id.tv_content_two);
        tv_cancel=view.findViewById(R.id.tv_cancel);
        tv_ok=view.findViewById(R.id.tv_ok);
        setContentView(view);
        // Outside taps are ignored, but cancelability is unchanged, so the back key still closes
        // the dialog by platform default.
        setCanceledOnTouchOutside(false);
        // Ok does not dismiss the dialog: the listener must call dismiss if it should close, and
        // with no listener the tap does nothing.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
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

    /**
     * Like the other setters, this replaces the text set in the layout and relies on init having
     * found the view.
     */
    public void setTittle(String tittle){
        tv_tittle.setText(tittle);
    }

    public void setContent(String content){
        tv_content.setText(content);
    }

    public void setCancel(String content){
        tv_cancel.setText(content);
    }

    public void setOk(String content){
        tv_ok.setText(content);
    }

    /**
     * Replaces any earlier listener; passing null makes the ok button do nothing.
     */
    public void setOnOkListener(OnOkListener listener){
        this.listener=listener;
    }

    public interface OnOkListener{
        void onOk();
    }

}
