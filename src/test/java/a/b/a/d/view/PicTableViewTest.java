/*
 * Robolectric tests of PicTableView against a LocalServer. They check that it shows a downloaded
 * ad image at its layout size and serves it from memory on the next display. They also check that
 * null and empty urls leave the view alone, and that taps reach only the newest listener. Each
 * view gets fixed 100x50 layout params, so the expected decode size is known without a layout
 * pass.
 */
package a.b.a.d.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;


import app.LocalServer;
import app.image.ImageLoader;
import app.listener.OnUiClickListener;
import app.utils.EncodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicTableViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final LocalServer server;

    public PicTableViewTest() throws Exception {
        server = new LocalServer();
    }

    @Test
    public void showsTheAdImageSampledToTheViewSizeAndThenFromMemory() throws Exception {
        server.files.put("/ad.png", LocalServer.png(400, 200));
        String url = server.url("/ad.png");
        // A 400x200 image for a 100x50 view: both ratios are 4, so the image is sampled down to
        // 100x50.
        PicTableView view = new PicTableView(context, new RelativeLayout.LayoutParams(100, 50));

        view.setImageView(url);
        // await idles the main looper on each round, so a result posted from a loading thread can
        // reach the view.
        LocalServer.await(() -> view.imageView.getDrawable() != null);

        Bitmap bitmap = ((BitmapDrawable) view.imageView.getDrawable()).getBitmap();
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        // Derives the cache file name from the GBK-encoded url, as ImageLoaderTest does too.
        assertTrue(ImageLoader.getDiskCacheFile(context, EncodeUtils.encode(url, "GBK")).exists());

        PicTableView again = new PicTableView(context, new RelativeLayout.LayoutParams(100, 50));
        again.setImageView(url);
        LocalServer.await(() -> again.imageView.getDrawable() != null);
        // The same Bitmap object and still only one GET show that the second view was served from
        // memory, not from the network or disk.
        assertSame(bitmap, ((BitmapDrawable) again.imageView.getDrawable()).getBitmap());
        assertEquals(1, server.gets("/ad.png"));

        // Null and empty urls leave the tag at the earlier url, so the view keeps its image.
        again.setImageView(null);
        again.setImageView("");
        assertEquals(url, again.imageView.getTag());
    }

    @Test
    public void tapOnTheImageGoesToTheLatestListener() {
        PicTableView view = new PicTableView(context, new RelativeLayout.LayoutParams(100, 50));
        List<String> taps = new ArrayList<>();
        // Each setUiClickListener replaces the previous listener, and null removes it, so the
        // third click records nothing.
        view.setUiClickListener(v -> taps.add("first " + v.getId()));
        view.imageView.performClick();
        view.setUiClickListener(v -> taps.add("second " + v.getId()));
        view.imageView.performClick();
        view.setUiClickListener(null);
        view.imageView.performClick();

        // Both entries carry the id that PicTableView gives its image view.
        assertEquals(List.of("first 1005", "second 1005"), taps);
    }
}
