/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * runs a task's HTTP POST on a background thread and reports to its listener on the main thread.
 */
package xtom.frame.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class XtomNetWorker {
	protected Context mContext;
	private Handler handler;
	private OnTaskExecuteListener listener;

	public XtomNetWorker(Context context) {
		mContext = context;
		handler = new Handler(Looper.getMainLooper());
	}

	public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
		this.listener = listener;
	}

	/**
	 * 执行任务：onPreExecute 在调用线程；请求在后台线程；结果与 onPostExecute 回到主线程。
	 * failedType: -4 无网络，-2 请求异常，-3 数据解析异常
	 */
	public void executeTask(final XtomNetTask task) {
		if (listener != null)
			listener.onPreExecute(this, task);
		if (!hasNetWork(mContext)) {
			report(task, null, -4);
			return;
		}
		final String path = task.getPath();
		new Thread(() -> {
			String body;
			try {
				body = post(path, task);
			} catch (IOException e) {
				Log.w("XtomNetWorker", path, e);
				report(task, null, -2);
				return;
			}
			Object result;
			try {
				result = task.parse(new JSONObject(body));
			} catch (Exception e) {
				Log.w("XtomNetWorker", path, e);
				report(task, null, -3);
				return;
			}
			report(task, result, 0);
		}).start();
	}

	private void report(XtomNetTask task, Object result, int failedType) {
		handler.post(() -> {
			if (listener == null)
				return;
			if (failedType == 0)
				listener.onExecuteSuccess(this, task, result);
			else
				listener.onExecuteFailed(this, task, failedType);
			listener.onPostExecute(this, task);
		});
	}

	private static String post(String path, XtomNetTask task)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path)
				.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HashMap<String, String> files = task.getFiles();
		if (files == null || files.isEmpty()) {
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : task.getParams().entrySet()) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(valueOf(e.getValue()), "UTF-8"));
			}
			write(body, form.toString());
		} else {
			String boundary = "----XtomFormBoundary" + System.nanoTime();
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, String> e : task.getParams().entrySet())
				write(body, "--" + boundary
						+ "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + valueOf(e.getValue())
						+ "\r\n");
			for (Map.Entry<String, String> e : files.entrySet()) {
				File file = new File(e.getValue());
				write(body, "--" + boundary
						+ "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				body.write(Files.readAllBytes(file.toPath()));
				write(body, "\r\n");
			}
			write(body, "--" + boundary + "--\r\n");
		}
		try (OutputStream out = conn.getOutputStream()) {
			body.writeTo(out);
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}

	private static void write(ByteArrayOutputStream out, String text) {
		out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
	}

	/** 是否有可用网络 */
	public static boolean hasNetWork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 任务执行监听 */
	public interface OnTaskExecuteListener {
		void onPreExecute(XtomNetWorker netWorker, XtomNetTask netTask);

		void onPostExecute(XtomNetWorker netWorker, XtomNetTask netTask);

		void onExecuteSuccess(XtomNetWorker netWorker, XtomNetTask netTask,
				Object result);

		void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask netTask,
				int failedType);
	}
}
