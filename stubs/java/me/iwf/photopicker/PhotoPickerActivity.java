// Stand-in for PhotoPicker's picking screen (me.iwf.photopicker), which no registry serves: asks the
// system picker for up to the requested count of images, copies each into the cache so it has a file
// path, and answers RESULT_OK with the paths under PhotoPicker.KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount() > 1);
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
            ArrayList<String> paths = new ArrayList<>();
            try {
                // The system picker cannot cap how many images are chosen, so picks past the
                // requested count are dropped without notice; the library's own grid stops
                // selection at the limit.
                for (int i = 0; i < uris.size() && i < maxCount(); i++) {
                    paths.add(copyToCache(uris.get(i), i));
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private int maxCount() {
        return getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 1);
    }

    private String copyToCache(Uri uri, int index) throws IOException {
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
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
