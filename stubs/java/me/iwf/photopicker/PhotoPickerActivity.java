// Stand-in for PhotoPicker's picker screen: no UI of its own. It opens the system image picker (the camera
// is offered beside it when asked and the app has a FileProvider), turns the picked Uris into file paths
// (content is copied into the cache dir) and returns the selection under "SELECTED_PHOTOS".
// Must be declared in the manifest.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.ImageCaptureManager;

public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_PATH = "camera_path";

    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9) > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true)) {
            ImageCaptureManager captureManager = new ImageCaptureManager(this);
            try {
                Intent capture = captureManager.dispatchTakePictureIntent();
                Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // A file:// output may not leave the app, so the camera needs the app's FileProvider.
                if ("content".equals(output.getScheme())) {
                    cameraPath = captureManager.getCurrentPhotoPath();
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
                }
            } catch (IOException e) {
                cameraPath = null;
            }
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data != null ? data.getClipData() : null;
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> picked = new ArrayList<>();
        if (uris.isEmpty() && cameraPath != null && new File(cameraPath).length() > 0) {
            picked.add(cameraPath);
        }
        for (int i = 0; i < uris.size(); i++) {
            String path = toPath(uris.get(i), i);
            if (path != null) picked.add(path);
        }

        Intent in = getIntent();
        int maxCount = in.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        int maxSize = in.getIntExtra(PhotoPicker.EXTRA_MAX_IMAGE_SIZE, 0);
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> selected = in.getStringArrayListExtra(PhotoPicker.EXTRA_SELECTED);
        if (selected != null) result.addAll(selected);
        for (String path : picked) {
            if (result.size() >= maxCount) break;
            if (result.contains(path) || (maxSize > 0 && new File(path).length() > maxSize)) continue;
            result.add(path);
        }
        Intent out = new Intent();
        out.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, result);
        out.putExtra(PhotoPicker.KEY_ORIGIN_IMAGE, false);
        setResult(RESULT_OK, out);
        finish();
    }

    /** A file:// Uri gives its path; other content is copied into the cache dir. Null when unreadable. */
    private String toPath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File dir = new File(getCacheDir(), "photopicker");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
