/*
 * Resolves and creates the app's storage folders under an external-storage base, and reads,
 * writes, sizes and deletes files in them. Every root-path method asks getSDPath for the base,
 * appends a fixed subfolder, and creates it with mkdirs if it is missing, so just asking for a
 * path can create directories. getSDPath uses primary external storage when it is mounted, and
 * otherwise the first non-removable volume found by reflection in getStoragePath. The per-file
 * path methods join a root with a caller-supplied name. saveErrorStr checks freeSpaceOnSd and
 * mount state before it writes.
 */
package com.telvetro.huatest.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import com.telvetro.huatest.application.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("SdCardPath")
public class CacheFileUtils {
	private static final String TAG = "CacheFileUtils";
	public static final int cropsize = 300;
	public static final int watersize = 600;
	/* Action take pictures */
	public static final int TAKE_PICTURE = 3;
	/* Access to the album pictures request code */
	public static final int REQUEST_ALBUM = 4;
	/* The album returns the results of acquisition pictures */
	public static final int PHOTO_ALBUM_REQUEST = 5;
	/**
	 * Threshold in MiB below which saveErrorStr writes nothing.
	 */
	public static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
	/**
	 * Bytes in one mebibyte, 1,048,576, used to turn byte counts into MiB.
	 */
	private static int BYTE_TO_MIB = 1024 * 1024;
	private static final String KEY_SDCARD = "/sdcard";
	/**
	 * Lock object for deleteLocalCacheImage; other code must synchronize on this same array if its
	 * work must not overlap those deletions.
	 */
	private static byte[] readDeleteSynckey = new byte[0];

	/**
	 * Builds the path through getPhotosPath, so the photos root is created even when the answer is
	 * false.
	 */
	public static boolean checkImagesExist(String filename) {
		return new File(getPhotosPath(filename)).exists();
	}

