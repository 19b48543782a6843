/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * bitmap helpers.
 */
package xtom.frame.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class XtomImageUtil {

	/** 圆角图片 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 把图片缩到maxWidth*maxHeight以内，以JPEG存入saveDir
	 * 
	 * @return 压缩后图片的路径
	 */
	public static String compressPictureWithSaveDir(String srcPath, int maxWidth,
			int maxHeight, int quality, String saveDir, Context context)
			throws IOException {
		if (srcPath == null || !new File(srcPath).exists())
			throw new FileNotFoundException(srcPath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int s = 1;
		while (opts.outWidth / s > maxWidth * 2 || opts.outHeight / s > maxHeight * 2)
			s *= 2;
		opts.inSampleSize = s;
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null)
			throw new IOException("cannot decode " + srcPath);
		float scale = Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight());
		if (scale < 1)
			bitmap = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		File dir = new File(saveDir);
		dir.mkdirs();
		File out = new File(dir, XtomBaseUtil.getFileName() + ".jpg");
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		}
		return out.getPath();
	}
}
