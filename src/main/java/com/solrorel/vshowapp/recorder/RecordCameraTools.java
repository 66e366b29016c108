/*
 * Stateless helpers that read sizes from the display metrics, run gallery scans through
 * MediaScannerConnection and work on NV21 frames. The frame helpers chain: a rotation turns a
 * 640x480 preview into 480x640, cropYUV420Height keeps its top 480 rows, and saveImage writes the
 * 480x480 result as a JPEG.
 */
package com.solrorel.vshowapp.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.solrorel.vshowapp.tools.DPTools;
import com.solrorel.vshowapp.tools.ExternalStorageTool;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Static helpers of the record, clip and edit screens: screen and dp sizes, the media scan, and NV21 frames
 * (quarter turns, crop, JPEG).
 */
public class RecordCameraTools {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPx(Context context, int dip) {
		return DPTools.dp2px(context, dip);
	}

	public static float dipToPxFloat(Context context, float dip) {
		// For example, 10 dp at density 3.0 gives 30.0 px, with no rounding.
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Has the media scanner add the file to the gallery.
	 */
	public static void refreshGallery(File file, Context context) {
		// Passes no listener, so the scan result is not reported.
		refreshGallery(context, file.getAbsolutePath(), null);
	}

	/**
	 * Has the media scanner add the file; the listener gets its content Uri when the scan is done.
	 */
	public static void refreshGallery(Context context, String path, final ScanListener listener) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						if (listener != null) {
							listener.onScanCompleted(path, uri);
						}
					}
				});
	}

	public interface ScanListener {
		public void onScanCompleted(String path, Uri uri);
	}

	/**
	 * Turns an NV21 frame of width x height a quarter clockwise; the result is height wide and width high.
	 */
	public static byte[] rotateYUV420Degree90(byte[] data, int width, int height) {
		// NV21 is a full-size Y plane followed by interleaved V,U pairs at half size; a 640x480
		// frame takes 460800 bytes.
		byte[] out = new byte[width * height * 3 / 2];
		int i = 0;
		// Each source column, read from bottom to top, becomes one output row, which turns the
		// picture clockwise.
		for (int x = 0; x < width; x++) {
			for (int y = height - 1; y >= 0; y--) {
				out[i++] = data[y * width + x];
			}
		}
		// Chroma pairs move together (x steps by 2), so V stays ahead of U after the turn.
		for (int x = 0; x < width; x += 2) {
			for (int y = height / 2 - 1; y >= 0; y--) {
				out[i++] = data[width * height + y * width + x];
				out[i++] = data[width * height + y * width + x + 1];
			}
		}
		return out;
	}

	/**
	 * Turns an NV21 frame of width x height a quarter counter-clockwise; the result is height wide and width high.
	 */
	public static byte[] rotateYUV420Degree270(byte[] data, int width, int height) {
		byte[] out = new byte[width * height * 3 / 2];
		int i = 0;
		// Columns taken from the right and read top to bottom give the counter-clockwise turn.
		for (int x = width - 1; x >= 0; x--) {
			for (int y = 0; y < height; y++) {
				out[i++] = data[y * width + x];
			}
		}
		for (int x = width - 2; x >= 0; x -= 2) {
			for (int y = 0; y < height / 2; y++) {
				out[i++] = data[width * height + y * width + x];
				out[i++] = data[width * height + y * width + x + 1];
			}
		}
		return out;
	}

	/**
	 * Takes a frame of width x height after a quarter turn (so height wide and width high) and keeps its top
	 * newHeight rows, as the recorder does: the result is height wide and newHeight high.
	 */
	public static byte[] cropYUV420Height(byte[] data, int width, int height, int newHeight) {
		int rowLength = height;
		byte[] out = new byte[rowLength * newHeight * 3 / 2];
		// Copies the top newHeight luma rows; at 480 wide with 480 rows kept, that is 230400
		// bytes.
		System.arraycopy(data, 0, out, 0, rowLength * newHeight);
		// The turned frame's chroma begins at height*width (307200 for 640x480); its first
		// newHeight/2 rows (115200 bytes) match the kept luma.
		System.arraycopy(data, rowLength * width, out, rowLength * newHeight, rowLength * newHeight / 2);
		return out;
	}

	/**
	 * Saves an NV21 frame as a JPEG under the cover folder, named name + the time in ms; returns its path, or null.
	 * The frame is turned into pixels here and compressed by Bitmap.
	 */
	public static String saveImage(byte[] data, int format, int width, int height, String name, Context context) {
		int[] colors = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int Y = data[y * width + x] & 0xff;
				// NV21 chroma for pixel (x, y) sits in row y/2 and pair x/2, V first and then U.
				int c = width * height + (y / 2) * width + (x / 2) * 2;
				int V = (data[c] & 0xff) - 128;
				int U = (data[c + 1] & 0xff) - 128;
				// Full-range YUV-to-RGB factors (1.402, 0.344, 0.714, 1.772) in thousandths, so
				// integer math is enough. For example, Y 128 with U = V = 0 gives gray (128, 128,
				// 128).
				int r = clamp(Y + 1402 * V / 1000);
				int g = clamp(Y - (344 * U + 714 * V) / 1000);
				int b = clamp(Y + 1772 * U / 1000);
				colors[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		try {
			File dir = new File(ExternalStorageTool.coverFilePath);
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(dir, name + System.currentTimeMillis() + ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90; if compress returns false the result is null, the same as when an
			// exception is thrown.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			bitmap.recycle();
			return ok ? file.getAbsolutePath() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
