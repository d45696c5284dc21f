/*
 * Stand-in for PictureSelector (com.luck.picture.lib): the picking options; forResult hands on to
 * the system's picker (ACTION_GET_CONTENT) or camera. The stand-in does not crop or rotate.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
        PictureSelector.compress = false;
    }

    /**
     * This stub ignores the argument, as it also does in withAspectRatio, enableCrop and
     * rotateEnabled; PictureSelector applies all four in its own picker and cropper.
     */
    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotate) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        PictureSelector.compress = compress;
        return this;
    }

    public void forResult(int requestCode) {
        String family = mimeType == PictureMimeType.ofVideo() ? "video" : mimeType == PictureMimeType.ofAudio() ? "audio" : "image";
        Intent intent;
        if (camera) {
            intent = new Intent("video".equals(family) ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType(family + "/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
