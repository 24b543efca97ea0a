/*
 * Hands out new, uniquely named file paths for lasting data, under a per-package "data" folder on
 * external storage or in the app's files dir. Init sets both roots, creates 16 numbered bucket
 * folders in each and a ".nomedia" marker at each root. Init must run first, as the roots are set
 * only there. genNewFilePath then picks a random name and bucket and chooses a root by free space.
 */
package com.obrilia.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class FileStore {

	private static String sdcarRootPath;
	private static String dataRootPath ;
	
	/**
	 * Bucket count; a name's bucket is abs(hashCode) % 16.
	 */
	private static int maxSubDirs = 16;
	private static boolean bInited  = false;

	public static boolean isSDCardAvailable(){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true; 
		}
		return false;
	}
	
	/**
	 * Reports full when not mounted, so callers fall back to internal storage.
	 */
	public static boolean isSDCardFull(){
		if(!isSDCardAvailable())
			return true;
		
		StatFs sf =  new StatFs( android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
		long realCapacity =   (long)sf.getAvailableBlocks() * (long)sf.getBlockSize();
		return realCapacity <= (long )(64 * 1024 * 1024) ;
	}
	
	/**
	 * Full means 64 MB or less free, the same threshold as external.
	 */
	public static boolean isInnerStorageFull()
	{
		StatFs sf2 =  new StatFs( dataRootPath );
		long realCapacity =   (long)sf2.getAvailableBlocks() * (long)sf2.getBlockSize();
		return realCapacity <= (long )(64 * 1024 * 1024) ;
	}
	
	/**
	 * Ignored once initialised; external folders are made only if mounted at that moment.
	 */
	public static void Init(Context context)
	{
		if(bInited)
			return ;
		
   	    String packName  = context.getPackageName();
		sdcarRootPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()  + "/"+ packName + "/data/";
		 
		dataRootPath = context.getFilesDir().getAbsolutePath() + "/"+ packName + "/data/";
         
        // 初始化DataRoot 
        File f;
		
		f = new File(dataRootPath);
        if(!f.exists())
        {
            f.mkdirs();
        } 
        
        // 创建 .nomedia, 避免媒体库扫描该目录
        File file = new File(dataRootPath + ".nomedia");
        if(!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        
        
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
			f = new File(sdcarRootPath );
	        if(!f.exists())
	        {
	             f.mkdirs();
	        }
	        
			file = new File(sdcarRootPath + ".nomedia");
			if(!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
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

        bInited = true;		
	}
	
	public static String genNewFilePath()
	{
		return genNewFilePath("");
	}
	
	/**
	 * External wins when it has over 64 MB free, else internal if it has over 64 MB; when both are
	 * low the external path is returned anyway.
	 */
	public static String genNewFilePath(String suffix)
	{
		String path;
        String nn  = MD5Util.md5(UUID.randomUUID().toString());
        
	    // Bucket from the name's hash, 0 to 15, so the folders Init made hold the file.
	    String offset = String.valueOf(Math.abs(nn.hashCode())  % maxSubDirs);
	    String postfix =  offset + File.separator + nn ;       
 	    
	    if((!isSDCardFull())){
	    	path   =  sdcarRootPath + postfix ;
		}else if(!isInnerStorageFull()){
			path =  dataRootPath + postfix;
		}else{
			path =  sdcarRootPath + postfix ;
		}
	    
	    // The suffix, for example ".jpg", is appended directly after the random name.
	    if(!TextUtils.isEmpty(suffix))
	    	path += suffix;
	    
	    
	    // A failure creating the parent is only logged; the path is still returned.
	    try {
	    	File f = new File(path);
			File parentDir = new File(f.getParent());
		    parentDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;	
	}
	
	public static String getSdcarRootPath() {
		return sdcarRootPath;
	}
}
