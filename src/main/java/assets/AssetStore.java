package assets;

import java.io.IOException;
import java.io.InputStream;

import app.helpers.AssetUtils;
import core.AppContext;

/**
 * Serves files from the APK assets; paths are relative to the assets root.
 */
public class AssetStore {

  public static boolean exists(String path) {
    return AssetUtils.isAssetPresent(path);
  }

  public static InputStream open(String path) throws IOException {
    return AppContext.getContext().getAssets().open(path);
  }
}
