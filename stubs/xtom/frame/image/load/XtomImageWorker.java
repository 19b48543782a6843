/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * loads images in the background (network images through the disk cache of XtomImageCache)
 * and calls the task's hooks on the main thread.
 */
package xtom.frame.image.load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class XtomImageWorker {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "XtomImageWorker");
		t.setDaemon(true);
		return t;
	});
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个ImageView最近的任务，旧任务(如列表复用的行)的结果不再显示 */
	private final Map<ImageView, XtomImageTask> current = new WeakHashMap<ImageView, XtomImageTask>();

	public XtomImageWorker(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 加载图片：后台读取，钩子在主线程调用。
	 * 同一任务已失败过的地址不再加载，也不再回调failed()(防止failed()中重新加载造成死循环)
	 */
	public void loadImage(final XtomImageTask task) {
		final String key = task.url != null ? task.url.toString() : task.path;
		if (task.failedKeys.contains(key))
			return;
		final URL url = task.url;
		final String cachePath = XtomImageCache.getInstance(context).getPathAtLoacal(key);
		if (url != null && XtomConfig.IMAGELOAD_ONLYWIFI && !isWifi()
				&& !new File(cachePath).exists())
			return;// 仅WiFi下加载网络图片
		if (task.imageView != null)
			current.put(task.imageView, task);
		handler.post(new Runnable() {
			@Override
			public void run() {
				task.beforeload();
			}
		});
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, key, cachePath, task.size);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null)
							task.failedKeys.add(key);
						if (task.imageView != null && current.get(task.imageView) != task)
							return;
						if (bitmap == null)
							task.failed();
						else {
							task.setBitmap(bitmap);
							task.success();
						}
					}
				});
			}
		});
	}

	private Bitmap load(URL url, String path, String cachePath, XtomImageTask.Size size) {
		try {
			File file = new File(url == null ? path : cachePath);
			if (url == null && !file.exists())
				file = new File(cachePath);// 网络图片地址当作路径时读缓存
			if (url != null && !file.exists())
				download(url, file);
			if (!file.exists())
				return null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (size != null) {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), opts);
				int s = 1;
				while (opts.outWidth / (s * 2) >= Math.max(1, size.width)
						&& opts.outHeight / (s * 2) >= Math.max(1, size.height))
					s *= 2;
				opts.inSampleSize = s;
				opts.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeFile(file.getPath(), opts);
		} catch (Exception e) {
			return null;
		}
	}

	private static void download(URL url, File file) throws IOException {
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (conn instanceof HttpURLConnection
				&& ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK)
			return;
		File tmp = File.createTempFile("img", ".tmp", file.getParentFile());
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
		}
		if (!tmp.renameTo(file))
			tmp.delete();
	}

	private boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
