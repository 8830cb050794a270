package com.dordavia.picturechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dordavia.iface.R;
import com.dordavia.iface.fragment.DeviceDetailSocketFragmentTest;
import com.dordavia.picturecrop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 40: a picture chosen from the gallery, cropped to the caller's size, its path returned. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /** The device's media store: its pictures, one row each (path, name, album, album id). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees the rows each test adds. Each
         * test clears it first.
         */
        static final List<String[]> pictures = new ArrayList<String[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the projection the picker asked for, in its order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] p : pictures) {
                // The selection text itself is not read. Any non-null selection filters on the
                // album id in args[0]; for example, args {"7"} keeps the row whose fourth entry is
                // "7".
                if (selection != null && !p[3].equals(args[0])) continue;
                Object[] row = new Object[projection.length];
                // DATA maps to the path, DISPLAY_NAME to the name, BUCKET_DISPLAY_NAME to the
                // album, and any other column to the album id.
                for (int i = 0; i < projection.length; i++)
                    row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? p[0]
                            : projection[i].equals(MediaStore.Images.Media.DISPLAY_NAME) ? p[1]
                            : projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? p[2] : p[3];
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The picker only reads, so the remaining provider methods do nothing.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    Application app = RuntimeEnvironment.getApplication();

    String photo() throws Exception {
        File file = new File(app.getCacheDir(), "photo.jpg");
        // A solid-colour 400×300 bitmap saved as a JPEG, so the cropper has a real file with
        // content.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric does not decode the real pixels, so decoding this path is told to report
        // 400×300.
        ShadowBitmapFactory.provideWidthAndHeightHints(file.getPath(), 400, 300);
        return file.getPath();
    }

    @Test
    public void aChosenPictureIsCroppedToTheCallersSize() throws Exception {
        MediaStoreProvider.pictures.clear();
        MediaStoreProvider.pictures.add(new String[] {photo(), "photo.jpg", "Camera", "7"});
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent request = new Intent(app, Main.class).putExtra("crop", true).putExtra("dimens_x", 200).putExtra("dimens_y", 100);
        Main main = Robolectric.buildActivity(Main.class, request).setup().get();
        GridView albums = (GridView) main.findViewById(R.id.grid);
        // The grid first lists albums, so this picks the only one.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        // The same grid now lists that album's pictures, once the looper has run.
        GridView pictures = (GridView) main.findViewById(R.id.grid);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent cropRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), cropRequest.getComponent().getClassName());
        assertEquals(200, cropRequest.getIntExtra("aspectX", 0));
        assertEquals(100, cropRequest.getIntExtra("aspectY", 0));

        CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest).setup().get();
        // The buttons row is the first child of the content view, and the save button is the
        // second child of its second child.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick(); // save
        // Saving finishes the cropper, so the test waits for that before reading its result.
        DeviceDetailSocketFragmentTest.waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("imgPath");
        // The saved crop is a file that is not empty.
        assertTrue(new File(path).length() > 0);

        // Hands the cropper's result back to the picker, as the system would.
        shadowOf(main).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(path, shadowOf(main).getResultIntent().getStringExtra("imgPath"));
    }

    @Test
    public void withNoPicturesThePickerCloses() {
        MediaStoreProvider.pictures.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // No crop extras are needed here: with no pictures, the picker gives up before any choice.
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        assertTrue(main.isFinishing());
        // Closing with no pictures returns a cancelled result and shows the no_images text.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
        assertEquals(app.getString(R.string.no_images), ShadowToast.getTextOfLatestToast());
    }
}
