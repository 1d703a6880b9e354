// Stand-in for ImageGridActivity (com.lzy.imagepicker.ui), which no registry serves: asks the system
// picker for up to the ImagePicker's limit of images, copies each into the cache so it has a file
// path, and answers ImagePicker.RESULT_CODE_ITEMS with the ImageItems under EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ImagePicker.getInstance().getSelectLimit() > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else {
                uris.add(data.getData());
            }
            ArrayList<ImageItem> items = new ArrayList<>();
            try {
                // The system picker takes no count, so picks beyond the limit are dropped silently
                // here, whereas the library's own grid stops the user from selecting past the
                // limit.
                for (int i = 0; i < uris.size() && i < ImagePicker.getInstance().getSelectLimit(); i++) {
                    ImageItem item = new ImageItem();
                    item.path = copyToCache(uris.get(i), i);
                    items.add(item);
                }
                setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private String copyToCache(Uri uri, int index) throws IOException {
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
