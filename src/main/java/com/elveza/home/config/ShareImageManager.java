/*
 * Downloads remote images into per-category cache folders and decodes them back as downscaled
 * bitmaps. The folders sit under the external storage root when it is mounted and under the
 * internal root otherwise. Each image is saved under the hex MD5 of its URL plus a fixed
 * extension, in a folder picked by an integer type, so a given URL and type always map to the same
 * file. downloadImage fetches on a new thread and first trims the folder when it is full; reading
 * or re-requesting an image refreshes its modification time, and trimming deletes the oldest half
 * by that time. A download is written to a _tmp file and copied into place only when its byte
 * count matches the Content-Length.
 */
package com.elveza.home.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.elveza.android.util.IOUtil;
import com.elveza.android.util.StorageUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 类描述：
 * 广告图片下载工具
 */
public class ShareImageManager {

	/**
	 * Folder names relative to the storage root chosen by getImageSaveDir(String); the share
	 * folder is used by both news and portfolio share images.
	 */
	private final String SHARE_DIR_NAME = "eastmoney" + File.separator + "share";
	private final String STARTUP_AD_DIR_NAME = "eastmoney" + File.separator + "AD";
    private final String STARTUP_IMAGE_DIR_NAME = "eastmoney" + File.separator + "startup";
    private final String DEFAULT_IMAGE_DIR_NAME = "eastmoney" + File.separator + "default";
    private final String file_ext_name = ".image";

    /**
     * Type codes that select the save folder in getImageSaveDir(int); NEWS_SHARE_IMAGE and
     * PORTFOLIO_SHARE_IMAGE share one folder, and DEFAULT_IMAGE and any unknown value fall into
     * the default folder.
     */
    public static final int STARTUP_AD_IMAGE    = 0;
    public static final int STARTUP_IMAGE       = 1;
    public static final int NEWS_SHARE_IMAGE    = 2;
    public static final int PORTFOLIO_SHARE_IMAGE    = 3;
    public static final int DEFAULT_IMAGE    = 4;
    
    /**
     * Set on the caller's thread before the worker starts and cleared at the end of the worker; a
     * portfolio request made while it is true is dropped, not queued.
     */
    private volatile static boolean isPortfolioDownloading = false;

