/*
 * Loads images by URL through three levels: an in-memory LruCache, a JPEG copy on disk through
 * FileUtil, and an HTTP download on a two-thread pool. Each load strips non-word characters from
 * the URL to make a key, does the lookup and download on a pool thread, and posts the result to a
 * Handler made on the calling thread. Downloads are then cached in memory and on disk, except bank
 * icons, which use memory only.
 */
package com.melvolio.duorouandroid.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.melvolio.duorouandroid.view.SmartImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * <p>
 * Description：获取资源工具类
 * </p>
 * 
 */
public class ImgLoadUtil {
	
	private int indexOfStartBlur;

	private FileUtil fileUtils;
	
	private LruCache<String, Bitmap> lruCache;
	
	// 线程池
	private ExecutorService executorService = null;
	
	public ImgLoadUtil(Context context){
		//加载本地存储目录资源工具类
		fileUtils = new FileUtil(context);
		//初始化lrucache
		int maxMemory = (int) Runtime.getRuntime().maxMemory();     
		// One eighth of the VM heap limit in bytes. For example, a 268,435,456-byte limit gives a
		// 33,554,432-byte cache, and sizeOf below makes the cache count bytes rather than entries.
		int cacheSize = maxMemory / 8;
		 // lruCache.size() 默认返回的是图片数量  一旦重写了sizeOf()，再调用size()  就会返回占用内存大小,单位是b
		lruCache = new LruCache<String, Bitmap>(cacheSize)
        {
            // Charges each entry its pixel bytes. A 1080x1920 ARGB_8888 bitmap has 4320 row bytes
            // and costs 8,294,400. The least recently used entries are evicted once the total
            // passes cacheSize.
            @Override
            protected int sizeOf(String key, Bitmap value)
            { 
                //在每次存入缓存的时候调用，此处是处理内存缓存
                return value.getRowBytes() * value.getHeight();  //占用内存值
            }
 
        };
	}
	/**
	 * 1. 获取线程池
	 */
	public ExecutorService getThreadPool() {
		// Built on first use, and built again after cancelTask sets the field back to null.
		if (executorService == null) {
			synchronized (ExecutorService.class) {
				// 创建线程池
				executorService = Executors.newFixedThreadPool(2);
			}
		}
		return executorService;
	}
	/**
	 * 2. 向LruCache中增加一个图片
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (bitmap != null) {
			lruCache.put(key, bitmap);
		}
	}

	/**
	 * 3. 从LruCache中获取一张图片，如果不存在就返回null。
	 */
	public Bitmap getBitmapFromLruCache(String key) {
		Log.d("gui", "lruCache.size() :   "+lruCache.size());
		return lruCache.get(key);
	}
	
