/*
 * Keeps GET response bodies in memory, keyed by URI, in an LRU cache whose size counts characters
 * of the stored strings. Each entry carries an expiry time: put records it as now plus a duration,
 * and get returns what the cache holds or null. The enabled flag gates both calls, but turning it
 * off does not clear entries already stored.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.util.core.LruMemoryCache;

/**
 * 对get请求结果进行短期的缓存处理
 */
public class HttpGetCache {
	
	/**
	 * Static, so every instance shares it, and each constructor call overwrites it through
	 * setDefaultExpiryTime.
	 */
	private static long defaultExpiryTime = 1000 * 60;
	private int cacheSize = 1024 * 100;
	private boolean enabled=true;
	
	private final LruMemoryCache<String, String> cache;

	public HttpGetCache(int cacheSize, long defaultExpiryTime) {
		// Sizes at or below 102400 (1024 * 100) are ignored and the default stays.
		if(cacheSize > 1024 * 100){
			this.cacheSize = cacheSize;  
		}
		setDefaultExpiryTime(defaultExpiryTime);
		
		cache = new LruMemoryCache<String, String>(this.cacheSize) {
			@Override
			protected int sizeOf(String key, String value) {
				return value.length();
			}

			@Override
			protected String create(String key) {
				return null;
			}
		};
	}
	
	public HttpGetCache() {
		this(1024 * 100, 1000 * 60);
	}

	public void setCacheSize(int cacheSize) {
		if(cacheSize > 1024 * 100){
			cache.setMaxSize(cacheSize);
		}
	}

	public static void setDefaultExpiryTime(long defaultExpiryTime) {
		if(defaultExpiryTime > 200) {
			HttpGetCache.defaultExpiryTime = defaultExpiryTime;
		} else {
			HttpGetCache.defaultExpiryTime = 200;
		}
	}

	public static long getDefaultExpiryTime() {
		return defaultExpiryTime;
	}
	
	public void put(String uri, String result) {
		put(uri, result, defaultExpiryTime);
	}
	
	public void put(String uri, String result, long expiryTimestamp) {
		if(!enabled){
			return ;
		}
		if(uri == null || result == null)
			return ;
		// The third argument is a duration, not a timestamp: put(u, r, 50) stores the entry with
		// deadline now + 200 ms.
		if(expiryTimestamp < 200)
			expiryTimestamp = 200;
		cache.put(uri, result, System.currentTimeMillis() + expiryTimestamp);
	}

	public String get(String uri) {
		return enabled ? cache.get(uri):null;
	}

	public void clear() {
		cache.evictAll();
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
