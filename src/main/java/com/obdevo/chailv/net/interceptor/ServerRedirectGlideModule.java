/*
 * Glide module that puts itself in as the factory for the GlideUrl-to-InputStream loader. Each
 * loader it builds rewrites the URL with ServerRedirectInterceptor.redirect and hands the new
 * GlideUrl, carrying the original headers, to a standard HttpGlideUrlLoader.
 */
package com.obdevo.chailv.net.interceptor;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/** Glide 的网络图片同样经过 {@link ServerRedirectInterceptor#redirect(String)}（清单中的 GlideModule）。 */
public class ServerRedirectGlideModule implements GlideModule, ModelLoaderFactory<GlideUrl, InputStream> {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops the other loaders registered for this model and data pair, so every
        // GlideUrl load goes through build below.
        registry.replace(GlideUrl.class, InputStream.class, this);
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        final HttpGlideUrlLoader loader = new HttpGlideUrlLoader();
        return new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                // When redirect changes nothing, the same URL is loaded, so without the
                // chailv.server property the module behaves like the default loader.
                return loader.buildLoadData(new GlideUrl(ServerRedirectInterceptor.redirect(model.toStringUrl()), model::getHeaders), width, height, options);
            }

            @Override
            public boolean handles(GlideUrl model) {
                // Claims every GlideUrl, because redirect itself passes through URLs that need no
                // change.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }
}
