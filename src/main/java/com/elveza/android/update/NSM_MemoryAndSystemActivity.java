/*
 * A debug screen for this app's memory and logs. It toggles a heap-usage watchdog and a full-log
 * service, dumps the heap, runs GC, exports ANR files and the stock database, and shows memory
 * figures. Both toggles persist as marker files under LogPaths.rootPath, and the static handlers
 * read those markers each time they run. The memory handler re-posts itself every 10 seconds while
 * its marker exists. It warns with a dialog when used heap exceeds memoryWarningRatio times the
 * memory class, and muteUntil suppresses that dialog after a snooze or a successful dump. The
 * full-log handler starts or stops FullLogService according to msg.what.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.DropBoxManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.debug.memory.MemoryDumper;
import com.elveza.android.util.ActivityStack;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppForegroundUtil;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.ServiceUtil;
import com.elveza.android.util.StorageUtil;
import com.elveza.android.util.log.LogPaths;
import com.elveza.android.util.log.Logger;
import com.elveza.logservice.FullLogService;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.text.NumberFormat;

public class NSM_MemoryAndSystemActivity extends Activity {
	/**
	 * Multiplier applied to getMemoryClass(). With a 192 MB class and 1.3, the warning fires above
	 * 249.6 MB of used heap.
	 */
	static float memoryWarningRatio = 1.3f;

	/**
	 * Wall-clock time in ms before which the warning dialog is suppressed. The initial 0 means no
	 * suppression, because the current time is always past it.
	 */
	public static long muteUntil = 0;

	/**
	 * Suppression after choosing the later-reminder button: 2 gives 2*60*1000 = 120000 ms.
	 */
	public static int snoozeMinutes = 2;

	/**
	 * Suppression after a successful dump: 60 gives 3600000 ms.
	 */
	public static int dumpMuteMinutes = 60;

	// 内存监控Handler
	public static Handler memoryMonitorHandler = new Handler() {
		// Runs one check. Every path except the marker-off return ends by scheduling the next
		// check, so polling ends only when mem-mon is absent or stopMemoryMonitor removes the
		// pending message.
		@Override
		public void handleMessage(Message msg) {

			ActivityManager alarmAm = (ActivityManager) AppContextHolder
					.getContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			int memoryClass = alarmAm.getMemoryClass();
			alarmAm.getLargeMemoryClass();

			// Used Java heap in bytes is allocated minus free. The memory class is in MB, hence
			// the 1024*1024 scaling in the comparison below.
			float heapSize = Runtime.getRuntime().totalMemory()
					- Runtime.getRuntime().freeMemory();
			boolean isForeground, isMemMonOn;
			isForeground = AppForegroundUtil
					.isForeground(AppContextHolder.getContext());
			isMemMonOn = isMarkerSet("mem-mon");
			// The log line is written before the marker test, so the state is recorded even when
			// monitoring is off.
			Logger.log("memoryMonitorHandler"
					+ "[" + (isMemMonOn ? "on" : "off") + "]",
					"[" + (isForeground ? "foreground" : "background") + "]used:"
							+ formatMb((double) (heapSize / 1024 / 1024))
							+ "MB, warning["
							+ memoryWarningRatio
							+ "]"
							+ formatMb(memoryWarningRatio
									* memoryClass) + "/"
							+ memoryClass + "MB");
			if (!isMemMonOn)
				return;

			// In the background, under a dialog activity, or inside the mute window, the warning
			// is skipped but polling continues.
			if (!isForeground) {
				scheduleNextCheck();
				return;
			}
			String currentActivityClassname = ActivityStack.getTopActivityName();
			boolean isDialogOnTop=false;
			// Matches by substring on the top activity's class name, so any class whose name
			// contains DialogActivity counts, and the warning is not stacked over it.
			if(currentActivityClassname!=null && currentActivityClassname.contains("DialogActivity"))
				isDialogOnTop=true;
			if (isDialogOnTop) {
				scheduleNextCheck();
				return;
			}
			// A negative difference means now is still before muteUntil.
			if (System.currentTimeMillis() - muteUntil < 0) {
				scheduleNextCheck();
				return;
			}

			// Worked case: class 256 MB and ratio 1.3 give a threshold of 332.8 MB, which is
			// 348966092.8 bytes.
			if (heapSize > memoryWarningRatio * memoryClass * 1024 * 1024) {
				DialogUtil
						.showDialog(
								"警告——内存占用过高",
								"APP内存占用量已达 " + formatMb(heapSize / 1024 / 1024)
										+ "MB，可能存在内存泄漏，建议“Dump内存”后提交给开发人员分析！",
								"稍后提醒", "Dump内存", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Snooze: mute for snoozeMinutes from the moment of the
										// click.
										muteUntil = System.currentTimeMillis()
												+ snoozeMinutes * 60 * 1000;
										dialog.dismiss();
									}

								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Mutes only after a successful dump. A failed dump leaves
										// muteUntil unchanged, so the warning can return on the
										// next check.
										boolean isSucc = dumpMemory();
										if (isSucc) {
											muteUntil = System
													.currentTimeMillis()
													+ dumpMuteMinutes * 60 * 1000;
										}
										dialog.dismiss();
									}

								});
			}
			scheduleNextCheck();
		}

		private void scheduleNextCheck() {
			// Uses what 0 with a 10000 ms delay, matching the removeMessages(0) calls in
			// startMemoryMonitor and stopMemoryMonitor.
			memoryMonitorHandler.sendEmptyMessageDelayed(0, 10 * 1000);
		}
	};

	// 全量日志Handler
	public static Handler fullLogHandler = new Handler() {
		// what 1 starts FullLogService, what 0 stops it, and any other value only logs. The
		// full-log marker is read here only for the log line; gating on it happens in
		// startFullLog.
		@Override
		public void handleMessage(Message msg) {
			boolean isForeground, isMemMonOn;
			isForeground = AppForegroundUtil
					.isForeground(AppContextHolder.getContext());
			isMemMonOn = isMarkerSet("full-log");
			Logger
					.log("fullLogHandler[" + (isMemMonOn ? "on" : "off") + "]",
							"[" + (isForeground ? "foreground" : "background") + "]");

			Intent intent = new Intent();
			intent.setClass(AppContextHolder.getContext(), FullLogService.class);
			if (msg.what == 1) {
				ServiceUtil.startService(AppContextHolder.getContext(),intent);
			} else if (msg.what == 0) {
				AppContextHolder.getContext().stopService(intent);
			}
		}
	};

	/**
	 * Binds the views and click handlers, then starts the memory monitor unconditionally. The
	 * first check returns at once if mem-mon is not set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nsm_memory_system);
		memoryWarningButton = (Button) findViewById(R.id.button_memory_warning);
		fullLogButton = (Button) findViewById(R.id.button_full_log);
		memoryDumpButton = (Button) findViewById(R.id.button_memory_dump);
		gcButton = (Button) findViewById(R.id.button_gc);
		dumpAnrButton = (Button) findViewById(R.id.button_dump_anr);
		systemInfoView = (TextView) findViewById(R.id.system_info);
		exportStockDbButton = (Button) findViewById(R.id.button_export_stock_db);
		updateStockDataButton=(Button) findViewById(R.id.button_update_stock_data);

		memoryWarningButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickFeedback.disableTemporarily(view, 1000);
				// The marker file is the source of truth: the toggle reads it, flips it, then
				// starts or stops the matching loop. Clearing the marker before stopping also ends
				// a check that is running at that moment.
				if (isMarkerSet("mem-mon")) {
					setMarkerFile(false, "mem-mon");
					stopMemoryMonitor();
				} else {
					setMarkerFile(true, "mem-mon");
					startMemoryMonitor();
				}
				refreshStatus();
			}
		});

		fullLogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickFeedback.disableTemporarily(view, 1000);
				if (isMarkerSet("full-log")) {
					setMarkerFile(false, "full-log");
					stopFullLog();
				} else {
					setMarkerFile(true, "full-log");
					startFullLog();
				}
				refreshStatus();
			}
		});

		systemInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshStatus();
			}
		});

		memoryDumpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickFeedback.disableTemporarily(view, 2000);
				dumpMemory();
			}
		});

		gcButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.gc();
			}
		});

		dumpAnrButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickFeedback.disableTemporarily(view, 3000);
				// Tombstone export runs only after the ANR export succeeds, and its result is not
				// shown to the user.
				boolean isSucc = exportAnrLog();
				if (isSucc) {
					DialogUtil.showToast("导出ANR日志成功！");
					exportTombstones();
				} else {
					DialogUtil.showToast("导出ANR日志失败！");
				}
			}
		});

		updateStockDataButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				StockDataBaseHelper.updateStockTableDataFromZero();
			}
		});
		
		exportStockDbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.showToast("开始导出码表至目录/sdcard/eastmoney...");
				final String sourcePath = getFilesDir().getAbsolutePath() + File.separator + "stock_info.db";
				final String targetPath = StorageUtil.getExternalRootDir() + File.separator + "eastmoney" + File.separator + "stock_info.db";
				
				// The copy runs on a worker thread; false from copyFile and any exception each map
				// to their own failure toast.
				EMThreadFactory.newThread().start(new Runnable() {
					@Override
					public void run() {
						try {
							if (IOUtil.copyFile(sourcePath, targetPath)) {
								DialogUtil.showToast("导出完成");
							} else {
								DialogUtil.showToast("导出失败");
							}
						} catch (Exception e) {
							DialogUtil.showToast("导出异常");
						}
					}
				});				
			}
		});

		startMemoryMonitor();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes on every resume so marker changes made elsewhere show up.
		refreshStatus();
	}

	private Button memoryWarningButton;
	private Button fullLogButton;
	private Button memoryDumpButton;
	private Button gcButton;
	private Button dumpAnrButton;
	private TextView systemInfoView;
	private Button exportStockDbButton;
	private Button updateStockDataButton ;

	/**
	 * Rebuilds both toggle labels from the marker files and prints heap and PSS figures. Runtime
	 * values are bytes divided by 1048576, while Debug.MemoryInfo fields are KB divided by 1024.0.
	 * For example, dalvikPss 20480 shows as 20.000 MB.
	 */
	private void refreshStatus() {
		if (isMarkerSet("mem-mon")) {
			memoryWarningButton.setText(Html
					.fromHtml("内存监控<font color=#FF0000> ON </font>[点击关闭]"));
		} else {
			memoryWarningButton.setText(Html
					.fromHtml("内存监控<font color=#888888> OFF </font>[点击开启]"));

		}
		if (isMarkerSet("full-log")) {
			fullLogButton.setText(Html
					.fromHtml("全量日志<font color=#FF0000> ON </font>[点击关闭]"));
		} else {
			fullLogButton.setText(Html
					.fromHtml("全量日志<font color=#888888> OFF </font>[点击开启]"));

		}

		android.os.Debug.MemoryInfo meminfo = new android.os.Debug.MemoryInfo();
		ActivityManager acm = (ActivityManager) AppContextHolder
				.getContext().getSystemService(
						Context.ACTIVITY_SERVICE);

		float totalMemory = (float) Runtime.getRuntime().totalMemory();
		float freeMemory = (float) Runtime.getRuntime().freeMemory();

		android.os.Debug.getMemoryInfo(meminfo);

		String message = "----------内存信息---------" + '\n' + "已用："
				+ formatMb((totalMemory - freeMemory) / 1048576) + "MB\n"
				+ "剩余：" + formatMb(freeMemory / 1048576) + "MB\n" + "分配："
				+ formatMb(totalMemory / 1048576) + "MB\n\n" + "警告："
				+ formatMb(memoryWarningRatio * acm.getMemoryClass())
				+ "MB\n" + "限制：" + acm.getMemoryClass() + "MB\n"
				+ "最大："  + acm.getLargeMemoryClass() + "MB\n"
				+ ("D-PrvtDirty：" + formatMb(meminfo.dalvikPrivateDirty / 1024.0)
						+ "MB\n")
				+ ("PSS[MB]："
						+ "[Dalvik: " + formatMb(meminfo.dalvikPss / 1024.0)
						+ "][Native: " + formatMb(meminfo.nativePss / 1024.0)
						+ "][Other: " + formatMb(meminfo.otherPss / 1024.0)
						+ "]" + "\n");
		systemInfoView.setText(message);

	}

	/**
	 * 设置全局标志文件是否存在
	 * 
	 * @param isSet
	 *            是否存在
	 * @param name
	 *            文件名称
	 */
	public static boolean setMarkerFile(boolean isSet, String name) {
		// Returns false when external storage is not mounted or the root folder cannot be created.
		// Clearing deletes the marker and returns true without checking the delete result. Setting
		// a marker that already exists returns true without touching it.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		File markerFile = new File(LogPaths.rootPath);
		if (markerFile.exists() == false && markerFile.mkdirs() == false) {
			return false;
		}
		markerFile = new File(LogPaths.rootPath, name);
		if (isSet == false) {
			markerFile.delete();
			return true;
		}
		if (markerFile.exists() == false) {
			try {
				return markerFile.createNewFile();
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断全局标志文件是否存在
	 */
	public static boolean isMarkerSet(String name) {
		File markerFile = new File(LogPaths.rootPath, name);
		if (markerFile.exists() == true) {
			return true;
		}
		return false;
	}

	/**
	 * Shared formatter that always prints exactly three decimals using the default locale, e.g.
	 * 12.5 becomes 12.500 and, in a US locale, 1234.5 becomes 1,234.500.
	 */
	private static NumberFormat numberFormat = NumberFormat.getInstance();
	static {
		numberFormat.setMaximumFractionDigits(3);
		numberFormat.setMinimumFractionDigits(3);
	}

	private static String formatMb(double n) {
		return numberFormat.format(n);
	}

	public static void startMemoryMonitor() {
		// Removing first keeps a single pending check, so repeated starts do not create parallel
		// polling chains.
		memoryMonitorHandler.removeMessages(0);
		memoryMonitorHandler.sendEmptyMessage(0);
	}

	public static void stopMemoryMonitor() {
		// Only drops the pending message; a check already running reschedules itself unless the
		// marker has been cleared first.
		memoryMonitorHandler.removeMessages(0);
	}

	public static void startFullLog() {
		// Does nothing unless the full-log marker exists. Pending start and stop messages are
		// cleared so only the latest request is delivered.
		if (!isMarkerSet("full-log"))
			return;
		fullLogHandler.removeMessages(0);
		fullLogHandler.removeMessages(1);
		fullLogHandler.sendEmptyMessage(1);
	}

	public static void stopFullLog() {
		// The stop request is sent regardless of the marker.
		fullLogHandler.removeMessages(0);
		fullLogHandler.removeMessages(1);
		fullLogHandler.sendEmptyMessage(0);
	}

	/**
	 * 导出内存Dump文件
	 * 
	 * @return 是否成功
	 */
	private static boolean dumpMemory() {
		// Shows the outcome as a toast itself; callers use the return value only to decide on
		// muting.
		boolean isSucc =MemoryDumper.dumpHeap();
		if (isSucc) {
			DialogUtil.showToast("dump内存成功!");
		} else {
			DialogUtil.showToast("dump内存失败!");
		}
		return isSucc;
	}

	/**
	 * 导出ANR日志
	 * 
	 * @return 是否成功
	 */
	private static boolean exportAnrLog() {
		// Copies the files directly inside /data/anr into an anr folder under LogPaths.rootPath.
		return exportDirOrFileToDir2("ANR_LOG", "/data/anr", new File(LogPaths.rootPath,
				"anr").getAbsolutePath());
	}

	/**
	 * 导出Tombstones日志(Dropbox)
	 * 
	 * @return 是否成功
	 */
	private static boolean exportTombstones() {
		try {
			new File(LogPaths.rootPath, "tombstones");

			DropBoxManager manager = (DropBoxManager) AppContextHolder.getContext()
					.getSystemService(Context.DROPBOX_SERVICE);
			long startTime = System.currentTimeMillis() - 1471228928L;
			// Walks the DropBox entries after startTime, advancing startTime to each entry's
			// timestamp so getNextEntry returns the following one. Each entry is read up to 1024
			// chars and then closed.
			while (true) {
				DropBoxManager.Entry entry = manager.getNextEntry(null, startTime);
				if (entry == null)
					break;
				startTime = entry.getTimeMillis();
				entry.getText(1024);
				entry.close();
			}

			return true;
		} catch (Exception e) {
			// Any exception is logged and reported as false.
			Logger.logException("Tombstones_LOG",
					"error in exportTombstonesLog", e);
			return false;
		}
	}

	/**
	 * 拷贝某日志目录或日志文件到另一个导出目录（一般是sdcard相应目录）
	 * 
	 * @param tag
	 *            用于组织Log信息
	 * @param sourceDirOrFilePath
	 *            输入目录或文件路径
	 * @param exportDirPath
	 *            输出目录路径
	 * @return 是否成功
	 */
	private static boolean exportDirOrFileToDir2(String tag,
			String sourceDirOrFilePath, String exportDirPath) {
		try {
			if (ensureExportDir(tag, exportDirPath) == false) {
				return false;
			}
			File srcDirOrFile = new File(sourceDirOrFilePath);
			if (srcDirOrFile.exists() == false) {
				Logger
						.logError(tag, "sourceDirOrFilePath not exists!"
								+ sourceDirOrFilePath);
				return false;
			}
			// The result is true only if every copy succeeds, and &= keeps looping after a failure
			// so the remaining files are still tried. Subdirectories are skipped, and an empty
			// directory yields true. If listFiles returns null, the resulting exception is caught
			// and reported as false.
			boolean isSucc = true;
			if (srcDirOrFile.isFile()) {
				// 拷贝单个文件
				String dstPath = new File(exportDirPath, srcDirOrFile.getName())
						.getAbsolutePath();
				isSucc = IOUtil.copyFile(srcDirOrFile.getAbsolutePath(), dstPath);
			} else {
				// 拷贝目录下的所有文件(不包括子目录)
				for (File f : srcDirOrFile.listFiles()) {
					if (f.isFile()) {
						String dstPath = new File(exportDirPath, f.getName())
								.getAbsolutePath();
						isSucc &= IOUtil.copyFile(f.getAbsolutePath(), dstPath);
					}
				}
			}
			return isSucc;
		} catch (Exception e) {
			Logger.logException(tag, "error when export exportDirOrFileToDir("
					+ sourceDirOrFilePath + ", " + exportDirPath + ")", e);
			return false;
		}
	}

	/**
	 * 确保导出目录存在且可用
	 * 
	 * @param tag
	 *            用于组织Log信息
	 * @param exportDirPath
	 *            导出路径
	 * @return 目录是否存在且可用
	 */
	private static boolean ensureExportDir(String tag, String exportDirPath) {

		boolean sdCardExists = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (!sdCardExists) {
			Logger.logError(tag, "sdCardExists=false");
			return false;
		}

		File exportDir = new File(exportDirPath);
		if (exportDir.exists() == false && exportDir.mkdirs() == false) {
			Logger.logError(tag, exportDir + " invalid-1!");
			return false;
		}
		// Catches an existing path that is a plain file, since mkdirs is only attempted when the
		// path does not exist.
		if (!exportDir.isDirectory() || !exportDir.exists()) {
			Logger.logError(tag, exportDir + " invalid-2!");
			return false;
		}
		return true;
	}

}
