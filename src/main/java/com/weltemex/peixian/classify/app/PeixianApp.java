/*
 * Sets up process-wide services once at startup: push, WeChat API registration, a shared image
 * loader with memory and disk caches, a location service, the vibrator and the map SDK. Static
 * fields hold the current user, a town id and the gengxin counter, which other classes read and
 * write through the static getters and setters. getAppContext and getAppResources return the
 * instance stored in onCreate, so they are only usable after onCreate has run.
 */
package com.weltemex.peixian.classify.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.User;
import com.weltemex.peixian.classify.utils.LocationService;

import java.io.File;

public class PeixianApp extends Application {
	/**
	 * Set in onCreate and null before it, so getAppResources would throw NullPointerException if
	 * called earlier.
	 */
	private static PeixianApp mcontext;
	/**
	 * Nothing in this class assigns it except setUser, so getCurrentUser returns null until some
	 * caller has logged a user in.
	 */
	private static User user;
	private static String townid;
	public LocationService locationService;
	public Vibrator mVibrator;
	private IWXAPI api;

	public static User getCurrentUser() {
		return user;
	}

	public static void setUser(User user) {
		PeixianApp.user = user;
	}

	public static String getTownid() {
		return townid;
	}

	public static void setTownid(String townid) {
		PeixianApp.townid = townid;
	}

	/**
	 * Starts at 0 for each process and changes only through setGengxin.
	 */
	private static int gengxin = 0;

	public static int getGengxin() {
		return gengxin;
	}

	public static void setGengxin(int gengxin) {
		PeixianApp.gengxin = gengxin;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so the static accessors return this instance for anything the SDK
		// initialisers below call back into.
		mcontext = this;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Named subdirectory of the app's own cache storage, used as the disk cache root at the
		// end of the loader config.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "PeixianApp/Cache");
		// Failed and still-loading images both show the nopic drawable. RGB_565 takes 2 bytes per
		// pixel instead of 4 for ARGB_8888, halving bitmap memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.nopic)
				// 显示图片失败
				.showImageOnLoading(R.drawable.nopic)
				// 显示加载中
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100).build();

		// Three worker threads with LIFO order load the most recently requested images first,
		// which favours rows just scrolled into view. The LRU memory cache holds 5 * 1024 * 1024 =
		// 5,242,880 bytes, decoded images are capped at 480x800, and disk files are named by the
		// MD5 of their URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024)
				// 5MB
				.discCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 缓存地址
				.defaultDisplayImageOptions(defaultOptions).build();// Imageloader的一些配置信息设置
		// Must run before any displayImage call; the fragments use ImageLoader.getInstance()
		// directly and rely on this configuration.
		ImageLoader.getInstance().init(config);
		/***
		 * 初始化定位sdk
		 */
		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		
		
		SDKInitializer.initialize(getApplicationContext());
	}

	public static Context getAppContext() {
		return PeixianApp.mcontext;
	}

	/**
	 * Dereferences mcontext without a check, so it needs onCreate to have run.
	 */
	public static Resources getAppResources() {
		return mcontext.getResources();
	}

}
