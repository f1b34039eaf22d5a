/*
 * Runs on LoopThread. For each message it hands the next queued task to the pool, then takes a
 * permit, which blocks this loop while every permit is out.
 */
package app.image;

import android.os.Handler;
import android.os.Message;

/**
 *
 * 从任务队列取出任务交给线程池执行，并占用一个线程许可
 *
 */

final class LoaderHandler extends Handler {
    final LoopThread loopThread;

    LoaderHandler(LoopThread loopThread) {
        this.loopThread = loopThread;
    }

    @Override
    public final void handleMessage(Message msg) {
        loopThread.loader.threadPool.execute(loopThread.loader.nextTask());
        try {
            // Taking the permit after execute means the pool's own queue can hold at most one task
            // beyond the permit count.
            loopThread.loader.threadSemaphore.acquire();
        } catch (InterruptedException e) {
        }
    }
}
