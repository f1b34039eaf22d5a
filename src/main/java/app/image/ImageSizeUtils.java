/*
 * Works out the pixel size that an image should be decoded for, and the sample factor that brings
 * the decode near it. getImageViewSize gives the target size. calculateInSampleSize compares
 * options.outWidth and outHeight with that target, so those fields must already hold the image's
 * size. The factor is rounded from a ratio, so it need not be a power of two.
 */
package app.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 计算ImageView的目标尺寸与图片的采样率
 *
 */

final class ImageSizeUtils {

    /**
     * A mutable pair set field by field. Both fields are 0 until getImageViewSize fills them.
     */
    static final class ImageSize {
        int width;
        int height;
    }

    /**
     * The measured size, else the layout params' fixed size, else the screen's.
     */
    static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        imageSize.width = imageView.getWidth();
        // A view that is not laid out yet has width 0 and falls back to the params. MATCH_PARENT
        // and WRAP_CONTENT are negative, so they go on to the screen width.
        if (imageSize.width <= 0 && params != null)
            imageSize.width = params.width;
        if (imageSize.width <= 0)
            imageSize.width = metrics.widthPixels;
        imageSize.height = imageView.getHeight();
        if (imageSize.height <= 0 && params != null)
            imageSize.height = params.height;
        if (imageSize.height <= 0)
            imageSize.height = metrics.heightPixels;
        return imageSize;
    }

    /**
     * 1 when the image already fits, else the larger of the rounded width and height ratios.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            // For example, a 400x200 image for 100x50 gives ratios 4 and 4, so the factor is 4.
            // For 150x50, round(2.67)=3 and 200/50=4, so the larger ratio, 4, is used.
            int widthRatio = Math.round((float) width / reqWidth);
            int heightRatio = Math.round((float) height / reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }
}