	/**
	 * 删除文件夹下面的文件
	 * 
	 * @param src
	 */
	public static void delAllFile(String src) {
		// Only the contents of src are removed and src itself stays. listFiles returns null for a
		// plain file, a missing path or an unreadable folder, so those inputs delete nothing.
		File file = new File(src);
		File[] files = file.listFiles();
		if (files != null) {
			for (File ff : files) {
				// Folders are emptied recursively first because File.delete only removes an empty
				// directory.
				if (ff.isDirectory()) { // 判断是文件还是文件夹
					delAllFile(ff.getAbsolutePath()); // 获取绝对路经
					try {
						ff.delete();
					} catch (Exception e) {
					}
				} else {
					if (ff.exists()) {
						// For a plain file this recursive call finds no children and returns at
						// once; the delete below does the work.
						delAllFile(ff.getAbsolutePath());
						try {
							ff.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	public static void deleteLocalCacheImage(File file) {
		synchronized (readDeleteSynckey) {
			file.delete();
		}

	}

	/**
	 * 返回sd以m为单位 离儿 还能用多少。
	 * 
	 * @return
	 */
	public static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Block count times block size gives free bytes, and both are widened to double first so
		// the product cannot overflow int. Example: 2,560 blocks of 4,096 bytes is 10,485,760
		// bytes, which divides to 10.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / BYTE_TO_MIB;
		// The cast truncates, so 10.9 MiB reports as 10.
		return (int) sdFreeMB;
	}

	public static String getCacheImagePath(String filename) {
		return getCacheImageRootPath() + File.separator + filename;
	}

	/**
	 * Yields <base>/hiart/caches/images; the literal forward slash in the last segment matches
	 * File.separator on Android.
	 */
	public static String getCacheImageRootPath() {

		StringBuffer path = new StringBuffer();
		String rootpath = CacheFileUtils.getSDPath();
		path.append(rootpath);
		path.append(File.separator);
		path.append("hiart");
		path.append(File.separator);
		path.append("caches/images");
		File file = new File(path.toString());
		// mkdirs also creates missing parents such as hiart. Its result is not checked, so the
		// path is returned even if creation failed.
		if (!file.exists() || file.getAbsoluteFile() == null) {
			file.mkdirs();
		}
		return path.toString();
	}

	public static String getCacheStrPath(String filename) {
		return getCacheStrRootPath() + File.separator + filename;
	}

	public static String getCacheStrRootPath() {
		StringBuffer path = new StringBuffer();
		String rootpath = CacheFileUtils.getSDPath();
		path.append(rootpath);
		path.append(File.separator);
		path.append("hiart");
		path.append(File.separator);
		path.append("caches/files");
		File file = new File(path.toString());
		if (!file.exists() || file.getAbsoluteFile() == null) {
			file.mkdirs();
		}
		return path.toString();
	}

	/**
	 * 这起码用 m 表示
	 * 
	 * @param fileSize
	 * @return
	 */
	public static float getFileSizeForMB(long fileSize) {
		// Float division, so 1,572,864 bytes gives 1.5.
		return (float) fileSize / BYTE_TO_MIB;
	}

	/**
	 * Size in KB of a file, or of everything under a folder.
	 */
	public static long getFolderSize(File file) {
		// Integer division truncates, so 1,500 bytes reports as 1 KB.
		return sizeOf(file) / 1024;
	}

	private static long sizeOf(File file) {
		File[] files = file.listFiles();
		// A null listing means a plain file or an unlistable path, whose own length is the base
		// case; folders add up their children recursively.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += sizeOf(f);
		}
		return size;
	}

	public static String getLogPath(String filename) {
		return getLogRootPath() + File.separator + filename;
	}

	public static String getLogRootPath() {
		StringBuffer path = new StringBuffer();
		String rootpath = CacheFileUtils.getSDPath();
		path.append(rootpath);
		path.append(File.separator);
		path.append("hiart");
		path.append(File.separator);
		path.append("logs");
		File file = new File(path.toString());
		if (!file.exists() || file.getAbsoluteFile() == null) {
			file.mkdirs();
		}
		return path.toString();
	}

	public static String getPhotosPath(String filename) {
		return getPhotosRootPath() + File.separator + filename;
	}

	public static String getPhotosRootPath() {
		StringBuffer path = new StringBuffer();
		String rootpath = CacheFileUtils.getSDPath();

		path.append(rootpath);
		path.append(File.separator);
		path.append("hiart");
		path.append(File.separator);

		path.append("photos");

		File file = new File(path.toString());
		if (!file.exists() || file.getAbsoluteFile() == null) {
			file.mkdirs();
		}

		return path.toString();
	}

	public static String getSDImagePath(String filename) {
		return getSDImageRootPath() + File.separator + filename;
	}

	public static String getSDImageRootPath() {
		StringBuffer path = new StringBuffer();
		String rootpath = CacheFileUtils.getSDPath();
		path.append(rootpath);
		path.append(File.separator);
		path.append("hiart");
		path.append(File.separator);
		path.append("sdimages");
		File file = new File(path.toString());
		if (!file.exists() || file.getAbsoluteFile() == null) {
			file.mkdirs();
		}
		return path.toString();
	}

	/**
	 * 获取SD卡root路径 如果没有SD卡则返回不可移除存储的路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = isSDCardAvaiable();
		// Only MEDIA_MOUNTED counts, so a read-only or absent card falls back to the internal
		// volume.
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			// Asks for the first non-removable volume, using the application instance as context.
			sdDir = new File(getStoragePath(MyApplication.getInstance(), false));
		}
		return sdDir.getPath();
	}

	/**
	 * Reads the volume list through reflection on StorageManager.getVolumeList and
	 * StorageVolume.getPath and isRemovable. Returns the path of the first volume whose removable
	 * flag equals is_removale. Returns null when none matches, or when one of the four caught
	 * reflection exceptions occurs, after printing its stack trace.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String getStoragePath(Context mContext, boolean is_removale) {

		// 使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
		StorageManager mStorageManager = (StorageManager) mContext
				.getSystemService(Context.STORAGE_SERVICE);
		Class<?> storageVolumeClazz = null;

		try {
			storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getVolumeList = mStorageManager.getClass().getMethod(
					"getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Object result = getVolumeList.invoke(mStorageManager);
			final int length = Array.getLength(result);
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean removable = (Boolean) isRemovable
						.invoke(storageVolumeElement);
				if (is_removale == removable) {
					return path;
				}
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getNewPicPath(Context context) {
		// File(parent, "/cache/") yields <storage>/hua10/cache, and setMkdir has already created
		// hua10.
		File parentFile = new File(CacheFileUtils.setMkdir(context),
				"/cache/");
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		// The name is the current time in milliseconds, so two calls within the same millisecond
		// return the same path.
		String filename = String.valueOf(System.currentTimeMillis());
		String path = parentFile.getPath() + File.separator + filename + ".png";
		return path;
	}

	/**
	 * Picks its base the same way as getSDPath, but uses the given context and a hua10 folder
	 * outside hiart. The path is returned whether or not mkdirs succeeded; the outcome is only
	 * logged.
	 */
	public static String setMkdir(Context context) {
		String filePath;
		boolean sdCardExist = isSDCardAvaiable();
		if (sdCardExist) {
			filePath = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "hua10";
		} else {
			filePath = getStoragePath(context, false) + File.separator
					+ "hua10";
		}
		File parentFile = new File(filePath);
		if (!parentFile.exists()) {
			Log.e("file",
					"文件不存在  创建文件    " + parentFile.mkdirs());
		} else {
			Log.e("file", "文件存在");
		}
		return filePath;
	}

	/**
	 * ----------------------------------------------
	 * 
	 * @return 上传图片路径
	 */
	public static String getUpLoadPhotosPath() {
		// The upload root plus a trailing separator, so callers can append a file name directly.
		StringBuffer path = new StringBuffer();
		path.append(getUpLoadPhotosRootPath());
		path.append(File.separator);
		LogUtils.e("p:" + path.toString());
		return path.toString();
	}

	public static String getUpLoadPhotosRootPath() {
		// Same base as the other roots; only existence is checked before mkdirs.
		String rootpath = CacheFileUtils.getSDPath();
		String path = rootpath + File.separator + "hiart"
				+ File.separator + "uplaod_photos";
		File parentFile = new File(path);
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		return path;
	}

	public static String getVoiceCachePath(String filename) {
		return getVoiceCacheRootPath() + File.separator + filename;
	}

	public static String getVoiceCacheRootPath() {
		StringBuffer path = new StringBuffer();
		String rootpath = CacheFileUtils.getSDPath();

		path.append(rootpath);
		path.append(File.separator);
		path.append("hiart");
		path.append(File.separator);
		path.append("caches/voicescache");

		File file = new File(path.toString());
		if (!file.exists()
				|| file.getAbsoluteFile() == null) {
			file.mkdirs();
		}
		return path.toString();
	}

	public static String getVoicePath(String filename) {
		return getVoicesRootPath() + File.separator + filename;
	}

	/**
	 * -------------------------------------<br>
	 * 
	 * 获取声音路径<br>
	 * 
	 * @return
	 */
	public static String getVoicesRootPath() {
		StringBuffer path = new StringBuffer();
		String rootpath = CacheFileUtils.getSDPath();
		path.append(rootpath);
		path.append(File.separator);
		path.append("hiart");
		path.append(File.separator);
		path.append("uplaod_voices");
		File file = new File(path.toString());
		if (!file.exists()
				|| file.getAbsoluteFile() == null) {
			file.mkdirs();
		}
		return path.toString();
	}

	/**
	 * --------------------------------------------------
	 * 
	 * 判断文件是否存在
	 * 
	 * @param urlpath
	 * @return
	 */
	public static boolean isExists(String urlpath) {
		File file = new File(urlpath);
		return file.exists();
	}

	public static boolean isSDCardAvaiable() {
		try {
			// Any exception from the state query is reported as not available.
			return (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED));
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * readLine strips line terminators and the pieces are joined with nothing between them. A file
	 * holding "a" and "b" on two lines yields "ab", and an empty file yields "".
	 */
	public static String readLocalCacheStr(String filepath) throws IOException {
		String cachestr = "";
		File urlFile = new File(filepath);
		InputStreamReader isr = null;
		isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		while ((line = br.readLine()) != null) {
			cachestr += line;
		}
		br.close();
		return cachestr;
	}

	public static void saveBitmapToSdcard(String savePath, Bitmap bitmap) {
		try {
			File saveFile = new File(savePath);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			// An existing file is truncated and overwritten, not appended to.
			FileOutputStream fos = new FileOutputStream(saveFile);
			try {
				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				// Closing in finally releases the stream even when compress or flush throws; the
				// outer catch then prints the error.
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveErrorStr(String path, String strbody) {
		// Skips writing when free space is under 10 MiB: 9 free returns early, and exactly 10
		// proceeds.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > CacheFileUtils.freeSpaceOnSd()) {
			LogUtils.d(TAG,
					"Low free space onsd, do not cache");
			return;
		}
		boolean sdCardExist = isSDCardAvaiable();
		// Writes only when external storage is mounted, whatever path is given.
		if (sdCardExist) {

			File saveFile = new File(path);
			try {
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}
				// An IOException from here on is caught and ignored, so the method returns
				// normally either way.
				FileOutputStream fos = new FileOutputStream(path);
				try {
					// getBytes uses the platform default charset, and the file is overwritten
					// rather than appended.
					fos.write(strbody.getBytes());
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (IOException e) {

			}
		}
	}
}
