/*
 * Reuses PersonalInfoActivity as it is, and sets only a different title before creation.
 */
package com.caldato.jiedaijia.activity;

/**
 * 大额贷款申请: 填写与个人信息相同的三页资料
 */
public class BigLoanApplyOneActivity extends PersonalInfoActivity {

    public BigLoanApplyOneActivity() {
        title = "大额贷款";
    }
}
