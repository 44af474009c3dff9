/*
 * Caches bitmaps by URL in memory through weak references and mirrors each one to a JPEG file in
 * the cache directory named by the URL's MD5 hash. The memory side keeps a running byte total in
 * an access-ordered LinkedHashMap, so trimToSize can drop the least recently used entries once
 * that total passes maxSize. A memory miss falls through to the disk file, and a disk hit is put
 * back into memory, which also rewrites the file. The map is static and replaced by each
 * constructor call, while the counters and total belong to the instance; the methods that change
 * them synchronize on the instance.
 */
package com.bratatia.mzyx.helper;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;

import com.bratatia.mzyx.MyApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

class BitmapLruCache {

	/**
	 * Bit flags returned by contains; both bits set (value 3) means the URL is in the map and also
	 * has a row in the database table named by TABLE.
	 */
	public static final int NONE = 0;
	public static final int IN_MEMORY = (1 << 0);
	public static final int IN_DISK = (1 << 1);

	public static final String TABLE = "image";
	private static final String TAG = "BitmapLruCache";
	private static final int LOGLEVEL = 3;

	/**
	 * Defaults to one eighth of the VM's maximum heap; for a 64 MB heap that is 8,388,608 bytes.
	 */
	int maxSize = getDefaultLruCacheSize();
	private int size;
	private int putCount;
	private int evictionCount;
	private int hitCount;
	private int missCount;

	// 第一个String是url,第二个是CacheItem(WeakReference<Bitmap>)
	private static LinkedHashMap<String, CacheItem> map;
	

	/**
	 * A map entry: the weak reference lets the bitmap be collected while still mapped, and size
	 * records the byte count added to the total so exactly that amount is subtracted on removal or
	 * replacement.
	 */
	class CacheItem {

		WeakReference<Bitmap> refer;
		int size;

		public CacheItem(WeakReference<Bitmap> refer, int size) {
			super();
			this.refer = refer;
			this.size = size;
		}
	}

	public BitmapLruCache() {
		
		
		if (maxSize <= 0) {
			throw new IllegalArgumentException("Max size must be positive.");
		}
		// Initial capacity 0 and load factor 0.75 with access order, so every get moves an entry
		// to the end and iteration starts at the least recently used one, which trimToSize evicts
		// first.
		map = new LinkedHashMap<String, CacheItem>(0, 0.75f, true);// 要设置accessOrder为true
	}

	@TargetApi(11)
	private static class ActivityManagerHoneycomb {
		static int getLargeMemoryClass(ActivityManager activityManager) {
			return activityManager.getLargeMemoryClass();
		}
	}

	private static int calculateMemoryCacheSize() {
		ActivityManager am = (ActivityManager) MyApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean largeHeap = (MyApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
		int memoryClass = am.getMemoryClass();
		// With a 32 MB memory class the result is 32 * 1024 * 1024 / 5 = 6,710,886 bytes; the
		// large class replaces it only when the app requests a large heap on API 11 or later.
		if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			memoryClass = ActivityManagerHoneycomb.getLargeMemoryClass(am);
		}
		// Target ~20% of the available heap.
		return 1024 * 1024 * memoryClass / 5;
	}

	private static int getDefaultLruCacheSize() {

		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		final int cacheSize = maxMemory / 8;

		return cacheSize;
	}

	/**
	 * Returns the size of {@code value} in bytes.
	 * 
	 * @param value
	 *            the value to be put in the cache
	 * @return
	 */
	protected int sizeOf(Bitmap value) {
		// Row stride times height, e.g. a 100x100 ARGB_8888 bitmap has 400-byte rows and counts as
		// 40,000 bytes.
		return value.getRowBytes() * value.getHeight();
	}

	public Bitmap getBitmap(String url) {

		// On a memory miss getFromMemory already tries the disk file, so null here means neither
		// held the image.
		Bitmap bm = getFromMemory(url);
		if (bm != null) {
			return bm;// 内存中读到了，直接返回
		}
		return null;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		setToMemory(url, bitmap);
	}

