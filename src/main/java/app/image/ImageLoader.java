/*
 * Loads bitmaps for ImageViews from a memory cache first, then from a per-URL disk file, then from
 * the network, keeping the slow work off the calling thread. On a cache miss, display queues a
 * LoadTask and addTask sends a message to the LoopThread. There, LoaderHandler takes tasks in LIFO
 * or FIFO order and runs them on a fixed pool, and threadSemaphore limits how many are in flight.
 * Results, cache hits included, go back through deliverBitmap to uiHandler, which the first
 * display call creates.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/***
 * 	图片加载：缓存-网络-缓存
 *
 */

public class ImageLoader {

	private static ImageLoader instance;
	private LruCache<String, Bitmap> bitmapCache;
	private final boolean initialized;

	private static final int MAX_THREADS = 3;

	ExecutorService threadPool;
	Handler loaderHandler;
	LinkedList<Runnable> taskQueue;
	/**
	 * Starts with as many permits as pool threads. LoaderHandler takes one after each dispatch and
	 * each LoadTask returns one when it finishes.
	 */
	Semaphore threadSemaphore;
	/**
	 * LIFO serves the newest request first.
	 */
	int loadOrder = LoadOrder.LIFO;

	/**
	 * Handler for execute task in UI thread
	 */
	private Handler uiHandler;

	/**
	 * Carries everything uiHandler needs to apply one loaded bitmap.
	 */
	class LoadResult {
		ImageView view;
		Bitmap bitmap;
		String key;
	}
	/***
	 * 后进先出              先进先出
	 *
	 */
	public static final class LoadOrder{
		public static final int FIFO = 0x01;
		public static final int LIFO = 0x02;


		private static final int[] VALUES = new int[] { FIFO, LIFO };
		private static int[] copyValues() {
			return VALUES.clone();
		}
	}

	/**
	 * handlerReady is a field initializer, so it exists before the loop thread starts.
	 * loaderHandler is set later on that thread, which is why addTask may have to wait.
	 */
	private ImageLoader(int loadOrder) {
		initialized = true;
		loaderThread = new LoopThread(this);
		loaderThread.start();
		bitmapCache = newBitmapCache();
		threadPool = Executors.newFixedThreadPool(MAX_THREADS);
		this.taskQueue = new LinkedList<Runnable>();
		this.loadOrder = loadOrder;
		threadSemaphore = new Semaphore(MAX_THREADS);
	}

	/**
	 * Same setup as the constructor, but with a chosen pool size and permit count.
	 */
	private void init(int maxThreads, int loadOrder) {
		loaderThread = new LoopThread(this);
		loaderThread.start();
		bitmapCache = newBitmapCache();
		threadPool = Executors.newFixedThreadPool(maxThreads);
		this.taskQueue = new LinkedList<Runnable>();
		this.loadOrder = loadOrder;
		threadSemaphore = new Semaphore(maxThreads);
	}


	/**
	 * Holds up to an eighth of the heap, counted in kilobytes, and evicts the least recently used
	 * bitmap first.
	 */
	private static LruCache<String, Bitmap> newBitmapCache() {
		// Capacity and sizeOf are both in kilobytes. For example, a 256 MB max heap gives 262144
		// KB / 8 = 32768 KB.
		return new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// For example, a 1000x1000 ARGB_8888 bitmap has 4,000,000 bytes, which counts as
				// 3906 KB.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	private void startLoaderThread() {
		loaderThread = new LoopThread(this);
		loaderThread.start();
	}

	public static ImageLoader getInstance() {

		// The unlocked check skips synchronization once the instance exists. The second check
		// stops two threads from both building it.
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(LoadOrder.LIFO);
				}
			}
		}
		return instance;
	}

		public final void display(final String url, ImageView imageView){
			if (TextUtils.isEmpty(url))
				return;
			// The tag records the latest URL requested for this view, set before any load starts.
			imageView.setTag(url);
			if (uiHandler == null)
				uiHandler = new UiHandler(this);
			// A cache hit is still delivered through the handler instead of being set directly on
			// the view.
			Bitmap bitmap = getBitmapFromCache(url);
			if (bitmap != null) {
				deliverBitmap(url, imageView, bitmap);
				return ;
			}
			addTask(new LoadTask(this, true,imageView, url));
		}


	private Runnable createTask(final String url, final ImageView imageView,
			final boolean fromDiskCache) {
		return new LoadTask(this,fromDiskCache, imageView, url);
	}

	





	/***
	 * 按ImageView的尺寸计算采样率后解码图片
	 * @param uri
	 * @param imageView
	 * @return
	 */
	static Bitmap decodeSampledBitmap(String uri, ImageView imageView) {
		// The first decode reads only the bounds, which set inSampleSize for the view's size. The
		// second decode builds the scaled bitmap.
		ImageSizeUtils.ImageSize imageSize = ImageSizeUtils.getImageViewSize(imageView);
		int targetWidth = imageSize.width;
		int targetHeight = imageSize.height;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);
		options.inSampleSize = ImageSizeUtils.calculateInSampleSize(options, targetWidth, targetHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(uri, options);
	}




	/**
	 * The key is used as the file name directly under the chosen cache directory.
	 */
	public static File getDiskCacheFile(Context context, String key) {
		File cacheDir;
		// External storage is used when it is available, the internal cache otherwise.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		} else {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir.getPath() + File.separator + key);
	}

	private Bitmap getBitmapFromCache(String url) {
		return bitmapCache.get(url);
	}

	protected final synchronized void putBitmapToCache(String key, Bitmap bitmap) {
		Bitmap oldBmp = getBitmapFromCache(key);
		// The first bitmap stored for a key stays. A null result from a failed decode is never
		// cached.
		if (oldBmp == null && bitmap != null) {
			bitmapCache.put(key, bitmap);
		}
	}
	
	
	
	void deliverBitmap(String url, ImageView imageView, Bitmap bitmap) {
		Message message = Message.obtain();
		LoadResult result = new LoadResult();
		result.bitmap = bitmap;
		result.key = url;
		result.view = imageView;
		message.obj = result;
		uiHandler.sendMessage(message);
	}

	private static Bitmap decodeSampled(String uri, int targetWidth,
			int targetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);
		options.inSampleSize = ImageSizeUtils.calculateInSampleSize(options, targetWidth, targetHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(uri, options);
	}

	/**
	 * Each task gets exactly one message, so every dispatch pops one queued task. An interrupted
	 * wait is swallowed.
	 */
	private synchronized void addTask(Runnable r) {
		taskQueue.add(r);
		try {
			if (loaderHandler == null)
				handlerReady.acquire();
		} catch (InterruptedException e) {
		}
		loaderHandler.sendEmptyMessage(0x110);
	}
	
	/**
	 * If loadOrder is neither constant, this returns null.
	 */
	synchronized Runnable nextTask() {
		Runnable r = null;
		if (loadOrder == LoadOrder.FIFO)
			r = taskQueue.removeFirst();
		else if (loadOrder == LoadOrder.LIFO)
			r = taskQueue.removeLast();
		return r;
	}
	/**
	 * Starts at zero, so the first addTask blocks until LoopThread publishes loaderHandler and
	 * releases the permit.
	 */
	final Semaphore handlerReady = new Semaphore(0);
	private Thread loaderThread;
}
