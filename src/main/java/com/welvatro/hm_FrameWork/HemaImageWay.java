/*
 * Lets the user choose between taking a photo and picking one from the gallery, then launches the
 * matching intent for result from the given context, which must be an Activity for the casts. The
 * caller tells the two results apart by the request codes passed in. For a photo, the caller reads
 * the file path from getCameraImage, because the camera writes directly to that file.
 */
package com.welvatro.hm_FrameWork;

import java.io.File;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * @desc 选择图片：拍照或从相册选取，结果回到Activity的onActivityResult
 */
public class HemaImageWay {
	private Context mContext;
	private int albumRequestCode;
	private int cameraRequestCode;
	private String cameraImage;// 拍照图片的路径

	/**
	 * @param mContext
	 *            Activity
	 * @param albumRequestCode
	 *            相册的requestCode
	 * @param cameraRequestCode
	 *            拍照的requestCode
	 */
	public HemaImageWay(Context mContext, int albumRequestCode,
			int cameraRequestCode) {
		this.mContext = mContext;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	/**
	 * 显示选择框
	 */
	public void show() {
		new AlertDialog.Builder(mContext)
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is the camera entry; any other index, here only 1, opens
								// the album.
								if (which == 0)
									camera();
								else
									album();
							}
						}).setNegativeButton("取消", null).show();
	}

	private void camera() {
		String imageDir = XtomFileUtil.getTempFileDir(mContext);
		// The temp directory is created first so the camera app can write the output file into it.
		new File(imageDir).mkdirs();
		// The path is stored before the camera starts so the result handler can find the photo; a
		// new photo replaces the previous path.
		cameraImage = imageDir + XtomBaseUtil.getFileName() + ".jpg";
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImage)));
		((Activity) mContext).startActivityForResult(it, cameraRequestCode);
	}

	private void album() {
		Intent it = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) mContext).startActivityForResult(it, albumRequestCode);
	}

	/**
	 * 拍照图片的路径，还没拍照时为null
	 */
	public String getCameraImage() {
		return cameraImage;
	}
}
