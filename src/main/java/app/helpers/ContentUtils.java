/*
 * Builds image lists for entities, features and states from the database, turns them into gallery
 * items with cleaned captions, and offers text and HTML helpers. The image getters give each image
 * that lacks a caption one fallback caption, computed when first needed and then reused. They
 * write that caption into the image objects themselves. Database failures are logged, and the list
 * gathered so far is returned. toGalleryItems relies on UrlUtils for image paths and on the
 * paragraph and capitalization helpers here.
 */
package app.helpers;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import core.AppContext;
import text.StringUtils;
import q5.ImageItem;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import logging.AppLog;
import w4.HtmlPatterns;

public class ContentUtils {
  /**
   * Each caption is trimmed. When the clean_image_captions flag is set, a caption wrapped in a <p>
   * element is reduced to that element's inner HTML, and the first character is then title-cased.
   * A trailing period is removed in every case. Example: "<p>adult female.</p>" becomes "adult
   * female.", then "Adult female.", then "Adult female".
   */
  public static ArrayList<ImageItem> toGalleryItems(List<Image> images) {
    ArrayList<ImageItem> items = new ArrayList<>();

    for (Image img : images) {
      String imgUrl = UrlUtils.imageUrl(img.getFilename());

      String caption =
          StringUtils.isNotEmpty(img.getCaption()) ? img.getCaption().trim() : "";

      if (AppConfig.getBoolean(R.bool.clean_image_captions)) {

        if (ContentUtils.isWrappedInParagraph(caption)) {
          caption = ContentUtils.cleanHtml(caption);
        }

        caption = ContentUtils.capitalize(caption);
      }

      if (caption.endsWith(".")) {
        caption = caption.substring(0, caption.length() - 1);
      }

      ImageItem item = new ImageItem(imgUrl);

      item.caption = caption;
      item.size = img.getSize();
      items.add(item);
    }

    return items;
  }

  public static List<Image> getEntityImages(int id) {

    List<Image> items = new ArrayList<>();

    try {

      List<EntityImage> images = AppHelpers.getDatabase().getEntityImageDao()
              .getImagesForEntity(id);

      // Fallback caption for images without one, built from the entity's display name at most once
      // per call. A missing entity or a failed lookup gives "entity:" plus the id instead.
      String caption = null;

      for (final EntityImage img : images) {

        if (StringUtils.isEmpty(img.getCaption())) {

          if (caption == null) {
            try {
              final Entity entity = AppHelpers.getDatabase().getEntityDao().getEntity(id);

              if (entity != null) {
                caption = AppHelpers.getDisplayName(entity);
              } else {
                caption = "entity:" + id;
              }
            } catch (SQLException exc) {
              caption = "entity:" + id;
            }
          }

          img.setCaption(caption);
        }

        items.add(img);
      }

    } catch (SQLException e) {
      AppLog.error(e, "Exception: %s", e.getMessage());
    }

    return items;
  }

  public static List<Image> getFeatureImages(int id) {

    List<Image> items = new ArrayList<>();

    try {

      // When the feature reports no images of its own, the images of every state of that feature
      // are gathered instead, in the order the states are returned.
      if (AppHelpers.getDatabase().getFeatureDao().hasImages(id)) {

        List<FeatureImage> images = AppHelpers.getDatabase().getFeatureImageDao()
                .getImagesForFeature(id);

        String caption = null;

        for (final FeatureImage img : images) {

          if (StringUtils.isEmpty(img.getCaption())) {

            if (caption == null) {
              caption = ContentUtils.capitalize(AppHelpers.getFeatureName(id));
            }

            img.setCaption(caption);
          }

          items.add(img);
        }

      } else {
        // if no feature images then pick up state images

        List<State> stateItems = AppHelpers.getDatabase().getStateDao().getStatesForFeature(id);

        for (final State state : stateItems) {
          items.addAll(ContentUtils.getStateImages(state.getId()));
        }
      }

    } catch (SQLException e) {
      AppLog.error(e, "Exception: %s", e.getMessage());
    }

    return items;
  }

  public static List<Image> getStateImages(int id) {

    List<Image> items = new ArrayList<>();

    try {

      List<StateImage> images = AppHelpers.getDatabase().getStateImageDao().getImagesForState(id);

      String caption = null;

      for (final StateImage img : images) {

        if (StringUtils.isEmpty(img.getCaption())) {

          if (caption == null) {
            caption = ContentUtils.capitalize(AppHelpers.getStateName(id));
          }

          img.setCaption(caption);
        }

        items.add(img);
      }

    } catch (SQLException e) {
      AppLog.error(e, "Exception: %s", e.getMessage());
    }

    return items;
  }

