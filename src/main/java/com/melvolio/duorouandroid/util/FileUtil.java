/*
 * Keeps an image cache folder named duoroulicai under external storage when it is mounted, and
 * under the app cache directory otherwise. It saves, reads, checks and clears JPEG files there by
 * plain file name. The paths are static and shared by every caller, but the cache-directory root
 * is set only by the constructor, so a FileUtil must be built before that fallback can work.
 */
package com.melvolio.duorouandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
 private static String mSdRootPath  = Environment.getExternalStorageDirectory().getPath();
 /**
  * Stays null until the constructor runs, and each new instance overwrites it.
  */
 private static String mDataRootPath = null;
 private final static String FOLDER_NAME = File.separator + "duoroulicai";
 public FileUtil(Context context){
	 mDataRootPath = context.getCacheDir().getPath();
 }

 public static String getStorageDirectory1(){
  return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?  
    mSdRootPath : mDataRootPath;
 }
 
 public static String getStorageDirectory2(){
	 return getStorageDirectory1()+FOLDER_NAME;
 }
 
 
 /**
  * 
  * @param path 保存路径
  */
 public static void savaBitmapToLocal(String path,String fileName,Bitmap bitmap) throws IOException{
	  // A null bitmap writes nothing. An existing file is overwritten from empty, because
	  // FileOutputStream truncates it.
	  if(bitmap != null){	 
		  File folderFile = new File(path);
		  if(!folderFile.exists()){
			  // mkdir creates only the last folder level, so the parent path must already exist.
			  folderFile.mkdir();
			  }
	    File file = new File(path+File.separator+fileName);
	    file.createNewFile();
	    FileOutputStream fos = new FileOutputStream(file);
	    try {
	    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    	Log.v("gui", "图片成功保存到本地 :   "+path+File.separator+fileName);
	    	fos.flush();
	    } finally {
	    	fos.close();
	    }
	    }
	  }

	public static Bitmap getBitmap(String fileName) {
	 Log.v("gui", "url :    "+getStorageDirectory2());
	 return BitmapFactory.decodeFile(getStorageDirectory2()+File.separator+fileName);
	}
	
	public boolean isFileExists(String fileName){
		  return new File(getStorageDirectory2()+File.separator+fileName).exists();
		 }
	
	/**
	 * Returns 0 for a missing file, and showCacheBitmap treats a length of 0 as absent.
	 */
	public long getFileSize(String fileName) {
	 return new File(getStorageDirectory2()+File.separator+fileName).length();
	}
	
	public void deleteFile(){
		File dirFile = new File(getStorageDirectory2());
	  if(! dirFile.exists()){
	   return;
	  }
	  // Removes each direct child and then the folder itself.
	  if(dirFile.isDirectory()){
	   String[] children = dirFile.list();
	   for (int i = 0; i < children.length; i++) {
	    new File(dirFile, children[i]).delete();
	   }
	  }
	  dirFile.delete();
	 }
	}
