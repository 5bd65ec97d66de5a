package com.belbeza.lucid.mobile.app.glide;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.belbeza.lucid.mobile.app.expansion.ExpansionFileLoader;

import glide.Glide;
import glide.GlideBuilder;
import glide.Registry;

import internal.Util;

import media.ExpansionFile;

import model.GlideUrl;

import module.GlideModule;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class AppGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The client is built from the builder only after all three durations are set: two of 30
        // seconds and one of 15 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.t = Util.checkDuration("timeout", 30L, TimeUnit.SECONDS);
        builder.u = Util.checkDuration("timeout", 30L, TimeUnit.SECONDS);
        builder.s = Util.checkDuration("timeout", 15L, TimeUnit.SECONDS);

        OkHttpClient client = new OkHttpClient(builder);
        registry.i(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));

        // ExpansionFile models get their own loader factory, separate from the OkHttp-backed one
        // that serves GlideUrl models.
        registry.i(ExpansionFile.class, InputStream.class,
                new ExpansionFileLoader.Factory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // do nothing..
    }
}