  public static void setHtmlText(TextView textView, String text) {

    // HTML parsing is used only when a tag is found. Plain text is shown as is, so an entity such
    // as "&amp;" stays literal.
    boolean hasHtml = StringUtils.isNotEmpty(text) && HtmlPatterns.TAG_PATTERN.matcher(text).find();

    if (hasHtml) {
      // From API 24 the compact mode flag is passed, since older versions only offer the
      // single-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
      } else //noinspection deprecation
      {
        textView.setText(Html.fromHtml(text));
      }
    } else {
      textView.setText(text);
    }
  }

  /**
   * Parses the text and returns the inner HTML of the first <p> element. A null input is
   * returned unchanged.
   */
  public static String cleanHtml(String html) {

    if (html != null) {

      String trimmed = html.trim();

      // parse the text and take the first <p> element
      Element p = Jsoup.parse(trimmed).select("p").first();
      return p.html();
    }

    return html;
  }

  /**
   * Appends the class's simple name, an opening brace and the identity hash code in hex. Anonymous
   * classes have an empty simple name, so the part of the class name after its last dot is used
   * instead, e.g. "Outer$1".
   */
  public static void appendObjectId(Object obj, StringBuilder sb) {
    if (obj == null) {
      sb.append("null");
    } else {
      String name = obj.getClass().getSimpleName();
      if (name.length() <= 0) {
        name = obj.getClass().getName();
        int start = name.lastIndexOf('.');
        if (start > 0) {
          name = name.substring(start + 1);
        }
      }
      sb.append(name);
      sb.append('{');
      sb.append(Integer.toHexString(System.identityHashCode(obj)));
    }
  }

  /**
   * Title-cases only the first character and leaves the rest unchanged, e.g. "fruit fly" becomes
   * "Fruit fly". Null and empty input both give an empty string.
   */
  public static String capitalize(CharSequence str) {
    if (str == null) {
      return "";
    }

    int strLen = str.length();
    if (strLen == 0) {
      return "";
    }

    final StringBuilder builder = new StringBuilder(strLen);

    builder.append(Character.toTitleCase(str.charAt(0)));

    if (strLen > 1) {
      builder.append(str.subSequence(1, strLen));
    }

    return builder.toString();
  }

  public static void checkCondition(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static DatabaseHelper getDatabase() {
    return AppContext.getInstance().getDatabaseHelper();
  }

  /**
   * Each id is read as a state id, and the images are concatenated in the order of the ids.
   */
  public static List<Image> getImagesForIds(List<Integer> ids) {

    List<Image> items = new ArrayList<>();

    for (final Integer id : ids) {
      items.addAll(ContentUtils.getStateImages(id));
    }

    return items;
  }

  /**
   * The check ignores case and surrounding whitespace, so " <P>text</P> " counts as wrapped.
   */
  public static boolean isWrappedInParagraph(String s) {
    if (s == null) {
      return false;
    }

    s = s.toLowerCase().trim();
    return s.startsWith("<p>") && s.endsWith("</p>");
  }

  /**
   * Type 1 reads a feature, 2 a state and 3 an entity. Any other type, and any SQLException, gives
   * false.
   */
  public static boolean hasFactSheet(byte type, int id) {
    try {
      if (type == 1) {
        return ContentUtils.getDatabase().getFeatureDao().getFeature(id).getHasFactSheet();
      } else if (type == 2) {
        return ContentUtils.getDatabase().getStateDao().getState(id).getHasFactSheet();
      } else if (type == 3) {
        return ContentUtils.getDatabase().getEntityDao().getEntity(id).getHasFactSheet();
      }

      return false;

    } catch (SQLException ex) {
      return false;
    }
  }

  /**
   * Returns the index of the last dot only if it lies after the last path separator, otherwise -1.
   * Example: "a/b.txt" gives 3, while "dir.v2/file" has its dot at 3, before the separator at 6,
   * and gives -1.
   */
  public static int lastExtensionIndex(String fileName) {
    int idx = fileName.lastIndexOf('.');
    return ContentUtils.lastSeparatorIndex(fileName) > idx ? -1 : idx;
  }

  public static int lastSeparatorIndex(String fileName) {
    return Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
  }

  /**
   * A fixed English locale keeps lowercasing the same on devices whose default locale has special
   * case rules, such as Turkish.
   */
  public static String toLowerEnglish(String text) {
    return text.toLowerCase(Locale.ENGLISH);
  }

  public static String normalize(String input) {
    return toLowerEnglish(input).trim();
  }

  /**
   * Rethrows fatal VM-related errors that should be propagated
   */
  public static void rethrowFatal(Throwable e) {
    // Any other throwable returns normally, leaving the caller to handle it.
    if (e instanceof VirtualMachineError) {
      throw (VirtualMachineError) e;
    }
    if (e instanceof ThreadDeath) {
      throw (ThreadDeath) e;
    }
    if (e instanceof LinkageError) {
      throw (LinkageError) e;
    }
  }
}
