/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * one image to load into an ImageView, with the hooks XtomImageWorker calls on the main thread.
 */
package xtom.frame.image.load;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import xtom.frame.XtomObject;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class XtomImageTask extends XtomObject {
	final ImageView imageView;
	final String path;
	final Object context;
	Size size;
	/** 已失败过的地址，同一地址不再重试 */
	final Set<String> failedKeys = new HashSet<String>();
	protected URL url;
	protected View fatherView;

	/**
	 * url稍后设置
	 */
	public XtomImageTask(ImageView imageView, Object context) {
		this(imageView, null, null, context, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, url, null, context, null);
	}

	/**
	 * @param sizeOrFatherView
	 *            Size或者View(fatherView)，可为null
	 */
	public XtomImageTask(ImageView imageView, URL url, Object context,
			Object sizeOrFatherView) {
		this(imageView, url, null, context,
				sizeOrFatherView instanceof Size ? (Size) sizeOrFatherView : null);
		if (sizeOrFatherView instanceof View)
			fatherView = (View) sizeOrFatherView;
	}

	public XtomImageTask(ImageView imageView, URL url, Object context,
			View fatherView, Size size) {
		this(imageView, url, null, context, size);
		this.fatherView = fatherView;
	}

	/**
	 * @param path
	 *            本地图片路径
	 */
	public XtomImageTask(ImageView imageView, String path, Object context) {
		this(imageView, null, path, context, null);
	}

	public XtomImageTask(ImageView imageView, String path, Object context,
			Size size) {
		this(imageView, null, path, context, size);
	}

	private XtomImageTask(ImageView imageView, URL url, String path,
			Object context, Size size) {
		this.imageView = imageView;
		this.url = url;
		this.path = path;
		this.context = context;
		this.size = size;
	}

	public Object getContext() {
		return context;
	}

	/** 加载前 */
	public void beforeload() {
	}

	/** 显示图片 */
	public void setBitmap(Bitmap bitmap) {
		if (imageView != null)
			imageView.setImageBitmap(bitmap);
	}

	/** 加载成功 */
	public void success() {
	}

	/** 加载失败 */
	public void failed() {
	}

	/** 图片的目标尺寸(解码时按此缩小) */
	public static class Size {
		final int width;
		final int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
