// Stand-in for Matisse's PhotoMetadataUtils (not served): an image's size as MediaStore records it.
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;

public final class PhotoMetadataUtils {
    public static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        // Reads MediaStore's width and height columns, where the library decodes the image's
        // bounds itself.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT},
                null, null, null)) {
            c.moveToFirst();
            return new Point(c.getInt(0), c.getInt(1));
        }
    }

    public static float getSizeInMB(int sizeInByte) {
        return sizeInByte / 1024f / 1024f;
    }
}
