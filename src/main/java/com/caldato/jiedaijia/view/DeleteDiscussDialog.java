/*
 * Shows a comment action menu with reply, mute, delete and delete-all options, and reports the
 * tapped option through SelectListener. The layout is inflated and wired in the constructor, so
 * the visibility methods can be called before show(). Each option tap runs its callback and then
 * closes the dialog.
 */
package com.caldato.jiedaijia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

@SuppressLint("SimpleDateFormat")
public class DeleteDiscussDialog extends Dialog implements View.OnClickListener {
    private Activity context;

    private TextView tv_delete;
    private TextView tv_delete_all;
    private TextView tv_reply;
    private TextView tv_shut_up;

    /**
     * May stay null; an option tap then only dismisses the dialog.
     */
    private SelectListener listener;

    public DeleteDiscussDialog(Activity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        iniView();
    }

    private void iniView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_discuss, null);
        tv_reply = view.findViewById(R.id.tv_reply);
        tv_shut_up = view.findViewById(R.id.tv_shut_up);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_delete_all = view.findViewById(R.id.tv_delete_all);
        setContentView(view);
        // Outside taps are ignored, so the dialog closes through an option tap, a dismiss call, or
        // the platform's default back-key handling.
        setCanceledOnTouchOutside(false);

        tv_reply.setOnClickListener(this);
        tv_shut_up.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_delete_all.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reply:
                if (listener != null) {
                    listener.onReply();
                }
                break;
            case R.id.tv_shut_up:
                if (listener != null) {
                    listener.onShutup();
                }
                break;
            case R.id.tv_delete:
                if (listener != null) {
                    listener.onDelete();
                }
                break;
            case R.id.tv_delete_all:
                if (listener != null) {
                    listener.onDeleteAll();
                }
                break;
        }

        // Runs after the callback, so the listener is invoked while the dialog is still showing.
        dismiss();
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves only reply visible; GONE also removes the hidden options from the layout so no blank
     * rows remain.
     */
    public void isNormalUser() {
        tv_shut_up.setVisibility(View.GONE);
        tv_delete.setVisibility(View.GONE);
        tv_delete_all.setVisibility(View.GONE);
    }


    /**
     * Sets delete back to VISIBLE explicitly, so calling this after isNormalUser leaves reply and
     * delete showing.
     */
    public void isSelfNote() {
        tv_delete.setVisibility(View.VISIBLE);

        tv_shut_up.setVisibility(View.GONE);
        tv_delete_all.setVisibility(View.GONE);
    }

    /**
     * Each tapped option maps to exactly one of these methods.
     */
    public interface SelectListener {
        void onReply();    //回复

        void onShutup();    //禁言

        void onDelete();    //删除评论

        void onDeleteAll();    //删除用户所有评论
    }
}
