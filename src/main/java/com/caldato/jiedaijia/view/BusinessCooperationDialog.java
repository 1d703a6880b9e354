/*
 * Preset title and contact text on the common confirm dialog; cancel dismisses it, and OK only
 * reaches the listener.
 */
package com.caldato.jiedaijia.view;

import android.content.Context;

/**
 * 商务合作: 即通用确认框, 显示合作联系方式, 确定只通知监听
 */
public class BusinessCooperationDialog extends CommonDialog {

    public BusinessCooperationDialog(Context context) {
        super(context);
        setTittle("商务合作");
        setContent("商务合作请发邮件至\nbd@company.example");
    }
}
