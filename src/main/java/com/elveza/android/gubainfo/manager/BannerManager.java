/*
 * Caches one Banner object across app runs in private SharedPreferences. saveData Java-serializes
 * the object, Base64-encodes the bytes and commits the text under one key. loadData reverses these
 * steps and returns the object only if it is a Banner, and clearData overwrites the entry. A
 * single instance is handed out by getInstance, and its methods are synchronized on that instance
 * so loads, saves and clears do not interleave.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elveza.android.gubainfo.network.bean.Banner;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * banner缓存
 * 
 */
public class BannerManager {

	public static final String	NAME_PREFERENCE	= "bannermanager";

	public static final String	KEY_BANNER		= "key_banner";

	private final String		TAG				= this.getClass().getSimpleName();

	private static BannerManager mInstance;

	/**
	 * The context argument is not kept; every operation fetches the application context from
	 * AppContextHolder instead.
	 */
	private BannerManager(Context context) {

	}

	public static BannerManager getInstance(Context c) {
		if (mInstance == null) {
			synchronized (BannerManager.class) {
				// The second test runs under the class lock, so a thread that waited for the lock
				// does not build a second instance.
				if (mInstance == null) {
					mInstance = new BannerManager(c);
				}
			}
		}
		return mInstance;
	}

	public synchronized Banner loadData() {
		Object object = loadObject();
		// Anything else, including the null returned after a failed load, gives null.
		if (object instanceof Banner) {
			return (Banner) object;
		}
		return null;
	}

	public synchronized void saveData(Banner banner) {
		saveObject(banner);
	}

	public synchronized void clearData() {
		Context context = AppContextHolder.getContext();
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_BANNER, "");
		// commit writes synchronously, so a loadData that follows reads the cleared value.
		editor.commit();
	}

	private synchronized void saveObject(Object object) {
		Context context = AppContextHolder.getContext();
		// A null banner or a missing context stores nothing and leaves the previous entry in
		// place.
		if (context == null || object == null) {
			return;
		}

		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			SharedPreferences sp = context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
			// SharedPreferences holds only text, so the serialized bytes are stored as Base64.
			String str_encode = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			final SharedPreferences.Editor e = sp.edit();
			e.putString(KEY_BANNER, str_encode);
			e.commit();
			Logger.log("");
		} catch (Exception exception) {
			Logger.log(exception.toString());
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized Object loadObject() {
		Context context = AppContextHolder.getContext();
		if (context == null) {
			return null;
		}

		ObjectInputStream ois = null;
		ByteArrayInputStream bais = null;
		Object object = null;

		try {
			long startTime = System.currentTimeMillis();

			SharedPreferences sp = context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
			// With no saved entry this is null and the next line throws; that exception, like any
			// decode or deserialization error, is caught and logged, so the method returns null.
			String str_encode = sp.getString(KEY_BANNER, null);
			byte[] base64bytes = Base64.decode(str_encode.getBytes(), Base64.DEFAULT);
			bais = new ByteArrayInputStream(base64bytes);
			ois = new ObjectInputStream(bais);
			object = ois.readObject();
		} catch (Exception exception) {
			Logger.log(exception.toString());
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

}
