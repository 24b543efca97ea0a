/*
 * Wraps a DiskLruCache in a directory under the app's external cache area, keyed by the MD5 of
 * each URL, and turns every cache failure into a silent no-op or a default value. The constructor
 * picks the directory through getDiskCacheDir, which also records cachePath. The path helpers
 * build names as cachePath plus the MD5 of the URL, so they rely on that directory having been
 * chosen first. Non-HTTP strings pass through the path helpers unchanged.
 */
package com.obrilia.android.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obrilia.android.util.FileUtil;
import com.obrilia.android.util.MD5Util;

import java.io.File;

public class CocoLruFileCacheStore
{

	private DiskLruCache mDiskLruCache;
	private String cachePath;

	public CocoLruFileCacheStore(Context context, String path, long sizeLimite)
	{
		init(context, path, sizeLimite);
	}

	public static String getKey(String url)
	{
		return MD5Util.md5(url);
	}

	private void init(Context context, String path, long sizeLimite)
	{
		try
		{
			File cacheDir = getDiskCacheDir(context, path);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			// Any failure here is logged and leaves mDiskLruCache null. The other methods then
			// depend on their own catch blocks or null checks.
			mDiskLruCache = DiskLruCache.open(cacheDir,
					1, 1, sizeLimite);
		} catch (Throwable e)
		{
			Log.e("CocoLruFileCacheStore", "open disk cache failed", e);
		}
	}

	/**
	 * 根据传入的uniqueName获取硬盘缓存的路径地址。
	 */
	public File getDiskCacheDir(Context context, String uniqueName)
	{
		// Uses the app's external cache directory when external storage is mounted or not
		// removable, otherwise a package-named folder under the external storage root. Either way
		// the result is also stored in cachePath for the path helpers.
		String cachePath;
		String packageName = context.getPackageName();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable())
		{
			cachePath = context.getExternalCacheDir().getPath();
		} else
		{
			cachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + packageName + "/cache/";
		}
		this.cachePath = cachePath + File.separator + uniqueName;
		File f = new File(this.cachePath);
		return f;
	}

	/**
	 * 将文件转入tempDir
	 * 
	 * @param url
	 */
	public void commit(String url)
	{
		try
		{
			// Any failure, including a cache that never opened, is swallowed, so the caller sees
			// no error.
			String key = getKey(url);
			DiskLruCache.Editor editor = mDiskLruCache.tempEdit(key);
			editor.tempCommit();
		} catch (Throwable e)
		{
		}
	}

	/**
	 * 将文件转从tempdir中捞回
	 * 
	 * @param url
	 */
	public void use(String url)
	{
		try
		{
			String key = getKey(url);
			mDiskLruCache.tempGet(key);
		} catch (Throwable e)
		{
		}
	}

	/**
	 * 获取缓存文件大小
	 */
	public long getSize()
	{
		// Gives 0 when the cache failed to open.
		if (mDiskLruCache == null)
			return 0L;
		return mDiskLruCache.size();
	}

	/**
	 * 清空所有缓存相关内容
	 */
	public void clean()
	{
		try
		{
			mDiskLruCache.delete();
		} catch (Throwable e)
		{
		}
	}

	public String getTargetCacheFilePath(String url)
	{
		// Only strings starting with "http" map to a cache file, named cachePath, a separator,
		// then md5(url).
		if (url != null && url.startsWith("http"))
		{
			return cachePath + File.separator + MD5Util.md5(url);
		} else
		{
			// 非缓存内容，原样返回
			return url;
		}
	}

	public String getCacheFilePathByUrl(String url)
	{
		if (url != null && url.startsWith("http"))
		{
			String filePath = cachePath + File.separator + MD5Util.md5(url);
			File file = new File(filePath);
			if (file.exists())
			{
				return filePath;
			} else
			{
				// An uncached remote URL yields the empty string rather than null, while a null
				// url falls through and comes back as null.
				return "";
			}
		} else
		{
			// 非缓存内容，原样返回
			return url;
		}
	}

	public long getCacheFileLength(String url)
	{
		long length = 0L;
		// A null or empty url gives 0 without touching the file system; otherwise FileUtil sizes
		// the resolved path, which is empty when the file is absent.
		if (TextUtils.isEmpty(url))
			return length;
		String filePath = getCacheFilePathByUrl(url);
		length = FileUtil.getFileSize(filePath);
		return length;
	}

	public void remove(String url)
	{
		try
		{
			String key = getKey(url);
			mDiskLruCache.remove(key);
		} catch (Throwable e)
		{
		}
	}

	/**
	 * 将文件移动到缓存目录，成功返回新路径，失败返回空串
	 */
	public String migrateFile(String skinImgFilePath, String skinImgFileName)
	{
		// Returns the empty string when the source is missing or the rename fails. When the target
		// resolves to the source path itself, nothing is moved and that path is returned.
		String path = "";
		File file = new File(skinImgFilePath);
		if (!file.exists())
		{
			return path;
		}
		path = getTargetCacheFilePath(skinImgFileName);
		if (skinImgFilePath.equals(path))
		{
			// 迁移前后路径相同
			return path;
		}
		boolean success = FileUtil.renameFile(skinImgFilePath, path);
		if (success)
		{
			return path;
		}
		return "";
	}
}
