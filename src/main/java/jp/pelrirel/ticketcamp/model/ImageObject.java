/*
 * Pairs an image file path with its Bitmap, exposed through getters.
 */
package jp.pelrirel.ticketcamp.model;

import android.graphics.Bitmap;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class ImageObject {

    @ParcelProperty("path")
    String mFilePath;
    @ParcelProperty("bitmap")
    Bitmap mBitmap;

    /**
     * The ParcelProperty names tie each parameter to its field, so Parceler rebuilds the object
     * through this constructor.
     */
    @ParcelConstructor
    public ImageObject(@ParcelProperty("path") String filePath, @ParcelProperty("bitmap") Bitmap bitmap) {
        mFilePath = filePath;
        mBitmap = bitmap;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

}
