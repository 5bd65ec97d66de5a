/*
 * Connects expansion-file images to Glide. The Factory builds the loader, the loader turns an
 * ExpansionFile into a cache key and a Fetcher, and the Fetcher opens the entry stream, passes it
 * to Glide and closes it in cleanup. The stream stays in the Fetcher between loadData and cleanup.
 */
package com.belbeza.lucid.mobile.app.expansion;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

import app.expansion.ExpansionFile;

/**
 * Reads the image named by an ExpansionFile's entryPath out of the expansion zips.
 */
public class ExpansionFileLoader implements ModelLoader<ExpansionFile, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ExpansionFile model, int width, int height, @NonNull Options options) {
        // The key joins mainPath and entryPath, so the same entry path in different main files
        // gets separate cache entries.
        return new LoadData<>(new ObjectKey(model.mainPath + "!" + model.entryPath), new Fetcher(model));
    }

    @Override
    public boolean handles(@NonNull ExpansionFile model) {
        return model.entryPath != null;
    }

    public static class Fetcher implements DataFetcher<InputStream> {

        public final ExpansionFile model;
        public InputStream stream;

        public Fetcher(ExpansionFile model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                stream = model.getInputStream(model.entryPath);
                // A missing entry comes back as null rather than as an exception, so it is turned
                // into an IOException naming the entry.
                if (stream == null) {
                    callback.onLoadFailed(new IOException("no entry: " + model.entryPath));
                } else {
                    callback.onDataReady(stream);
                }
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // The stream is null when loadData failed or never ran, so there is nothing to close;
            // close errors are ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Tells Glide the data is read from the device, not fetched remotely.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<ExpansionFile, InputStream> {

        @NonNull
        @Override
        public ModelLoader<ExpansionFile, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so each build can return a fresh one, and teardown has
            // nothing to release.
            return new ExpansionFileLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