	public static interface ImageLoaderListener{
		public void completed(Bitmap bitmap);
	}
	@SuppressLint("HandlerLeak")
	public void findImg(final String url,final ImageLoaderListener listener){
		final String urlOfAfter = url.replaceAll("[^\\w]", "");//代替特殊字符，正则表达式
		getThreadPool().execute(new Runnable() {
			Bitmap bitmap;
			// Field initializers run when findImg creates this Runnable, so the Handler binds to
			// the caller's Looper and completed runs on that thread, not on the pool thread.
			final Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					listener.completed(bitmap);
				};
			};
			
			@Override
			public void run() {
				bitmap = showCacheBitmap(urlOfAfter);
				if(bitmap!=null){
					handler.sendEmptyMessage(0);
				}else{
					bitmap = downloadBitmap(url);
					// The listener is called even when the download failed and bitmap is null.
					// Caching a null afterwards stores nothing.
					handler.sendEmptyMessage(0);
					memoryAndLocalCache(urlOfAfter,bitmap);
				}
				
			}

		});
	}
	
	@SuppressLint("HandlerLeak")
	public void findImg(final String url,final ImageView imgView){
		final String urlOfAfter = url.replaceAll("[^\\w]", "");//代替特殊字符，正则表达式
		getThreadPool().execute(new Runnable() {
			// Made on the calling thread, like the listener variant. A null result never reaches
			// the view, and a view whose tag has changed in the meantime is left alone.
			final Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Bitmap bitmap = (Bitmap) msg.obj;
					if(bitmap != null){
						//只有控件的tag仍是该url时才设置图片
					if(url.equals(imgView.getTag())){
						imgView.setImageBitmap(bitmap);
					}
				}
				};
			};
			@Override
			public void run() {
				Bitmap bitmap = showCacheBitmap(urlOfAfter);
				if(bitmap!=null){
					sendMessage(bitmap);
				}else{
					bitmap = downloadBitmap(url);
					sendMessage(bitmap);
					memoryAndLocalCache(urlOfAfter,bitmap);
				}
			}
			private void sendMessage(Bitmap bitmap) {
				Message msg = handler.obtainMessage();
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	public void findImgForBankIcon(final String url,final ImageView imgView){
		final String urlOfAfter = url.replaceAll("[^\\w]", "");//代替特殊字符，正则表达式
		getThreadPool().execute(new Runnable() {
			final Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Bitmap bitmap = (Bitmap) msg.obj;
					if(bitmap != null){
						//只有控件的tag仍是该url时才设置图片
					if(url.equals(imgView.getTag())){
						imgView.setImageBitmap(bitmap);
					}
				}
				};
			};
			@Override
			public void run() {
				// Bank icons skip the disk level, so only the memory cache is read here and
				// written below.
				Bitmap bitmap = getBitmapFromLruCache(urlOfAfter);
				if(bitmap!=null){
					sendMessage(bitmap);
				}else{
					bitmap = downloadBitmap(url);
					sendMessage(bitmap);
					addBitmapToMemoryCache(urlOfAfter,bitmap);
				}
			}
			private void sendMessage(Bitmap bitmap) {
				Message msg = handler.obtainMessage();
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	public void findImg(final String url,final SmartImageView siv,final Activity activity) {
		Log.w("gui", "url :  "+url);
		final String urlOfAfter = url.replaceAll("[^\\w]", "");//代替特殊字符，正则表达式
		getThreadPool().execute(new Runnable() {
			final Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Bitmap bitmap = (Bitmap) msg.obj;
					if(bitmap != null){
					//只有控件的tag仍是该url时才设置图片
					if(url.equals(siv.getTag())){
						Log.i("gui", "原始图片宽度："+bitmap.getWidth()+"\n原始图片高度："+bitmap.getHeight());
						Log.i("gui", "宽是高的 "+(float)bitmap.getWidth()/bitmap.getHeight()+"倍");
						// Sets the width-to-height ratio before the bitmap; for example, a 600x300
						// image gives 2.0.
						siv.setRatio((float)bitmap.getWidth()/bitmap.getHeight());	
						siv.setImageBitmap(bitmap);
						indexOfStartBlur++;
					}
				}
				};
			};
			@Override
			public void run() {
				Bitmap bitmap = showCacheBitmap(urlOfAfter);
				if(bitmap!=null){
					sendMessage(bitmap);
				}else{
					bitmap = downloadBitmap(url);
					sendMessage(bitmap);
					memoryAndLocalCache(urlOfAfter,bitmap);
				}
			}
			private void sendMessage(Bitmap bitmap) {
				Message msg = handler.obtainMessage();
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		});
	}
 
 /**
  * Checks memory first. A disk hit is decoded and added to memory, so the next lookup skips the
  * file read. Returns null when neither level has the key.
  */
 public Bitmap showCacheBitmap(String url){
  Bitmap bitmap = getBitmapFromLruCache(url);
  if(bitmap!=null){  //从内存中找到该图片
   Log.v("gui","缓存有该图片");
  } else if (fileUtils.isFileExists(url) && fileUtils.getFileSize(url)!=0){
   Log.v("gui","本地有该图片");
   bitmap = FileUtil.getBitmap(url);
   //将文件转换为bitmap后添加到内存缓存中去
   addBitmapToMemoryCache(url, bitmap);
  }
  return bitmap;
 }
 
 private Bitmap downloadBitmap(String url){
	 Log.d("gui", "请求后台的");
  Bitmap bitmap = null;
  HttpURLConnection conn = null;
  InputStream is = null;
  
  try {
	URL imageUrl = new URL(url);  
	conn = (HttpURLConnection) imageUrl.openConnection();  
	conn.setConnectTimeout(10000);//超时 
	conn.setReadTimeout(10000);//读取超时 
	conn.setInstanceFollowRedirects(true);  
	is = conn.getInputStream();
   // decodeStream returns null for data it cannot decode, and the size line then throws. The catch
   // turns that, a timeout or a bad URL into a null result.
   bitmap = BitmapFactory.decodeStream(is);
   
   int bytes = bitmap.getRowBytes() * bitmap.getHeight();
   Log.i("gui", "原图大小： "+bytes/1024+"KB");
  } catch (Exception e) {
   e.printStackTrace();
   bitmap=null;
  } finally{
   if(conn!=null){
    conn.disconnect();
   }
   if(is!=null){
    try {
     is.close();
    } catch (IOException e) {
     e.printStackTrace();
    }
   }
  }
  return bitmap;
 }
 
 /**
  * 将图片保存到内存中和本地中
  */
 public void memoryAndLocalCache(String url,Bitmap bitmap){
  //1 将图片添加到lrucache中：
  addBitmapToMemoryCache(url,bitmap);
  //2将图片添加到本地：
  try {
   // Saves under the stripped key so showCacheBitmap finds the file by that same key. A null
   // bitmap writes nothing, and IO errors are only logged.
   FileUtil.savaBitmapToLocal(FileUtil.getStorageDirectory2(), url, bitmap);//这里的url是去掉特殊字符后的新url
  } catch (IOException e) {
   e.printStackTrace();
  }
 }
 
 /**缩放Bitmap图片**/
public Bitmap scaleBitmap(Bitmap original, float newWidth, float newHeight) {
	if (original == null) {
	 return null;
	}
	
	int width = original.getWidth();
	int height = original.getHeight();
	Matrix matrix = new Matrix();
	// Per-axis factors: scaling 200x100 to 100x50 gives 0.5 and 0.5. Unequal factors stretch the
	// image.
	float scaleWidht = newWidth/width;
	float scaleHeight = newHeight/height;
	matrix.postScale(scaleWidht, scaleHeight);
	
	Bitmap resizedBitmap = Bitmap.createBitmap(original, 0, 0, width,
	  height, matrix, true);
	return resizedBitmap;
 }

   /**
    * shutdownNow interrupts running loads and drops queued ones. Nulling the field lets
    * getThreadPool start a fresh pool later.
    */
   public synchronized void cancelTask() {
		if (executorService != null) {
			executorService.shutdownNow();
			executorService = null;
			}
		   }

   
}
