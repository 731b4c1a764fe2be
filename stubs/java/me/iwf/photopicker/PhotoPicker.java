// Stand-in for PhotoPicker: starts PhotoPickerActivity, which lets the system picker (and the camera when
// showCamera is set) choose images and returns their file paths under "SELECTED_PHOTOS". The preview, back
// drawable, original-photo and screen-size options belong to the library's own grid screen and have no effect here.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String KEY_ORIGIN_IMAGE = "KEY_ORIGIN_IMAGE";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_MAX_IMAGE_SIZE = "MAX_IMAGE_SIZE";
    static final String EXTRA_SELECTED = "ORIGINAL_SELECTED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent extras = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            extras.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            extras.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public PhotoPickerBuilder setBackDrawable(int backDrawable) {
            return this;
        }

        /** Already chosen paths; the result holds them followed by the new picks. */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            extras.putStringArrayListExtra(EXTRA_SELECTED, selected);
            return this;
        }

        public PhotoPickerBuilder setMaxImageScreenSize(float ratio) {
            return this;
        }

        /** Picked images larger than this many bytes are left out. */
        public PhotoPickerBuilder setMaxImageSize(int bytes) {
            extras.putExtra(EXTRA_MAX_IMAGE_SIZE, bytes);
            return this;
        }

        /** The "send originals" switch is not offered here, so KEY_ORIGIN_IMAGE comes back false. */
        public PhotoPickerBuilder setEnableOriginalPhotos(boolean enable) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(extras);
            activity.startActivityForResult(intent, requestCode);
        }

        public void start(Activity activity) {
            start(activity, REQUEST_CODE);
        }
    }
}
