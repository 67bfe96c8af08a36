/*
 * Unwraps the given context to its FragmentActivity and adds a headless PickFragment there. The
 * fragment asks for the read permission if needed, opens the content chooser, and passes the
 * chosen uri or a denial to the callbacks before removing itself. Each pick adds a new fragment
 * under the same tag.
 */
package com.draletro.paper.feedback.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Picks a screenshot from the device's pictures: asks for the read permission when it is not
 * granted, then lets the user choose an image.
 */
final class ImagePicker {
    private static final String TAG = "feedback_image_picker";
    private final Context context;

    ImagePicker(@NonNull Context context) {
        this.context = context;
    }

    void pickImage(@NonNull Consumer<Uri> onPicked, @NonNull Runnable onDenied) {
        Context c = context;
        // Walks the wrapper chain, so a themed or otherwise wrapped context still reaches its
        // activity; an application context never does and is treated like a denial.
        while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof FragmentActivity)) {
            onDenied.run();
            return;
        }
        PickFragment fragment = new PickFragment();
        fragment.onPicked = onPicked;
        fragment.onDenied = onDenied;
        ((FragmentActivity) c).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.start();
    }

    /**
     * Holds the pick while the permission request and the chooser run, then removes itself.
     */
    public static final class PickFragment extends Fragment {
        private static final int REQUEST_PERMISSION = 1;
        private static final int REQUEST_IMAGE = 2;
        /**
         * From API 33, images need READ_MEDIA_IMAGES; older releases use READ_EXTERNAL_STORAGE.
         */
        private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        Consumer<Uri> onPicked;
        Runnable onDenied;

        void start() {
            if (ContextCompat.checkSelfPermission(requireContext(), PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                choose();
            } else {
                requestPermissions(new String[]{PERMISSION}, REQUEST_PERMISSION);
            }
        }

        private void choose() {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choose();
                return;
            }
            if (onDenied != null) onDenied.run();
            remove();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            // A cancelled chooser, or an intent without a uri, calls neither callback; the
            // fragment is removed either way.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && onPicked != null) {
                onPicked.accept(data.getData());
            }
            remove();
        }

        private void remove() {
            // Allowing state loss lets the removal go through even after the activity has saved
            // its state.
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
