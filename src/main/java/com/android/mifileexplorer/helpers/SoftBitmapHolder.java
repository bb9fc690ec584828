/*
 * Thumbnail holder whose bitmap is only softly reachable, so the garbage collector may reclaim it
 * under memory pressure.
 */
package com.android.mifileexplorer.helpers;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Holds a bitmap through a soft reference.
 */
final class SoftBitmapHolder extends ThumbnailTask {

    private SoftReference bitmapRef;

    @Override
    public final void setBitmap(Bitmap d) {
        bitmapRef = d == null ? null : new SoftReference(d);
    }

    @Override
    public final boolean isEmpty() {
        // A reclaimed bitmap still counts as non-empty; only never set or set to null is empty.
        return bitmapRef == null;
    }

    @Override
    public final boolean bindTo(ImageView imageView) {
        // Callers must check isEmpty first, because bitmapRef is null then; false here means the
        // bitmap was reclaimed and must be reloaded.
        Bitmap b = (Bitmap) bitmapRef.get();
        if (b == null) {
            return false;
        } else {
            imageView.setImageBitmap(b);
            return true;
        }
    }
}
