/*
 * Tests of the profile edit screen, run with the user 13800000002 logged in on the stub server. An
 * avatar is chosen from the gallery or the camera, cropped by UCropActivity, and uploaded.
 * Nickname and sex are then saved and read back from the server, from UserInfo and from a reopened
 * screen. Results are fed in with receiveResult, in the order pick or capture, then crop, then
 * save. A blank nickname and an unreachable server must leave the screen open.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.view.ucrop.UCrop;
import com.caldato.jiedaijia.view.ucrop.UCropActivity;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives bitmaps real pixels, so the compressed, cropped and loaded images can be
 * decoded and their colours checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoEditActivityTest extends ServerTestCase {

    /**
     * As on a device, the public Pictures folder lies inside external storage (FileProvider's root).
     * Each test has new folders, and FileProvider keeps the roots it read, so they are forgotten.
     */
    @Before
    public void storage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is a private static map, so it is read with a null instance after making it
        // accessible.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logs in and opens the profile screen once getUser has answered. */
    private UserInfoEditActivity open() {
        login("13800000002", "abc123");
        UserInfoEditActivity edit = Robolectric.setupActivity(UserInfoEditActivity.class);
        // The nickname "小雨" shows only after getUser has answered. The permissions are granted
        // before any image is chosen.
        idleUntil(() -> "小雨".equals(text(edit, R.id.et_nick_name)));
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return edit;
    }

    /** Taps the dialog's "拍照" or "从相册选择" and returns the intent the activity started for a result. */
    private static IntentForResult chooseImage(Activity edit, int item) {
        edit.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    private static boolean clickText(View view, String text) {
        // Searches the view tree depth first and clicks the first TextView whose text equals the
        // given string. contentEquals compares any CharSequence, styled text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group, so a non-matching leaf returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void editsNicknameSexAndAvatar() throws Exception {
        UserInfoEditActivity edit = open();
        assertEquals("女", text(edit, R.id.tv_sex));

        IntentForResult pick = chooseImage(edit, R.id.dialog_image_select_pick_tv);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The request codes are 9162 for a gallery pick, 9163 for the camera and 6709 for the
        // crop.
        assertEquals(9162, pick.requestCode);
        // i % 300 is the x coordinate. Columns 0 to 49 and 250 to 299 are red, and the 200 columns
        // between them form a green 200 by 200 square.
        int[] pixels = new int[300 * 200]; // red edges round a green centre square
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 300 < 50 || i % 300 >= 250 ? Color.RED : Color.GREEN;
        }
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // Receiving the picked image makes the activity start the crop screen for a result.
        assertEquals(6709, crop.requestCode);
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals("完成", text(cropScreen, R.id.tv_more));
        // "完成" finishes the crop screen with RESULT_OK and the output Uri in its result intent.
        cropScreen.findViewById(R.id.tv_more).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Uri output = UCrop.getOutput(shadowOf(cropScreen).getResultIntent());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap square;
        try (InputStream in = edit.getContentResolver().openInputStream(output)) {
            square = BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        // A square crop of the 300 by 200 picture is 200 by 200. Low red at the corners (0,0) and
        // (199,199) shows the green centre was kept and the red edges cut. The limit of 60 allows
        // for JPEG blur.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertTrue(Color.red(square.getPixel(0, 0)) < 60 && Color.red(square.getPixel(199, 199)) < 60);

        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        // The cropped file sits in the cache directory under the output's last path segment until
        // its upload has answered.
        File uploaded = new File(edit.getCacheDir(), output.getLastPathSegment());
        assertTrue(uploaded.exists());
        idleUntil(() -> !uploaded.exists()); // the copy is deleted once the upload has answered

        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("新昵称");
        edit.findViewById(R.id.ll_sex).performClick();
        // The sex dialog's button is found by its text, "确定". After confirming, the label reads
        // "男".
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("男", text(edit, R.id.tv_sex));
        edit.findViewById(R.id.btn_finish).performClick();
        idleUntil(edit::isFinishing);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = server.user("13800000002");
        assertEquals("新昵称", saved.get("name"));
        // The server stores sex as "true" for "男", and the uploaded avatar under the path
        // "upload/1.jpg".
        assertEquals("true", saved.get("sex"));
        assertEquals("upload/1.jpg", saved.get("imgUrl"));
        assertEquals("新昵称", UserInfo.nickName);
        assertEquals("男", UserInfo.sex);
        assertEquals("upload/1.jpg", UserInfo.headImageUrl);

        // A second screen loads the saved profile from the server again rather than from the first
        // screen.
        UserInfoEditActivity again = Robolectric.setupActivity(UserInfoEditActivity.class);
        idleUntil(() -> "新昵称".equals(text(again, R.id.et_nick_name)));
        assertEquals("男", text(again, R.id.tv_sex));
        ImageView head = (ImageView) again.findViewById(R.id.iv_head_image);
        // the uploaded picture from the stub server, faded in over the placeholder
        idleUntil(() -> head.getDrawable() instanceof TransitionDrawable);
        // Layer 1 of the TransitionDrawable is the loaded image. Its centre pixel must be the
        // green of the square that was picked.
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) head.getDrawable()).getDrawable(1).getCurrent()).getBitmap();
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60);
    }

    @Test
    public void cameraPhotoIsCroppedFromTheFileTheCameraWrote() throws Exception {
        UserInfoEditActivity edit = open();
        IntentForResult take = chooseImage(edit, R.id.dialog_image_select_take_tv);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        assertEquals(9163, take.requestCode);
        // The test writes a 40 by 30 JPEG to the EXTRA_OUTPUT Uri, as a camera app would, then
        // answers with no data intent.
        try (OutputStream out = edit.getContentResolver().openOutputStream((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(take.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop screen stays open only if it can read the file the camera wrote.
        assertFalse(Robolectric.buildActivity(UCropActivity.class, crop).setup().get().isFinishing());
    }

    @Test
    public void blankNicknameIsRefused() {
        UserInfoEditActivity edit = open();
        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("  ");
        assertFalse(edit.findViewById(R.id.btn_finish).isEnabled());
        // performClick calls the listener even on a disabled view, so the activity's own check
        // gives the toast and keeps the screen open.
        edit.findViewById(R.id.btn_finish).performClick();
        assertEquals("您还没有设置昵称哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void networkErrorsAreToldAndSaveCanBeRetried() {
        login("13800000002", "abc123");
        // Port 1 on the local host refuses connections, so getUser fails and its error toast is
        // shown.
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        UserInfoEditActivity edit = Robolectric.setupActivity(UserInfoEditActivity.class);
        idleUntil(() -> "请求出错了，请过一会儿试试".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("新昵称");
        edit.findViewById(R.id.btn_finish).performClick();
        // After the failed save, no call is running and the main looper is drained, so its failure
        // callback has run before the check.
        idleUntil(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());

        // With the real server back, the same button saves on the second try and the screen
        // finishes.
        System.setProperty(OkGo.BASE_URL_PROPERTY, server.baseUrl());
        edit.findViewById(R.id.btn_finish).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("新昵称", server.user("13800000002").get("name"));
    }
}
