package app.image;

import app.utils.EncodeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

final class LoadTask implements Runnable {
    final ImageView imageView;
    final boolean useDiskCache;
    final String url;
    final ImageLoader loader;

    LoadTask(ImageLoader loader, boolean useDiskCache, ImageView imageView, String url) {
        this.loader = loader;
        this.useDiskCache = useDiskCache;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            Bitmap bitmap = null;
            if (useDiskCache) {
                // The cache file is named after the url as encoded by EncodeUtils.
                File file = ImageLoader.getDiskCacheFile(imageView.getContext(), EncodeUtils.encode(url, "GBK"));
                if (file.exists()) { // If there is disk file - load from it
                    bitmap = ImageLoader.decodeSampledBitmap(file.getAbsolutePath(), imageView);
                } else { // Load image from URI to disk cache and decode
                    // Decoding happens only if the download reports success. Otherwise the bitmap
                    // stays null.
                    if (ImageDownloader.download(url, file))
                        bitmap = ImageLoader.decodeSampledBitmap(file.getAbsolutePath(), imageView);
                }
            } else {
                bitmap = ImageLoader.decodeSampledBitmap(url, imageView);
            }
            // A null bitmap is delivered anyway but never cached.
            loader.putBitmapToCache(url, bitmap);
            loader.deliverBitmap(url, imageView, bitmap);
        } finally {
            // Released last, even when the load throws, which lets LoaderHandler dispatch the next
            // queued task.
            loader.threadSemaphore.release();
        }
    }
}
