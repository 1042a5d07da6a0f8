package com.bratevel.answer.preschoolanswer.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /** Largest share thumbnail WeChat accepts, in KB. */
    private static final double MAX_THUMB_KB = 32;

    /**
     * Shrinks the bitmap until its JPEG form fits the share thumbnail limit; a small one is returned as is.
     */
    public static Bitmap imageZoom(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double sizeKb = baos.toByteArray().length / 1024.0;
        while (sizeKb > MAX_THUMB_KB && (bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
            double ratio = Math.sqrt(sizeKb / MAX_THUMB_KB);
            int width = Math.max(1, (int) (bitmap.getWidth() / ratio));
            int height = Math.max(1, (int) (bitmap.getHeight() / ratio));
            Matrix matrix = new Matrix();
            matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            sizeKb = baos.toByteArray().length / 1024.0;
        }
        return bitmap;
    }
}
