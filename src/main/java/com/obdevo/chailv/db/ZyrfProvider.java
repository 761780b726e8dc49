package com.obdevo.chailv.db;

import android.support.v4.content.FileProvider;

/**
 * Serves files through FileProvider's content URIs and adds no behavior of its own.
 */
public class ZyrfProvider extends FileProvider {
}
