/*
 * Common confirm dialog preset with a prompt title and a message asking the user to set a nickname
 * and avatar.
 */
package com.caldato.jiedaijia.view;

import android.content.Context;

/**
 * 提示先设置昵称和头像: 即通用确认框, 确定只通知监听 (由调用方打开资料页并关闭对话框)
 */
public class SetNickNameDialog extends CommonDialog {

    public SetNickNameDialog(Context context) {
        super(context);
        setTittle("提示");
        setContent("请先设置昵称和头像");
    }
}
