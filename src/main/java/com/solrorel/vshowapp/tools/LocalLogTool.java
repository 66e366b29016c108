/*
 * Appends debug text to a log file on the device, one line per input line, without blocking the
 * caller. log picks a storage root, makes sure the ivy/deviceLog directory and deviceLog.log
 * exist, and then queues a Handler on a fixed thread pool. The Handler locks the file object while
 * it appends. Nothing is written unless ConfigurationTools reports debug mode.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.os.Environment;

import com.solrorel.vshowapp.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地log工具
 */
public class LocalLogTool {
	private static LocalLogTool mLetvLogTool = null;
	private final String FILE_NAME = "deviceLog.log";
	private File file = null;
	private final int POOL_SIZE = 3;
	private int cpuNums;
	private ExecutorService executor;

	public LocalLogTool() {
		cpuNums = Runtime.getRuntime().availableProcessors();
		// The pool has three threads per processor, e.g. 4 cores give 12 threads.
		executor = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);
	}

	public synchronized static LocalLogTool getInstance() {
		if (mLetvLogTool == null) {
			mLetvLogTool = new LocalLogTool();
		}
		return mLetvLogTool;
	}

	public void log(String data) {
		// 只有在debug的状态下才进行log
		if (ConfigurationTools.isDebug()) {
			String mPath = "";
			// Without mounted external storage, the log goes under the app's private update
			// directory; otherwise it goes under the external storage root.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mPath = MainApplication.get()
						.getDir("update", Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE).getPath();
			} else {
				// 使用sdcard路径
				mPath = Environment.getExternalStorageDirectory().getPath();
			}
			// 创建file
			File dir = new File(mPath + "/ivy/deviceLog/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// file is reassigned on every call, and Handler reads this field when it runs.
			file = new File(dir, FILE_NAME);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				executor.execute(new Handler(data));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理log的处理类
	 */
	class Handler implements Runnable {

		private String data;

		public Handler(String data) {
			this.data = data;
		}

		@Override
		public void run() {
			synchronized (file) {
				BufferedReader reader = null;
				try {
					// Data is split on line breaks and each line is appended with CRLF, so "a\nb"
					// writes "a\r\nb\r\n" and an empty string writes nothing.
					reader = new BufferedReader(new StringReader(data));
					FileWriter fileWriter = new FileWriter(file, true);

					String line = "";
					while ((line = reader.readLine()) != null) {
						// 写入到文件
						fileWriter.write(line);
						fileWriter.write("\r\n");
					}
					reader.close();
					fileWriter.flush();
					fileWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}
}
