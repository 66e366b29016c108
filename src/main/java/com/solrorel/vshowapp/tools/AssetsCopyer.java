/*
 * Copies bundled assets into the external storage base path, mirroring the asset tree, and records
 * success under copyEffectsSuccess in the effects preferences so later calls skip the work.
 * copyFileOrDir walks the tree and hands each leaf to copyFile, which leaves existing files alone.
 * copyEffectsAndUnZip copies one archive, unpacks it at the base path, deletes it, sets the flag
 * and then asks ResourceLoadTool to load resources. Once that has been done, it only loads.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsCopyer {
	private AssetManager mAssetManager;
	private Context mContext;
	private SharedPreferences mConfig;
	public static AssetsCopyer mInstance;

	/**
	 * The Context given on the first call is kept, and later Contexts are ignored.
	 */
	public static AssetsCopyer getCopyer(Context c) {
		if (mInstance == null) {
			mInstance = new AssetsCopyer();
			mInstance.init(c);
		}
		return mInstance;
	}

	private void init(Context c) {
		mContext = c;
		mConfig = mContext.getSharedPreferences("effects", Context.MODE_PRIVATE);
		mAssetManager = mContext.getAssets();
	}

	public void copyFileOrDir(String path) throws Exception {
		try {
			String assets[] = mAssetManager.list(path);
			// An empty listing is taken as a file. For example, "resource" listing "a" and "b"
			// makes the directory <base>/resource, then recurses into "resource/a" and
			// "resource/b".
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath = ExternalStorageTool.MainExternalStoragePath + "/" + path;
				File dir = new File(fullPath);
				if (!dir.exists())
					dir.mkdirs();
				for (int i = 0; i < assets.length; ++i) {
					copyFileOrDir(path + "/" + assets[i]);
				}
			}
		} catch (Exception ex) {
			// Rethrowing stops the whole walk at the first failure; files already copied stay and
			// are skipped on the next run.
			Log.e("tag", "I/O Exception", ex);
			throw ex;
		}
	}

	public void copyFile(String filename) throws Exception {
		InputStream in = null;
		OutputStream out = null;
		String newFileName = null;
		try {
			newFileName = ExternalStorageTool.MainExternalStoragePath + "/" + filename;
			File file = new File(newFileName);
			// Existing files are never overwritten. An asset with a changed body but the same name
			// keeps the old copy. The copy is written beside it and renamed only once complete, so a
			// copy cut short never leaves a file under the final name.
			if (!file.exists()) {
				Log.d("XXX", "newFileName  " + newFileName);
				in = mAssetManager.open(filename);

				out = new FileOutputStream(newFileName + ".part");

				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;
				if (!new File(newFileName + ".part").renameTo(file)) {
					throw new IOException("Cannot rename " + newFileName + ".part");
				}
			} else {
				Log.d("XXX", "newFileName   EXISTS " + newFileName);
			}
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
			throw e;
		}

	}

	public void copyEffects() {
		// The flag is set only after the whole tree copied without an exception, so a failed run
		// is retried on the next call.
		if (!mConfig.getBoolean("copyEffectsSuccess", false)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						copyFileOrDir("resource");
						SharedPreferences.Editor e = mConfig.edit();
						e.putBoolean("copyEffectsSuccess", true);
						e.commit();
					} catch (Exception e) {

					}
				}
			}).start();
		}
	}

	public void copyEffectsAndUnZip() {
		final File resourseFile = new File(ExternalStorageTool.MainExternalStoragePath + "/resource/template/none/");
		// Both the flag and the unpacked marker directory are needed; if that directory was
		// removed, the archive is copied and unpacked again.
		if (mConfig.getBoolean("copyEffectsSuccess", false) && resourseFile.exists()) {
			ResourceLoadTool.getInstance(mContext).loadResourceFormNet();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!resourseFile.exists()) {
							resourseFile.mkdirs();
						}
						copyFileOrDir("resource.zip");
						String ZipFileName = ExternalStorageTool.MainExternalStoragePath + "/resource.zip";
						String UnZipLocation = ExternalStorageTool.MainExternalStoragePath + "/";
						Decompression dec = new Decompression(ZipFileName, UnZipLocation);
						// unzip
						Log.d("XXX", "Decompression");

						dec.UnZip();
						Log.d("XXX", "Decompression  FINISH");
						// The archive is deleted only after a successful unpack; if unpacking
						// throws, it stays and the flag remains unset.
						File f = new File(ZipFileName);
						if (f.exists()) {
							f.delete();
						}
						SharedPreferences.Editor e = mConfig.edit();
						e.putBoolean("copyEffectsSuccess", true);
						e.commit();

						ResourceLoadTool.getInstance(mContext).loadResourceFormNet();
					} catch (Exception e) {

					}
				}
			}).start();
		}

	}

	/**
	 * Deletes depth-first, removing files directly and directories after their children. A path
	 * that is neither a file nor a directory is ignored, and delete results are not checked.
	 */
	public static void delete(File f) {
		if (f.isFile()) {
			f.delete();
			return;
		}

		if (f.isDirectory()) {
			File[] childFile = f.listFiles();
			if (childFile == null || childFile.length == 0) {
				f.delete();
				return;
			}
			for (int i = 0; i < childFile.length; i++) {
				delete(childFile[i]);
			}
			f.delete();
		}
	}
}