	/**
	 * Returns the bitmap for {@code url} from memory if it is still
	 * referenced, otherwise tries to load it from the disk cache.
	 */
	public synchronized Bitmap getFromMemory(String url) {

		if (url == null) {
			throw new NullPointerException("key == null");
		}

		// The get also marks the entry as most recently used because the map is access-ordered.
		CacheItem item = map.get(url);// map中有url映射
		Bitmap mapValue = null;

		if (item != null) {

			WeakReference<Bitmap> reference = item.refer;
			// Entries made by setToMemory always hold a reference, so a collected bitmap shows up
			// as a null referent; such an entry stays mapped and counted in size until trimToSize
			// evicts it.
			if (reference != null) {

				mapValue = reference.get();

				if (mapValue != null) {
					// 内存中存在需要的数据
					hitCount++;// 成功命中
					
					Logger.info(LOGLEVEL, TAG, "getFromMemory_%d:" + url, size);
					
					return mapValue;
				}
			} else {
				// 引用为null，从map中删除
				__remove(url);
			}
		}
		// Every call that does not return a live bitmap counts as a miss, even when the disk then
		// supplies the image.
		missCount++;// 未成功命中
		mapValue = getFromDisk(url);// 可能是null，也可能是在disk中读到图片
		
		return mapValue;
	}

	/**
	 * 手工删除map中url映射
	 * 
	 */
	private void __remove(String key) {
		// The key must be mapped, since item is dereferenced without a null check; the item's own
		// recorded size is subtracted so the total stays consistent.
		CacheItem item = map.get(key);

		size -= item.size;
		map.remove(key);
		evictionCount++;
		Logger.info(LOGLEVEL, TAG, "remove:key=%s,GC=%d", key, item.refer == null ? 1
                : 0);
	}

	public int contains(String url) {
		synchronized (this) {
			int val = 0;
			// Only the presence of the map entry counts; the bitmap behind it may already have
			// been collected.
			if (map.get(url) != null) {
				val |= IN_MEMORY;
			}

			// The disk bit comes from a database lookup, not from checking the file that
			// getFromDisk reads.
			String fileName = __getFileNameInDiskCache(url);
			if (fileName != null) {
				val |= IN_DISK;
			}
			return val;
		}
	}

	/**
	 * 1.同步到内存 2.同步到disk
	 * 
	 */
	public void setToMemory(String url, Bitmap bitmap) {
		// Both arguments are checked before the lock is taken, so a null throws without touching
		// the counters.
		if (url == null || bitmap == null) {
			throw new NullPointerException("key == null || bitmap == null");
		}

		synchronized (this) {
			putCount++;
			// put returns the replaced item, whose size is taken back out: replacing a 40,000-byte
			// entry with a 30,000-byte one changes size by +30,000 then -40,000.
			size += sizeOf(bitmap);
			CacheItem item = map.put(url, new CacheItem(
					new WeakReference<Bitmap>(bitmap), sizeOf(bitmap)));
			if (item != null) {
				size -= item.size;
			}
			Logger.info(LOGLEVEL, TAG, "setToMemory_%d:" + url, size);
			// The disk write happens inside the lock on every put, including puts made by
			// getFromDisk right after reading the same file.
			setToDisk(url, bitmap);
			// Trimming runs last, and the new entry, now most recently used, is the last candidate
			// for eviction.
			trimToSize(maxSize);
		}
	}

	private String __getFileNameInDiskCache(String url) {
		DBHelper db = DBHelper.getInstance();
		// Rows are keyed by the MD5 of the URL, the same key used for the cache file names.
		String key = MD5Util.getMD5String(url);

		String sql = String.format("select file from %s where key='%s'", TABLE,
				key);
		Cursor cursor = db.queryOfOneRow(sql);

		// A null cursor from queryOfOneRow is treated as no row; otherwise column 0 holds the file
		// name and the cursor is closed here.
		boolean isEmptyCursor = (cursor != null) ? false : true;

		String fileName = null;
		if (!isEmptyCursor) {// 如果存在则读取缓存文件名

			fileName = cursor.getString(0);

			cursor.close();// 需要手动关闭
		}
		return fileName;
	}

