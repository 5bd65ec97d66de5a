/*
 * Builds relative paths for images, thumbnails, text and other content from the app configuration
 * and the current identification key. It also holds small collection, size, HTTP method and
 * animation helpers. Paths start with "shared" when the config marks content as shared, and
 * otherwise with basePath, which reads the key held by the AppContext singleton.
 */
package app.helpers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.net.Uri;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.util.Collection;
import java.util.List;

import config.AppConfig;
import core.AppContext;
import keys.IdentificationKey;
import text.StringUtils;

public class UrlUtils {

  /**
   * The prefix is empty when the root image path is configured, otherwise it is "shared" or
   * basePath, and "images" is appended to it. Example: base "flies" with "a.jpg" or "/a.jpg" gives
   * "flies/images/a.jpg", an empty url gives "flies/images/", and with the root path "a.jpg" gives
   * "images/a.jpg".
   */
  public static String imageUrl(String url) {
    String path = AppConfig.useRootImagePath() ? "" : AppConfig.isShared() ? "shared" : UrlUtils.basePath();

    if (StringUtils.isNotEmpty(path) && !path.endsWith("/")) {
      path += "/";
    }

    path += "images";

    return StringUtils.isEmpty(url)
        ? path + "/"
        : (url.trim().charAt(0) != '/' ? (path + "/") : path) + url.trim();
  }

  /**
   * A non-empty media path on the key takes precedence over the key's name.
   */
  public static String basePath() {
    IdentificationKey key = AppContext.getInstance().getKey();
    return StringUtils.isEmpty(key.mediaPath) ? key.name : key.mediaPath;
  }

  public static String remotePath(String url) {
    String path = AppConfig.getString(R.string.remote_path_prefix);

    if (AppConfig.getBoolean(R.bool.has_multiple_keys)) {
      path += AppConfig.isShared() ? "shared" : UrlUtils.basePath();
    }

    if (StringUtils.isNotEmpty(path) && !path.endsWith("/")) {
      path += "/";
    }

    return path + url.trim();
  }

  public static String textUrl(String url) {
    String path = UrlUtils.basePath();

    path += "/text";
    return StringUtils.isEmpty(url)
        ? path + "/"
        : (url.trim().charAt(0) != '/' ? (path + "/") : path) + url.trim();
  }

  public static int clamp(int num, int min, int max) {
    return num < min ? min : num > max ? max : num;
  }

  public static String contentUrl(String content) {
    String path = AppConfig.isShared() ? "shared" : UrlUtils.basePath();

    if (!path.endsWith("/")) {
      path += "/";
    }

    return path + content.trim();
  }

  public static String thumbUrl(String url) {
    boolean shared = AppConfig.isShared();

    String path = shared ? "shared" : UrlUtils.basePath();

    path += "/thumbs";
    return (url.charAt(0) != '/' ? (path + "/") : path) + url;
  }

  public static boolean isNullOrEmpty(Collection<?> col) {
    return col == null || col.isEmpty();
  }

  public static boolean isMediaUri(Uri uri) {
    return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
  }

  public static boolean isNotEmpty(Collection<?> col) {
    return !UrlUtils.isNullOrEmpty(col);
  }

  /**
   * Both dimensions must be set, and at most 512 wide by 384 high.
   */
  public static boolean isValidSize(int width, int height) {
    // unset sizes (Integer.MIN_VALUE) are not valid
    if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
      return width <= 512 && height <= 384;
    }

    return false;
  }

  public static boolean isWriteMethod(String method) {
    return !method.equals("GET") && !method.equals("HEAD");
  }

  /**
   * Inserts, at the front of the list, a no-op animator whose duration equals the latest end time
   * among the animators, so the set spans all of them. Example: delay 100 with duration 200, and
   * delay 0 with duration 250, give 300. The caller's list is modified.
   */
  public static void playTogetherWithDelay(AnimatorSet self, List<Animator> list) {
    int len = list.size();

    long duration = 0;

    for (int i = 0; i < len; i++) {
      Animator animator = list.get(i);
      long startDelay = animator.getStartDelay();

      long animationDuration = animator.getDuration();

      duration = Math.max(duration, startDelay + animationDuration);
    }

    // Dummy animator just to set the duration
    ValueAnimator dummy = ValueAnimator.ofInt(0, 0);
    dummy.setDuration(duration);

    list.add(0, dummy);

    self.playTogether(list);
  }
}
