/*
 * Extracts zip archives into a folder, either through an instance bound to one archive and target
 * or through the static unzip helper. Both walk the entries with ZipInputStream and reject any
 * entry whose canonical path falls outside the target. They create folders as needed and copy file
 * data in 1024-byte chunks. The instance path rethrows failures, while the static path only logs
 * them.
 */
package com.solrorel.vshowapp.tools;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompression {
	private String _zipFile;
	private String _location;
	private int UnZipSize;
	private int ZipFileMax;
	/**
	 * Entry paths are built by plain concatenation, so the location must end with a separator:
	 * "/data/out" plus "a.txt" gives "/data/outa.txt", which the containment check rejects.
	 */
	public Decompression(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;
		_dirChecker("");
	}
	public void UnZip() throws Exception {
		try {
			BufferedInputStream fin=new BufferedInputStream(new FileInputStream(_zipFile));
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			byte[] buf=new byte[1024];
			int n=0;
			Log.v("Test", "ZipFileMax:"+ZipFileMax);
			while ((ze = zin.getNextEntry()) != null) {
				File entryFile = new File(_location + ze.getName());
				// Canonicalising resolves ".." segments, and appending the separator stops a
				// sibling such as "/data/out2" from passing as inside "/data/out".
				if (!entryFile.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
					throw new IOException("Entry outside the target folder: " + ze.getName());
				}
				if(ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {
					// Parent folders are created because a file entry can come before its folder
					// entry, or without one.
					entryFile.getParentFile().mkdirs();
					BufferedOutputStream fout=new BufferedOutputStream(new FileOutputStream(entryFile));          
					while ((n=zin.read(buf,0,1024))>0){
						fout.write(buf,0,n);
						UnZipSize=UnZipSize+n;
					}  
					zin.closeEntry();
					fout.close();
				}
			}
			zin.close();
		} catch(Exception e) {
			Log.e("Test", "unzip", e);
			throw e;
		}
	}
	
	
		private static int BUFFER_SIZE = 1024;
		public static void unzip(String zipFileName, String targetDir) throws Exception
		{
			int BUFFER  = BUFFER_SIZE;
			String strEntry; // 保存每个zip的条目名称
			try
			{
				BufferedOutputStream dest = null; // 缓冲输出流
				FileInputStream fis ;
				ZipInputStream zis ;
				ZipEntry entry; // 每个zip条目的实例
				// The trailing slash is added here, so the concatenation and containment check
				// work whether or not the caller supplied it.
				if (!targetDir.endsWith("/"))
				{
					targetDir += "/";
				}
				File f = new File( targetDir);
				f.mkdirs();
				fis = new FileInputStream(zipFileName);
				zis = new ZipInputStream(new BufferedInputStream(fis, BUFFER));
	
				try
				{
					while ((entry = zis.getNextEntry()) != null)
					{
						
						strEntry = targetDir + new String(entry.getName().getBytes());
						
						File entryFile = new File(strEntry);
						if (!entryFile.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
							throw new IOException("Entry outside the target folder: " + entry.getName());
						}
						File entryDir;
						if (entry.isDirectory())
						{
							if (entryFile.isDirectory() == false)
							{
								entryFile.mkdirs();
							}
						}
						else
						{
							entryDir = entryFile.getParentFile();
							if (entryDir != null && entryDir.isDirectory() == false)
							{
								entryDir.mkdirs();
							}
		
							int count;
							byte data[] = new byte[BUFFER];
							// 写出文件
							FileOutputStream out = new FileOutputStream(entryFile, false);
							dest = new BufferedOutputStream(out, BUFFER);
							try
							{
								// read returns -1 at the end of the current entry, not of the
								// archive; closeEntry then advances to the next entry.
								while ((count = zis.read(data, 0, BUFFER)) != -1)
								{
									dest.write(data, 0, count);
								}
								zis.closeEntry();
							}
							finally
							{
								dest.flush();
								dest.close();
							}
						}
					}
				}
				finally
				{
					zis.close();
				}
				 
			}
			catch (Exception e)
			{
				// Errors are only logged here, so the method returns normally even when extraction
				// stops part way.
				Log.e("XXX","Unzip exception",e);
			}
		}

	/**
	 * Creates the folder under _location when it is not already a directory; an empty name creates
	 * the target folder itself.
	 */
	private void _dirChecker(String dir) {
		File f = new File(_location + dir);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
