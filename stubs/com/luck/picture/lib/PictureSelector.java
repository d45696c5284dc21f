/*
 * Stand-in for PictureSelector (com.luck.picture.lib): hands picking on to the system's picker
 * and copies what comes back into the app's cache, so callers get local file paths.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context appContext;
    static boolean compress;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // PictureSelector reads the result list straight from the intent's extras, but this stub
        // copies files through the application context, so it returns an empty list when no
        // PictureSelector was created in this process.
        if (data == null || appContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        File dir = PictureFileUtils.getCacheDir(appContext);
        try {
            Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
            if (uris.isEmpty() && thumb instanceof Bitmap) { // camera without an output file
                File f = new File(dir, System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(f)) {
                    ((Bitmap) thumb).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.add(new LocalMedia(f.getPath(), f.getPath()));
            }
            for (Uri uri : uris) {
                File f = new File(dir, System.currentTimeMillis() + "_" + result.size());
                try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                result.add(new LocalMedia(f.getPath(), compress ? compressed(f) : f.getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Re-encodes an image as JPEG; anything that isn't an image keeps its own file. */
    private static String compressed(File f) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
        if (bitmap == null) {
            return f.getPath();
        }
        File out = new File(f.getPath() + "_c.jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
        }
        return out.getPath();
    }
}
