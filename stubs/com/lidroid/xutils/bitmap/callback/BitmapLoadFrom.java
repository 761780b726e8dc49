/* Stand-in for xUtils 2's image origin (not served): where a displayed image came from. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom { MEMORY_CACHE, DISK_CACHE, URI }