    private static ShareImageManager instance;
    /**
     * One digest instance shared by all callers; getMd5 locks on it because MessageDigest keeps
     * internal state and downloads compute paths on worker threads.
     */
    private static MessageDigest md5;
    static {
    	try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			//do nothing for md5 exception
		}
	}
    
    private ShareImageManager(){
    }

    public static ShareImageManager getInstance() {
        if (instance == null) {
        	instance = new ShareImageManager();
        }
        return instance;
    }
    
    /**
     * 获取大分享图的bitmap
     * @param imageUrl 图片地址，按其md5值取出本地图片
     * @return
     */
    public Bitmap getShareImageBitmap(String imageUrl) {
    	return getShareImageBitmap(imageUrl, NEWS_SHARE_IMAGE);
    }
    
    /**
     * 获取大分享图的bitmap
     * @param imageUrl 图片地址，按其md5值取出本地图片
     * @param type 图片类型，决定存储目录
     * @return
     */
    public Bitmap getShareImageBitmap(String imageUrl, int type) {
    	String filePath = getImagePath(imageUrl, type);
    	return getShareImageBitmapByPath(filePath);
    }
    
    /**
     * 获取大分享图的bitmap
     * @param filePath 该本地分享图的绝对地址
     * @return
     */
    public Bitmap getShareImageBitmapByPath(String filePath) {
    	Bitmap resBitmap = null;
    	// isImageDownload also deletes a zero-length file, so an empty leftover is removed here
    	// and null is returned.
    	boolean isFileExsit = isImageDownload(filePath);
    	if(isFileExsit){
	        final File file = new File(filePath);
	        // Touching the file before decoding marks it as recently used, so clearCache deletes
	        // it after images that were not read.
	        updateFileLastModified(filePath);
	        
	        // 首先调用decodeFile(String filePath, Options opts) 函数，通过设置inJustDecodeBounds
	        // 属性为true阻止bitmap分配内存
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	        //bitmap变量虽然为null，但options的outWidth、outHeight、outMimeType相应的有了参数值
	        int origWidth = options.outWidth;
	        Logger.log("AppConfigManager", "downloaded share image width is " + origWidth);
            // Targets a width of about 250 pixels: width 1000 gives round(4.0)=4, width 375 gives
            // round(1.5)=2, width 300 gives round(1.2)=1, and any width of 250 or less decodes at
            // full size.
            int sampleSize = origWidth > 250 ? Math.round(origWidth/250.0f) : 1;
	        options.inSampleSize = sampleSize;
	        //还原option中的inJustDecodeBounds 属性，以便后面decode函数可以解码bitmap。
	        options.inJustDecodeBounds = false;
	        //再次调用decodeFile(String filePath, Options opts) 函数，这时的options不再是仅加载原始图片宽高信息
	        //而是根据实际sample值，按比例加载到内存中。
	        resBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	    }
	    return resBitmap;
    }
    
    /**
     * 下载小分享图
     * @param url
     */
    public void downloadImage(String url){
    	downloadImage(url, DEFAULT_IMAGE);
    }
    
    public String getImagePath(String url){
    	return getImagePath(url, DEFAULT_IMAGE);
    }
    
    /**
     * 下载分享图
     * @param url 图片地址
     * @param type 图片类型
     */
    public void downloadImage(final String url, final int type){
    	// The flag is checked and set before the thread starts, so a second portfolio call right
    	// after this one already sees it as busy.
    	if(type == PORTFOLIO_SHARE_IMAGE){
    		if(isPortfolioDownloading){
    			Logger.log("AppConfigManager", "portfolio share image is downloading...");
    			return;
    		}
    		isPortfolioDownloading = true;
    	}
    	EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
            	if(!TextUtils.isEmpty(url)){
            		String imagePath = getImagePath(url,type);
            		// An empty URL skips all work; a path that already holds a non-empty file only
            		// gets its timestamp refreshed.
            		if(!TextUtils.isEmpty(imagePath) && !isImageDownload(imagePath)){
            			// Trim threshold per folder: 20 entries for the default folder, 5 for
            			// every other type.
            			int clearCount = 5;
            			if (type == DEFAULT_IMAGE) {
            				clearCount = 20;
            			}
            			// getDirCacheCount returns -1 for a missing folder, which never reaches
            			// the threshold; it counts every entry, including any leftover _tmp file.
            			if(getDirCacheCount(type) >= clearCount){
            				Logger.log("AppConfigManager", "clearCache type:" + type);
            				clearCache(type);
            			}
            			
            			Logger.log("AppConfigManager", "download image url:" + url);
            			download(url, new File(imagePath));
            		}else{
	            		if(isImageDownload(imagePath)){
	            			Logger.log("AppConfigManager", "no need to download, " + imagePath + " exits.");
	    					updateFileLastModified(imagePath);
	            		}
            		}
            	}
            	// Runs after every path through the worker, including an empty URL or an
            	// already-cached file, so the next portfolio request is accepted.
            	if(type == PORTFOLIO_SHARE_IMAGE){
            		isPortfolioDownloading = false;
            		Logger.log("AppConfigManager", "the download thread of portfolio share image has finished!");
            	}
            }
        });
    }

    /**
     * 获取当前url经md5生成后在本地的保存路径
     * @param url 图片地址
     * @return 本地保存路径
     */
    public String getImagePath(String url,int type) {
        // For example, a URL in the default type becomes <root>/<default folder>/<32 hex
        // chars>.image, and the same URL under another type yields a different folder but the same
        // file name.
        return getImageSaveDir(type) + File.separator + getMd5(url) + file_ext_name;
    }
    
    /**
     * 根据目录名获取图片存储目录
     * @return 绝对路径
     */
    private String getImageSaveDir(String dirName) {
    	// When external storage is not mounted, images go under the internal root, so a path
    	// computed earlier can point to a different place than one computed later.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		return StorageUtil.getExternalRootDir() + File.separator + dirName;
    	}
    	return StorageUtil.getInternalRootDir() + File.separator + dirName;
    }
    
    /**
     * 根据类型获取图片存储目录
     * @param type
     * @return 绝对路径
     */
    private String getImageSaveDir(int type) {
    	String savePath = null;
        switch (type) {
            case STARTUP_AD_IMAGE://启动页的大图图片下载保存路径
            	savePath = getImageSaveDir(STARTUP_AD_DIR_NAME);
                break;
            case STARTUP_IMAGE://启动页的小图图片下载保存路径
                savePath = getImageSaveDir(STARTUP_IMAGE_DIR_NAME);
                break;
            case NEWS_SHARE_IMAGE://资讯详情分享图下载保存路径
            case PORTFOLIO_SHARE_IMAGE://自选分享图下载保存路径
            	savePath = getImageSaveDir(SHARE_DIR_NAME);
            	break;
            default:
            	savePath = getImageSaveDir(DEFAULT_IMAGE_DIR_NAME);
                break;
        }
        return savePath;
    }

    /**
     * 检查图片地址对应的图片是否已经下载
     * @param imageUrl 图片地址
     * @return true, 已经下载,false, 未下载
     */
    public boolean isImageDownload(String imageUrl, int type) {
        String filePath = getImagePath(imageUrl, type);
		return isImageDownload(filePath);
    }
    
    /**
     * 检查本地文件路径对应的图片是否已经下载
     * @param filePath 本地文件路径
     * @return true, 已经下载,false, 未下载
     */
    public boolean isImageDownload(String filePath) {
		boolean b = false;
		final File file = new File(filePath);
		// File.length() is 0 for a missing file as well as an empty one, so both reach the else
		// branch, where the delete has no effect on a missing file.
		if (file.length() > 0) {
			b = file.exists();
		} else {
			file.delete();
			b = false;
		}
		return b;
	}

    /**
     * 根据图片地址更新图片的最后更改时间
     * @param imageUrl 图片地址
     */
    public void updateFileLastModified(String imageUrl, int type) {
        String filePath = getImagePath(imageUrl, type);
        updateFileLastModified(filePath);
    }
    
    /**
     * 根据filePath更新图片的最后更改时间
     * @param filePath 本地文件路径
     */
    public void updateFileLastModified(String filePath){
    	File file = new File(filePath);
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * 清除被存储路径下的备份图片
     */
    private void clearCache(int type){
        // listFiles returns null when the folder does not exist, and then nothing is deleted.
        File[] files = new File(getImageSaveDir(type)).listFiles();
        if(files != null){
        	List<File> fileList = new ArrayList<File>();
            for(File file : files){
            	fileList.add(file);
            }
            //根据修改时间对分享图目录下的文件从小到大进行排列
            Collections.sort(fileList, new Comparator<File>() {
    			@Override
    			public int compare(File object1, File object2) {
    				return ((Long)object1.lastModified()).equals((Long)object2.lastModified())  
    	                        ? 0 : (object1.lastModified() < object2.lastModified() ? -1 : 1);		
    			}
    		});
            //只保留当前目录下的一半图片
            int delNum = fileList.size() /2;
            for(int i=0; i<delNum; i++){
            	fileList.get(i).delete();
            }
        }
    }
    
    /**
     * 获取指定目录下缓存图片的数量
     * @param type
     * @return
     */
    private int getDirCacheCount(int type) {
		File[] files = new File(getImageSaveDir(type)).listFiles();
		if (files != null) {
			return files.length;
		}
		return -1;
	}
    
    /**
     * 下载图片，先写入加_tmp后缀的临时文件，如果下载完整再复制为相应的文件
     * @param url
     * @param file
     */
    private void download(String url, File file){
    	// The old copy is removed first, so a failed download leaves no file instead of a stale
    	// one.
    	deleteFile(file);
    	HttpURLConnection httpconn = null;
    	String tmpPath = file.getPath() + "_tmp";
    	File tmpFile = new File(tmpPath);
    	BufferedInputStream bis = null;
      	FileOutputStream fos = null;
		try{
			createNewFile(tmpFile);
			URL httpUrl = new URL(url);
			httpconn = (HttpURLConnection) httpUrl.openConnection();
			httpconn.setConnectTimeout(5 * 1000);// 设置连接时超时时间
			httpconn.setReadTimeout(5 * 1000);// 设置读取时超时时间
			// Asking for identity encoding keeps the stream uncompressed, so the bytes counted
			// below can be compared with Content-Length.
			httpconn.setRequestProperty("Accept-Encoding", "identity");
			long size = 0;
			long length = -1;
			if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				length = httpconn.getContentLength();
				bis = new BufferedInputStream(httpconn.getInputStream());
				fos = new FileOutputStream(tmpFile);
				byte[] bytes = new byte[5 * 1024];
				int num = 0;
				while(true){
					num = bis.read(bytes);
					if(num > 0){
						fos.write(bytes, 0, num);
						size += num;
					}else{
						break;
					}
				}
				fos.flush();
	    	}else {
	    		Logger.log("AppConfigManager","download image error code:" + httpconn.getResponseCode());
	    		deleteFile(tmpFile);
	    	}
			// length stays -1 for a non-200 reply or a missing Content-Length header, and size
			// starts at 0, so in those cases no final file is created; only a full byte count is
			// copied into place.
			if(size == length){
				boolean isSucc = createNewFile(file);
				if(isSucc){
					IOUtil.copyFile(tmpFile.getPath(), file.getPath());
					updateFileLastModified(file.getPath());
					// The copy is checked again against Content-Length, and a short copy is
					// deleted so isImageDownload does not report a partial image.
					if(file.length() != length){
						deleteFile(file);
					}
				}
			}
			// The temporary file is removed on every path: the normal one here, the catch block,
			// and a failure while closing streams.
			deleteFile(tmpFile);
	    	Logger.log("AppConfigManager","download image success.  size:" + size + "/" + length);
		} catch (Exception e) {
			Logger.log("AppConfigManager","download image url:" + url + " exception happened! " + e.toString());
			e.printStackTrace();
			deleteFile(tmpFile);
		}finally {
			try {
				if(bis != null){
					bis.close();
				}
				if(fos != null){
					fos.close();
				}
				if(httpconn != null){
					httpconn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				deleteFile(tmpFile);
			}
		}
    }
    
    /**
     * Deletes an existing file, or else creates missing parent folders, then returns the result of
     * File.createNewFile.
     */
    private boolean createNewFile(File file) throws IOException{
    	if(file.exists()){
    		file.delete();
    	}else{
    		File folder = file.getParentFile();
            if(!folder.exists()){
            	folder.mkdirs();
            }
    	}
    	return file.createNewFile();
    }
    
    private void deleteFile(File file){
    	if(file.exists()){
			file.delete();
		}
    }
    
    /**
     * Builds lowercase hex two characters per byte; a byte whose high nibble is 0, such as 0x0a,
     * is padded to "0a", so the 16-byte MD5 always becomes 32 characters.
     */
    private String getMd5(String str) {
		byte[] bytes;
		synchronized (md5) {
			bytes = md5.digest(str.getBytes());
		}
		StringBuilder hash = new StringBuilder(40);
		for (byte b : bytes) {
			if ((b & 0xFF) >> 4 == 0) {
				hash.append("0").append(Integer.toHexString(b & 0xFF));
			} else {
				hash.append(Integer.toHexString(b & 0xFF));
			}
		}
		return hash.toString();
	}
}
