/*
 * Offers a two-choice dialog that gets an image either from the camera, after a runtime permission
 * check, or from the picker, and hands the request to UCrop. The constructors fix the Activity, an
 * optional Fragment and an optional request code. takePhoto and pickPhoto use these three values
 * to choose one of four UCrop overloads. Every click closes the dialog first, so a tap on the root
 * background only dismisses it.
 */
package com.caldato.jiedaijia.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.utils.DialogUtil;
import com.caldato.jiedaijia.view.ucrop.UCrop;
import com.tbruyelle.rxpermissions2.RxPermissions;

@SuppressLint("SimpleDateFormat")
public class CustomImageSelectDialog extends AlertDialog implements View.OnClickListener {
    /**
     * The camera branch casts this to FragmentActivity for RxPermissions, so the Activity passed
     * in must be one.
     */
    private Activity context;
    /**
     * Zero means no custom request code: only values above zero are passed on to UCrop.
     */
    private int code = 0;
    /**
     * When null, the Activity-only UCrop overloads are used.
     */
    private Fragment fragment;

    public CustomImageSelectDialog(Activity context) {
        super(context, R.style.base_dialog_style);
        this.context = context;
    }

    public CustomImageSelectDialog(Activity context, Fragment fragment) {
        super(context, R.style.base_dialog_style);
        this.context = context;
        this.fragment = fragment;
    }

    public CustomImageSelectDialog(Activity context, Fragment fragment, int code) {
        super(context, R.style.base_dialog_style);
        this.context = context;
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing this flag lets views in the custom layout interact with the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.dialog_custom_image_select);
        setCanceledOnTouchOutside(true);
        iniView();
    }

    private void iniView() {
        findViewById(R.id.dialog_image_select_take_tv).setOnClickListener(this);
        findViewById(R.id.dialog_image_select_pick_tv).setOnClickListener(this);
        findViewById(R.id.dialog_image_select_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch, so a tap on any wired view closes the dialog, including the
        // root, which has no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_image_select_take_tv:
                dismiss();
                // The grant result arrives asynchronously, after the dialog is gone, so the
                // callback works through the stored Activity and not through the dialog.
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                takePhoto();
                            } else {
                                DialogUtil.showPermissionDiaog(context, "相机权限");
                            }
                        });
                break;
            case R.id.dialog_image_select_pick_tv:
                pickPhoto();
                break;
        }
    }

    /**
     * For example, a set fragment with code 5 calls pickImage(context, fragment, 5), while no
     * fragment with code 0 calls pickImage(context).
     */
    private void pickPhoto() {
        if (fragment != null) {
            if (code > 0) {
                UCrop.pickImage(context, fragment, code);
            } else {
                UCrop.pickImage(context, fragment);
            }
        } else {
            if (code > 0) {
                UCrop.pickImage(context, code);
            } else {
                UCrop.pickImage(context);
            }
        }
    }

    /**
     * Uses the same fragment and code selection as pickPhoto, reached only after the camera
     * permission is granted.
     */
    private void takePhoto() {
        if (fragment != null) {
            if (code > 0) {
                UCrop.takeImage(context, fragment, code);
            } else {
                UCrop.takeImage(context, fragment);
            }
        } else {
            if (code > 0) {
                UCrop.takeImage(context, code);
            } else {
                UCrop.takeImage(context);
            }
        }
    }
}