	public Bitmap getFromDisk(String url) {// disk和SD card

		String key = MD5Util.getMD5String(url);
		String path = FileUtil.getCache();
		// The cache path is concatenated directly with the hash and ".jpg", matching the name
		// setToDisk writes.
		String fileName = path + key + ".jpg";

		
		// A non-null bitmap is put back into memory, which counts a put and may evict older
		// entries.
		Bitmap mapValue = MyImageLoader.getFromDisk2(fileName);

		if (mapValue != null) {
			setToMemory(url, mapValue);
			Logger.info(LOGLEVEL, TAG, "getFromDisk:" + url);
		}

		return mapValue;// v被赋值就说明取到了图片，直接返回
	}

	public void setToDisk(String url, Bitmap bitmap) {

		String key = MD5Util.getMD5String(url);

		String path = FileUtil.getCache();

		String fileName = path + key + ".jpg";

		MyImageLoader.setToDisk2(fileName, bitmap);// 真正存储

		
	}

	/**
	 * Evicts the least recently used entries until the total size is at most
	 * {@code maxSize}.
	 */

	private void trimToSize(int maxSize) {
		synchronized (this) {
			while (true) {
				// Guards the bookkeeping: a negative total, or a non-zero total with an empty map,
				// means the sizes added and removed did not match.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(new StringBuilder().append(
							getClass().getName()).append(
							".sizeOf() is reporting inconsistent results!").toString());
				}

				if (size <= maxSize || map.isEmpty()) {
					break;
				}

				// The first entry in access order is the least recently used one.
				Map.Entry<String, CacheItem> toEvict = map.entrySet().iterator()
						.next();

				__remove(toEvict.getKey());
			}
		}
	}

	public final void evictAll() {
		// Once the guard passes, size is never below zero, so with -1 the loop stops only when the
		// map is empty.
		trimToSize(-1); // -1 will evict 0-sized elements
	}

	public final synchronized int size() {
		return size;
	}

	public final synchronized int maxSize() {
		return maxSize;
	}

	
	/**
	 * 此方法可能执行时间很长，应在thread中使用
	 * @param ignorenoexistfile：为true时删除全部缓存文件
	 */
	public final synchronized void clear(boolean ignorenoexistfile) {

		// Memory entries go first; the disk scan below runs while this method holds the instance
		// lock.
		evictAll();

		// 如果为false则保留约50M容量的缓存文件，删除多余的，否则全部删除
		final long cacheSize = 50 * 1024 * 1024;
		// 创建自定义TreeMap，按从晚到早排序key为：修改时间，value为文件
		TreeMap<Long, File> filesByTime = new TreeMap<Long, File>(
				new Comparator<Long>() {
					// Newer times sort first, and because the comparator never returns 0, files
					// sharing a modification time become separate keys instead of overwriting each
					// other.
					public int compare(Long o1, Long o2) {
						return (o1 > o2) ? -1 : 1;
					}
				});
		File file = new File(FileUtil.getCache());

		File[] files = file.listFiles();
		if (files != null) {
			for (File tempFile : files) {
				filesByTime.put(tempFile.lastModified(), tempFile);
			}
		}
		// 已占用的容量
		int imgSize = 0;

		// Files are walked newest first and kept until the running total passes 50 MB, and the
		// file that crosses the limit is still kept. For example, sizes 30 MB, 25 MB and 10 MB
		// newest first keep the first two (total 55 MB) and delete the third. With
		// ignorenoexistfile true every file is deleted.
		for (File tempFile : filesByTime.values()) {
			if (ignorenoexistfile || imgSize > cacheSize) {
				tempFile.delete();
			} else {
				imgSize += tempFile.length();
			}
		}
		// imgSize counts only the bytes of files that were kept.
		Logger.info(LOGLEVEL, TAG, "consumed imgSize=%d", imgSize);
	}

	/**
	 * Returns the number of times {@link #getFromMemory} found a value in memory.
	 */
	public final synchronized int hitCount() {
		return hitCount;
	}

	/**
	 * Returns the number of times {@link #getFromMemory} did not find a value
	 * in memory.
	 */
	public final synchronized int missCount() {
		return missCount;
	}

	/**
	 * Returns the number of times {@link #setToMemory} was called.
	 */
	public final synchronized int putCount() {
		return putCount;
	}

	/**
	 * Returns the number of values that have been evicted.
	 */
	public final synchronized int evictionCount() {
		return evictionCount;
	}
}
