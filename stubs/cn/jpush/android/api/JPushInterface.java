/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (no network, no push
 * service): with debug mode on, init and setAliasAndTags are logged; setAliasAndTags answers the
 * callback with success (code 0) on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPush";
	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only logs here; the real init starts JPush's push service.
	 */
	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	public static void setAliasAndTags(Context context, final String alias,
			final Set<String> tags, final TagAliasCallback callback) {
		if (debugMode) {
			Log.d(TAG, "alias " + alias + ", tags " + tags);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Always code 0 here; the real SDK reports the server's result.
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}
}
