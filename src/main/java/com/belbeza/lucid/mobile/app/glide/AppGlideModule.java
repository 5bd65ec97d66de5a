/*
 * Configures Glide so that web images load through an OkHttp client with a 15 second connect
 * timeout and 30 second read and write timeouts, and so that ExpansionFile models are read as
 * streams through ExpansionFileLoader.
 */
package com.belbeza.lucid.mobile.app.glide;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.belbeza.lucid.mobile.app.expansion.ExpansionFileLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import app.expansion.ExpansionFile;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.module.GlideModule;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class AppGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .build();
        // replace drops Glide's built-in loaders for GlideUrl, so every URL request goes through
        // this client.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));

        // Lets Glide load an ExpansionFile model as an InputStream.
        registry.replace(ExpansionFile.class, InputStream.class,
                new ExpansionFileLoader.Factory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // do nothing..
    }
}
