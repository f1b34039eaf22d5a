/*
 * Shows a finished load on its view. Built with the no-argument Handler constructor, so it runs on
 * the looper of the thread that creates it.
 */
package app.image;

import android.os.Handler;
import android.os.Message;

/**
 * 在UI线程中把图片设置给ImageView
 *
 */

final class UiHandler extends Handler {
    final ImageLoader loader;

    UiHandler(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be an ImageLoader.LoadResult, or this cast throws ClassCastException.
        ImageLoader.LoadResult result = (ImageLoader.LoadResult) msg.obj;
        // A view reused for a newer url carries that url as its tag, and keeps the newer image.
        if (result.key.equals(result.view.getTag())) {
            result.view.setImageBitmap(result.bitmap);
        }
    }
}
