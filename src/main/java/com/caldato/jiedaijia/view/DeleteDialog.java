/*
 * Common confirm dialog titled as a prompt; the body text is left to setContent.
 */
package com.caldato.jiedaijia.view;

import android.content.Context;

/**
 * 删除确认框: 即通用确认框, 确定只通知监听 (由调用方删除后关闭)
 */
public class DeleteDialog extends CommonDialog {

    public DeleteDialog(Context context) {
        super(context);
        setTittle("提示");
    }
}
