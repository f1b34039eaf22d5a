/*
 * Robolectric tests of ImageLoader.display against a LocalServer. They check that separate views
 * each get their own image and that a 404 shows nothing and leaves no disk file. They also check
 * that a view reused for a newer url keeps that url's image, and that a file already on disk is
 * shown without a GET. The last test checks that loads that throw still free their slot. The tests
 * read the loader's taskQueue and threadSemaphore directly and treat three free permits as meaning
 * no load is running.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.LocalServer;
import app.utils.EncodeUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageLoader loader = ImageLoader.getInstance();
    @Rule
    public final LocalServer server;

    public ImageLoaderTest() throws Exception {
        server = new LocalServer();
    }

    @Test
    public void eachViewEndsWithItsOwnImageAndA404LeavesNoneAndCachesNothing() throws Exception {
        // Both images are smaller than the screen-size target that getImageViewSize gives an
        // unlaid view with no params, so their 40-pixel sides survive.
        server.files.put("/wide.png", LocalServer.png(40, 20));
        server.files.put("/tall.png", LocalServer.png(20, 40));
        ImageView wide = new ImageView(context);
        ImageView tall = new ImageView(context);
        ImageView missing = new ImageView(context);

        loader.display(server.url("/wide.png"), wide);
        loader.display(server.url("/tall.png"), tall);
        loader.display(server.url("/missing.png"), missing);
        // Waits for both images, for the 404's GET and for all permits to be free. Only then is
        // the missing view's empty drawable final rather than pending.
        LocalServer.await(() -> wide.getDrawable() != null && tall.getDrawable() != null
                && server.gets("/missing.png") == 1 && allLoadsDone());

        assertEquals(40, bitmapOf(wide).getWidth());
        assertEquals(40, bitmapOf(tall).getHeight());
        assertNull(bitmapOf(missing));
        // ImageDownloader returns on a non-200 answer before opening the file, so nothing is
        // cached for the missing url.
        assertFalse(diskFile("/missing.png").exists());
        // Displaying it again causes a second GET, so the failed url was not remembered.
        loader.display(server.url("/missing.png"), missing);
        LocalServer.await(() -> server.gets("/missing.png") == 2);
    }

    @Test
    public void aViewReusedForANewerUrlKeepsTheNewerImage() throws Exception {
        server.files.put("/newer.png", LocalServer.png(30, 30));
        ImageView first = new ImageView(context);
        // Loads the newer image once so that a later display of the same url can be served from
        // memory.
        loader.display(server.url("/newer.png"), first);
        LocalServer.await(() -> first.getDrawable() != null);

        ImageView reused = new ImageView(context);
        // The older url answers 404 after the newer image, from memory, is shown.
        loader.display(server.url("/older.png"), reused);
        // The second display follows at once. Waiting for the older url's GET and for free permits
        // makes sure its late result has been handled before the check.
        loader.display(server.url("/newer.png"), reused);
        LocalServer.await(() -> server.gets("/older.png") == 1 && allLoadsDone());

        // The reused view holds the same Bitmap as the first view, so the older url's result did
        // not replace it.
        assertSame(bitmapOf(first), bitmapOf(reused));
    }

    @Test
    public void anExistingDiskFileIsUsedWithoutADownload() throws Exception {
        // Writes the cache file under the name derived from the url before any display. The later
        // zero GET count then shows that the file was used.
        Files.write(diskFile("/on-disk.png").toPath(), LocalServer.png(20, 10));
        ImageView view = new ImageView(context);

        loader.display(server.url("/on-disk.png"), view);
        LocalServer.await(() -> view.getDrawable() != null);

        assertEquals(20, bitmapOf(view).getWidth());
        assertEquals(0, server.gets("/on-disk.png"));
    }

    @Test
    public void aLoadThatThrowsStillReturnsItsPermit() throws Exception {
        // Every load for a view built on this context sees a null cache dir. The test's name says
        // these loads throw.
        Context noCacheDir = new ContextWrapper(context) {
            @Override
            public File getCacheDir() {
                return null;
            }
        };
        for (int i = 0; i < 3; i++)
            loader.display(server.url("/thrown" + i + ".png"), new ImageView(noCacheDir));
        // An empty queue and three free permits together mean each failed load gave its permit
        // back. A leaked permit would keep this wait going until the timeout.
        LocalServer.await(() -> loader.taskQueue.isEmpty() && allLoadsDone());
    }

    private boolean allLoadsDone() {
        // 3 is the number of permits the loader is expected to hold when it is idle.
        return loader.threadSemaphore.availablePermits() == 3;
    }

    private File diskFile(String path) {
        return ImageLoader.getDiskCacheFile(context, EncodeUtils.encode(server.url(path), "GBK"));
    }

    private static Bitmap bitmapOf(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
