/*
 * Keeps a two-tier file cache keyed by URL, one tree under the external storage root and one under
 * the app cache dir, each split into 16 numbered bucket folders plus a temp folder. Init must run
 * first: it sets every root path, creates the folders, caps each tier's capacity by the free
 * space, and starts a background thread. Writers and movers pick a tier and add file sizes to the
 * static usage counters. That thread loads the saved totals from ".usagemeta" files, writes
 * changed totals back, and deletes old files once a counter reaches its tier's capacity.
 */
package com.obrilia.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FileCacheStore  {

	/**
	 * Only a default; Init replaces it with the per-package folder under the app cache dir.
	 */
	private static String dataRootPath = Environment.getDataDirectory().getAbsolutePath();
	private static String dataTempRootPath;
	public  static final long DEFAULT_DATACACHE_CAPACITY = 256L * 1024 * 1024; 
	/**
	 * Byte limit for the internal tier, compared against dataStorageUsage by saveCacheFile and the
	 * clean thread.
	 */
	private static long dataCacheCapacity = DEFAULT_DATACACHE_CAPACITY;
	public static final long DEFAULT_SDCARDCACHE_CAPACITY = 2L * 1024 * 1024 * 1024; 
	private static long sdCacheCapacity  = DEFAULT_SDCARDCACHE_CAPACITY;
	/**
	 * Set by Init and cleared by UnInit; the clean thread loops only while it is true.
	 */
	private static boolean bInited  = false;
	
	private static String sdcarRootPath;
	private static String sdcarTempRootPath;
	/**
	 * Running byte totals per tier, shared by every writer, mover and deleter here and by the
	 * clean thread, which seeds them from ".usagemeta" and persists changes.
	 */
	private static long sdcarUsage = 0;
	private static long dataStorageUsage = 0;
	/**
	 * Bucket count; each URL maps to folder (hash % 16), so files spread over "0" to "15".
	 */
	private static int maxSubDirs = 16;
	private static FileCacheStore cacheInstance = null; 
	/**
	 * Handle to the clean thread, so UnInit can interrupt it.
	 */
	private static Thread cleanThread = null;

	
	public static FileCacheStore getInstance()
	{
		if(cacheInstance == null)
			cacheInstance = new FileCacheStore();
		
		return cacheInstance;		
	}
	
	public static long getSdcarUsage() {
		return sdcarUsage;
	}


	public static void setSdcarUsage(long sdcarUsage) {
		FileCacheStore.sdcarUsage = sdcarUsage;
	}


	public static long getDataStorageUsage() {
		return dataStorageUsage;
	}


	public static void setDataStorageUsage(long dataStorageUsage) {
		FileCacheStore.dataStorageUsage = dataStorageUsage;
	}


	public static void Init(Context context, long dataCacheCapacity, long sdcache)
	{
		// A second call is ignored until UnInit clears the flag, so later capacity arguments have
		// no effect.
		if(bInited)
			return ;
		
   	    String packName  = context.getPackageName();
		sdcarRootPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()  + "/"+ packName + "/cache/";
		sdcarTempRootPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()  + "/" + packName + "/.temp/";
		
		try {
			// Inside a try so a failing cache dir only logs; the folder creation below then sees
			// the default or previous paths.
			dataRootPath = context.getCacheDir().getAbsolutePath() + "/"+ packName + "/";
			dataTempRootPath = context.getCacheDir().getAbsolutePath() + "/"+ packName +  ".temp/";
		} catch (Exception e) {
			e.printStackTrace();
		}
         
        // 初始化DataRoot 
        File f;
		f= new File(dataTempRootPath);
		if(!f.exists())
			f.mkdirs();
		
		f = new File(dataRootPath);
        if(!f.exists())
        {
            f.mkdirs();
        } 
        
 
        // Pre-creates every bucket folder so later writes into "root/N/..." have a parent.
        for(int i =0; i < maxSubDirs; i++)
        {
        	String tmp = dataRootPath +  String.valueOf(i);
        	f = new File(tmp);
        	if(!f.exists())
        	{
        	   f.mkdirs();
        	} 
        }
        //首次初始化SDCard
        if(isSDCardAvailable())
        {		
	        f = new File(sdcarTempRootPath);
			if(!f.exists())
				f.mkdirs();
			
			f = new File(sdcarRootPath );
	        if(!f.exists())
	        {
	             f.mkdirs();
	        }
	        
	        for(int i =0; i < maxSubDirs; i++)
	        {
	        	String tmp = sdcarRootPath +  String.valueOf(i);
	        	f = new File(tmp);
	        	if(!f.exists())
	        	{
	        	   f.mkdirs();
	        	} 
	        }
        }
	
        // Capacity is the larger of the request and the default, then capped by real free space.
        // Example: request 100 MB becomes 256 MB; 200 MB free minus the 10 MB reserve is 190 MB,
        // so the cap is 190 MB.
        StatFs sf =  new StatFs(dataRootPath);
        long realDataCapacity =  (long)sf.getBlockSize() *   (long)sf.getAvailableBlocks();
        if(dataCacheCapacity <=  DEFAULT_DATACACHE_CAPACITY)
        	dataCacheCapacity = DEFAULT_DATACACHE_CAPACITY;
        
        // The 10 MB reserve is taken only when more than 40 MB is free; otherwise all free space
        // counts.
        if(realDataCapacity > 40 * 1024 * 1024)
        {
            // 保留10M之后备用 
        	realDataCapacity -= 10 * 1024 * 1024;
        }
        FileCacheStore.dataCacheCapacity  = Math.min(dataCacheCapacity, realDataCapacity);
	        
        if(isSDCardAvailable())
        {
            StatFs sf2 =  new StatFs( android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
            long realSdCapacity = (long)sf2.getBlockSize() *  (long)sf2.getAvailableBlocks();
            
            // Same rule for external storage, with a 2 GB floor instead of 256 MB.
            if(sdcache <=  DEFAULT_SDCARDCACHE_CAPACITY)
            	sdcache = DEFAULT_SDCARDCACHE_CAPACITY;
            
            if(realSdCapacity > 40 * 1024 * 1024)
            {
                //保留10M
            	realSdCapacity -= 10 * 1024 * 1024;
            }
            FileCacheStore.sdCacheCapacity  =  Math.min(sdcache, realSdCapacity);
        }	
        
		cleanThread = new Thread(new MyCleanDiskThread());

        // The flag is set before start() so the thread's while loop runs from its first check.
        bInited = true;		
        cleanThread.start();
	}
	
	/**
	 * Clearing the flag ends the thread's loop after its current pass; interrupt cuts short a
	 * pending 30 s sleep.
	 */
	public static void UnInit(Context context)
	{
		bInited = false;
		cleanThread.interrupt();
		cleanThread = null;
	}

	
	public static boolean isSDCardAvailable(){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true; 
		}
		return false;
	}
	
	public static boolean isSDCardFull(){
		try {
			StatFs sf =  new StatFs( android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
			// 64 MB free or less counts as full. Any failure from StatFs is reported as not full.
			long realCapacity =   (long)sf.getAvailableBlocks() * (long)sf.getBlockSize();
			return realCapacity <= (long )(64 * 1024 * 1024) ;
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * Counts the internal tier as full only at one free block or fewer, unlike the 64 MB rule for
	 * external storage.
	 */
	public static boolean isInnerStorageFull()
	{
		StatFs sf2 =  new StatFs( dataRootPath );
		return sf2.getAvailableBlocks() <= 1;
	}
	
	public static String genNewCacheFile()
	{
		return genTempCacheFile();
	} 
	
	/**
	 * Random name under a temp root: external temp when mounted with over 64 MB free, else
	 * internal temp. The parent is created so the caller can write straight away.
	 */
	public static String genTempCacheFile()
	{
        String nn  = MD5Util.md5(UUID.randomUUID().toString());
        String postfix =    nn ;       
	    
	    String  path = (isSDCardAvailable() &&   (!isSDCardFull())) ?   (sdcarTempRootPath + postfix)  :  (dataTempRootPath + postfix);
	    
	    File f = new File(path);
	    File parentDir = f.getParentFile();
	    parentDir.mkdirs();
		 
	    return path;
	}
	
	/**
	 * Computes the final path without creating folders. hashCode may be Integer.MIN_VALUE, whose
	 * abs stays negative, but that value % 16 is 0, so the bucket is always 0 to 15.
	 */
	public static  String genCacheFilePath( String url)
	{
         String md5 = MD5Util.md5(url);
         int  token =  Math.abs(md5.hashCode());
         int offset =  token % maxSubDirs;
         
         String postfix = String.valueOf( Math.abs(offset))  + File.separator + md5;
		 
         // Chooses the external tier only when mounted and not full, so the same URL can map to
         // either tier over time.
         return  ( isSDCardAvailable() &&   (!isSDCardFull()) )  ?   (sdcarRootPath  + postfix)  : (dataRootPath + postfix);
	}
	 
	/**
	 * 迁移本地缓存文件移动到系统缓存文件夹
	 */
	public static String migrateFile(String srcFilePath, String url ) 
	{              
          // Returns "" when the source is missing or both renames fail; on success the source's
          // size is added to the counter of the tier it landed in.
          File f = new File(srcFilePath);
          if(!f.exists())  return "";
          long fileSize = f.length();
		  
          String md5 = MD5Util.md5(url);
          int  token =  Math.abs(md5.hashCode());
          int offset =  token % maxSubDirs;
         
          String postfix = String.valueOf(Math.abs(offset))  + File.separator + md5;
          String destTempFile = "";
     
	      // First tries the external bucket; if that rename fails it falls back to the internal
	      // bucket.
	      if(isSDCardAvailable()  &&  (!isSDCardFull()) )
	      { 
				destTempFile = sdcarRootPath + postfix;
				// A source already at its destination is returned without adding its size again.
				if(srcFilePath.equals(destTempFile))
					return destTempFile;
				
				if(FileUtil.renameFile(srcFilePath, destTempFile))
				{
					sdcarUsage += fileSize;
					return destTempFile;
				} 
				else
					destTempFile = dataRootPath + postfix;
				
		  }
	      else
	      	destTempFile = dataRootPath + postfix;
 
	      // Same check for the internal path, which can be the source when the file was already
	      // cached there.
	      if(srcFilePath.equals(destTempFile))
				return destTempFile;
		      
          File destFile = new File(destTempFile);
	      File parentDir =  destFile.getParentFile();
	      // The internal parent folder is made here, as genCacheFilePath does not create it.
	      parentDir.mkdirs();
 
	      
		  if(FileUtil.renameFile(srcFilePath, destTempFile))
		  {
			   dataStorageUsage += fileSize;
			   return destTempFile;
		  } 
		 
		  return "";		
	}
	
	/**
	 * 保存二进制数据文件到 APP的内置 CacheDir; 如果 SdCard 有容量则先存入SDCARD
	 */
	public static String saveCacheFile(String  url, byte[] bytes)
	{
		// Returns null on null input, on no room in any tier, or on a failed write or rename;
		// otherwise the final path.
		if (url == null || bytes == null) {
			return null;
		}

		String md5 = MD5Util.md5(url);
		int token = Math.abs(md5.hashCode());
		int offset = token % maxSubDirs;

		String postfix = String.valueOf(Math.abs(offset)) + File.separator
				+ md5;

		// External tier if mounted and the new bytes fit its capacity, else internal if they fit
		// there, else null. Example: external usage at capacity minus 1 KB and a 2 KB payload
		// makes it fall to internal.
		boolean isSdCache = false;
		String targetFile = "";
		if (isSDCardAvailable()) {
			isSdCache = true;
			targetFile = sdcarRootPath + postfix;
			if (bytes.length + sdcarUsage <= sdCacheCapacity) {

			} else {
				isSdCache = false;
				targetFile = dataRootPath + postfix;
				if (bytes.length + dataStorageUsage <= dataCacheCapacity) {

				} else {
					return null;
				}
			}
		} else {
			isSdCache = false;
			targetFile = dataRootPath + postfix;
			if (bytes.length + dataStorageUsage <= dataCacheCapacity) {

			} else {
				return null;
			}
		}
 
	
		File destFile = new File(targetFile);
		File parentDir = destFile.getParentFile();
		parentDir.mkdirs();
        // 第一步写入到临时 缓存文件去
		String tmpFile  = targetFile + ".tmp";  
		// A leftover ".tmp" from an earlier save is deleted and its size taken off the chosen
		// tier's counter, since its bytes were counted when written.
		File f2exist = new File(( tmpFile));
		if( f2exist.exists())
		{
			//remove
			long fileSize = 0;
			try {
				fileSize = FileUtil.getFileSize(f2exist);
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			
			if( isSdCache ) 
				sdcarUsage -= fileSize;
			else 
				dataStorageUsage -= fileSize;
			
		    f2exist.delete();
		}
            
        // Bytes are counted as soon as the temp write succeeds, before the rename.
        boolean writeOk = false;
		File f2 = new File(( tmpFile));
	    FileOutputStream fOS = null;
		  try
		  {
			    fOS = new FileOutputStream((f2) );
	            fOS.write(bytes);
	            fOS.flush();
	            writeOk = true;
	            if(isSdCache)
	            	sdcarUsage +=  bytes.length;
	            else
	            	dataStorageUsage +=  bytes.length;
		  }
		  catch(FileNotFoundException fnfex)
		  {
			  fnfex.printStackTrace();
			  writeOk = false;
		  } catch (IOException ioex) {
			  ioex.printStackTrace();
			  writeOk = false;
		  }finally{
			  try { 
				  if(fOS != null)
					  fOS.close(); 
			  } catch (IOException ioex) {
				  ioex.printStackTrace();
			  }
			  fOS = null;
		  }
		  
		  
          // Renaming from ".tmp" means a reader of targetFile does not see a partly written file;
          // a failed write removes the temp file.
          if(writeOk)
          { 
        	  if(FileUtil.renameFile(tmpFile, targetFile))
        		  return targetFile;
        	  else
        		  return null;
          }
          else
        	   f2.delete();
       
       return null;
	}

	/**
	 * Non-empty strings not starting with "http" are treated as local paths and returned as-is;
	 * otherwise the cached path is returned only if that file exists, else "".
	 */
	public static String getCacheFilePathByUrl(String fileUrl) {
		boolean isLocalFile = !TextUtils.isEmpty(fileUrl) && !fileUrl.startsWith("http");
		if (isLocalFile) {// file
			return fileUrl;
		} else {
			String cacheFilePath = FileCacheStore.getCacheFilePath(fileUrl);
			if (new File(cacheFilePath).exists()) {
				return cacheFilePath;
			}
		}
		return "";
	}

	/**
	 * 최초 사용하는 CacheFile Path를 반환한다.
	 */
	public static  String getCacheFilePath(String url)
	{
        // Null and non-"http" strings come back unchanged, so local paths pass through.
        if(url == null)
        	return url;
        
        if(!url.startsWith("http"))
        	return url;
        
         String md5 = MD5Util.md5(url);
         int  token =  Math.abs(md5.hashCode() );
         int offset =  token % maxSubDirs;
         
         String postfix = String.valueOf(Math.abs(offset))  + File.separator + md5;
		 
         String destFile= "";
		 // For reading: the external copy is used only if it exists, else the internal path.
		 // Unlike genCacheFilePath, the free-space check is skipped, and the parent folder is
		 // created.
		 if(isSDCardAvailable() )
		 {
			 destFile   =  sdcarRootPath + postfix ; 
			 if(!(new File(destFile).exists() ))
			 {
				  destFile =  dataRootPath + postfix;
			 }
		 }
		 else
             destFile =   dataRootPath + postfix;
       
	     File f = new File(destFile);
	     File parentDir =  f.getParentFile();
	     parentDir.mkdirs();
	     
		 return destFile;
	}
	
	/**
	 * 生成最终的缓存文件路径, SdCard 可用时优先使用 SdCard
	 */
	public static  String getTargetCacheFilePath(String url)
	{
        // For writing: external whenever mounted, with no existence or free-space check, and the
        // parent folder is created.
        if(TextUtils.isEmpty(url))
        	return url;
        
        if(!url.startsWith("http"))
        	return url; 
        
         String md5 = MD5Util.md5(url);
         int  token =  Math.abs(md5.hashCode() );
         int offset =  token % maxSubDirs;
         
         String postfix = String.valueOf(Math.abs(offset))  + File.separator + md5;
		 
         String destFile= "";
		 if(isSDCardAvailable() )
		 {
			 destFile   =  sdcarRootPath + postfix ; 
		 }
		 else
             destFile =  dataRootPath + postfix;
       
	     File f = new File(destFile);
	     File parentDir =  f.getParentFile();
	     parentDir.mkdirs();
	     
		 return destFile;
	}
	
	public static  String getCacheFileTempPath(String url)
	{
		// Sits beside the final file with ".tmp" added, so it follows genCacheFilePath's tier
		// choice.
		String postfix =    genCacheFilePath(url)  + ".tmp"; 
 
	    File f = new File(( postfix) );
	    File parentDir = f.getParentFile();
	    parentDir.mkdirs();
		 
	    return postfix;		
	}
	
	/**
	 * 缓存文件对应的 Meta File
	 */
	public static  String getCacheFileMetaPath(String url)
	{
		// Same path plus ".meta"; it moves to the other tier along with the data file whenever the
		// tier choice flips.
		String postfix =    genCacheFilePath(url)  + ".meta";  
	    File f = new File(( postfix) );
	    File parentDir = f.getParentFile();
	    parentDir.mkdirs();
		 
	    return postfix;
	}
	
	/**
	 * Opens whichever copy getCacheFilePath picks; a null URL gives null.
	 */
	public static FileInputStream openCacheFile(String url)
	{
		 String filePath  = getCacheFilePath(url);
		 if(filePath == null)
			 return null;
		 
		 return FileUtil.openFile(filePath);
	}
	
	/**
	 * Throws FileNotFoundException when openCacheFile returns null.
	 */
	public static byte[] getCacheFileData(String url) throws IOException
	{
		InputStream in = openCacheFile(url);
		if(in == null)
			throw new FileNotFoundException();
		
		// Sizes the buffer from available() and reads once.
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		in.close();
		
		return bytes;		
	}

	/**
	 * With the card mounted both tier copies are deleted, since a URL may be cached in either;
	 * each returned value is subtracted from that tier's counter.
	 */
	public static void deleteCacheFile(String url)
	{
		 String md5 = MD5Util.md5(url);
         int  token =  Math.abs(md5.hashCode() );
         int offset =  token % maxSubDirs;
         
         String postfix = String.valueOf(Math.abs(offset))  + File.separator + md5;
         long fileSize = 0;
         if(isSDCardAvailable())
         {
        	 fileSize = FileUtil.deleteFile(sdcarRootPath  + postfix);
        	 sdcarUsage -= fileSize;
        	 fileSize = FileUtil.deleteFile(dataRootPath  + postfix);
        	 dataStorageUsage -= fileSize;
         }
         else
         {
        	 fileSize = FileUtil.deleteFile(dataRootPath  + postfix);
        	 dataStorageUsage -= fileSize;
         }
	}
	
	/**
	 * 清除路径下的所有缓存
	 */
	public static void cleanCache()
	{
		// Temp folders are cleared first, then each root is removed and a ".usagemeta" holding 0
		// is written so the counters and saved totals agree.
		cleanTempDir();
		
		if(isSDCardAvailable())
		{
            FileUtil.removeDir(sdcarRootPath); 
            
            String diskMetaFile = sdcarRootPath + "/.usagemeta";
            File fMeta = new File(( diskMetaFile));
            File parentDir = fMeta.getParentFile();
            parentDir.mkdirs();
            // Reset before writing so the file holds "0".
            sdcarUsage = 0;
            FileUtil.writeFile(diskMetaFile, String.valueOf(sdcarUsage));
		}
		
		FileUtil.removeDir(dataRootPath); 
		
        String diskMetaFile = dataRootPath + "/.usagemeta";
        File fMeta = new File(( diskMetaFile));
        File parentDir = fMeta.getParentFile();
        parentDir.mkdirs();
        
        dataStorageUsage = 0;
        FileUtil.writeFile(diskMetaFile, String.valueOf(dataStorageUsage));   	
	}
	
	/**
	 * The external temp folder is handled only when mounted; the internal one always.
	 */
	public static void cleanTempDir()
	{
		if(isSDCardAvailable())
		{
            cleanTempDir(sdcarTempRootPath); 
		}
		cleanTempDir(dataTempRootPath);
	}
	
	/**
	 * 清除临时目录下的所有残留文件
	 */
	static void cleanTempDir(String path )
	{
		// A missing or unreadable folder gives null from listFiles and is skipped.
		File dir = new File(path);
		File[] files = dir.listFiles();
		if(files == null)
			return; 

		long now = System.currentTimeMillis(); 
		// 文件超过30s后仍没有被转移, 则会进入这里
		final long cleanTimeInval = 30 * 1000;
		for(int i = 0;  i  < files.length; i++)
		{ 
			File f = files[i];
			// Example: a file written 45 s ago has a difference of 45000 ms and is deleted; one 10
			// s old is kept.
			if((now  - f.lastModified()) >=  cleanTimeInval)
			{ 
				f.delete();
			}
		}
	}
	
	//垃圾清理
    public static class MyCleanDiskThread implements Runnable
    {
        /**
         * Totals as of the last persist, used to spot changes between 30 s checks.
         */
        long lastSdcarUsage = 0;
    	long lastDataStorageUsage  = 0;
		/**
		 * Sweeps stale temp files, seeds the counters, then checks every 30 s until bInited is
		 * false.
		 */
		public void run() {
			cleanTempDir();
			
			if(isSDCardAvailable())
			{
				String diskMetaFile  = sdcarRootPath + "/.usagemeta";
				// A missing, empty, unparsable or zero saved total causes a full size scan of the
				// root, which is then saved.
				long metaSdcarUsage = loadUsageMeta(diskMetaFile);
				if(0 == metaSdcarUsage)
				{
					sdcarUsage += FileUtil.getFileSize(sdcarRootPath);
					FileUtil.writeFile(diskMetaFile, String.valueOf(sdcarUsage));
				}
				else
				{
					// Adds to the counter, so bytes counted by saves before this thread ran are
					// kept.
					sdcarUsage += metaSdcarUsage;
				}
			}
			
			String diskMetaFile  = dataRootPath + "/.usagemeta";
			long metaDataUsage = loadUsageMeta(diskMetaFile );
			if(0 == metaDataUsage)
			{
				dataStorageUsage +=  FileUtil.getFileSize(dataRootPath);
				FileUtil.writeFile(diskMetaFile, String.valueOf(dataStorageUsage));
			}
			else
				dataStorageUsage += metaDataUsage;
			
			lastSdcarUsage = sdcarUsage;
			lastDataStorageUsage = dataStorageUsage;
			
			// Exceptions, including interrupts, are logged and the loop continues; only the flag
			// ends it.
			while( bInited )
			{
				try {
					Thread.sleep(30 * 1000); // 每30s检查一次
					checkAndCleanDisk();
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (Throwable e){
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Returns 0 when the file is empty or not a number.
		 */
		long  loadUsageMeta(String diskMetaFile) 
		{
			String val = FileUtil.readFileContent(diskMetaFile); 
			if(TextUtils.isEmpty(val))
				return 0;
			try {
				return Long.valueOf(val);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Each tier's changed total is persisted, then cleanup runs on any tier whose counter has
		 * reached its capacity.
		 */
		void checkAndCleanDisk()
		{
			// The saved value is the one from the previous check, so the file lags the counter by
			// one 30 s cycle.
			if(lastSdcarUsage != sdcarUsage)
			{
				//update meta;
				String diskMetaFile = sdcarRootPath + "/.usagemeta";
				FileUtil.writeFile(diskMetaFile, String.valueOf(lastSdcarUsage));
				lastSdcarUsage  = sdcarUsage;
			}
			if(lastDataStorageUsage != dataStorageUsage)
			{
				//update meta;
				String diskMetaFile = dataRootPath + "/.usagemeta"; 
				FileUtil.writeFile(diskMetaFile, String.valueOf(lastDataStorageUsage));
				lastDataStorageUsage  = dataStorageUsage;
			}
			
			if(FileCacheStore.getDataStorageUsage() >= dataCacheCapacity)
			{
			     try 
				 {
                       cleanupDiskDataCache();
				 } 
			     catch (Throwable e) 
				 {
					 e.printStackTrace();
				 }
			} 
			if(FileCacheStore.getSdcarUsage() >= sdCacheCapacity)
			{
		           try 
				   { 
                        cleanupDiskSdCardCache();
				 } catch (Throwable e)
				 {
					 e.printStackTrace();
				 }
			}
		}
    	/**
    	 * 清理文件夹  
    	 * @param cleanRoot 要清理的文件夹
    	 */
		private int  cleanupDiskCache(String cleanRoot)
		 {
			 // Per-folder limit: deletion in a bucket stops once freed bytes exceed 4 MB, so one
			 // bucket can free a little over 4 MB.
			 int maxCleanSize = 4 * 1024 * 1024;
			 int cleanup = 0;
			 // Seconds, to match the one-hour expiry compared below.
			 long now = System.currentTimeMillis() / 1000;
			 
			 final long EXPIRE_CHECK_DELTA = 60 * 60; 
			 
			 File f = new File( (cleanRoot) );
			 File [] files =  f.listFiles();
			 if(files == null)
				 return 0;
			 // Only subfolders are scanned, so top-level files such as ".usagemeta" are never
			 // deleted here.
			 for(int i  = 0; i < files.length; i++)
			 {
				  File ff = files[i];
				  if( ff.isDirectory() ) 
				  {
					  int dirClean = 0;  
					  // Files come in the order FileUtil.listFilesSortByModify returns.
					  File[] diskFiles = FileUtil.listFilesSortByModify(ff.getAbsolutePath());
					  if(diskFiles == null)
					     continue;
 			
					  for(int j = 0; j< diskFiles.length; j++)
					  {
						   File targetFile =  diskFiles[j];
						   long  modify  = targetFile.lastModified() / 1000;
						   // Only files last changed at least an hour ago are removed; newer files
						   // stay even if the tier is over capacity.
						   if( (now - modify)  >=   EXPIRE_CHECK_DELTA)
						   { 
							    // Each length is read before delete, so the total counts only
							    // files attempted.
							    dirClean += (int)(targetFile.length());
							    targetFile.delete();
							    
							    if(dirClean > maxCleanSize )
							    	break;
						   } 
					  }    
					  
					  // The sum feeds the caller, which takes it off the tier's counter.
					  cleanup += dirClean;
				  }
			 }
			 return  cleanup;
		 }
		 
		 private void cleanupDiskDataCache()
		 {
			 int cleanup = cleanupDiskCache(dataRootPath );
			 dataStorageUsage -= cleanup;
		 }
		 
		 /**
		  * Skipped when the card is not mounted, leaving the external counter unchanged.
		  */
		 private void cleanupDiskSdCardCache()
		 {
			 if(!FileCacheStore.isSDCardAvailable())
				 return;
			 
			 int cleanup = cleanupDiskCache(sdcarRootPath);
			 sdcarUsage -= cleanup;
		 }
    }


	public static  String JEPG = ".jpg";
	public static  String AMR = ".amr";
	public static String MP4 = ".mp4";
}
