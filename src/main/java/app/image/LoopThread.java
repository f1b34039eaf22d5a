/*
 * Creates LoaderHandler on its own looper and publishes it to the loader. It must release
 * handlerReady after that assignment, then loops to handle dispatch messages.
 */
package app.image;

import android.os.Looper;

/**
 * 后台线程：创建任务调度Handler并进入消息循环
 *
 */

final class LoopThread extends Thread {
    final ImageLoader loader;

    LoopThread(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        Looper.prepare();
        loader.loaderHandler = new LoaderHandler(this);
        loader.handlerReady.release();
        Looper.loop();
    }
}
