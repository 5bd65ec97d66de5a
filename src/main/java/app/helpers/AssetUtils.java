package app.helpers;

import core.AppContext;
import app.model.EntityRecord;
import text.StringUtils;

import com.belbeza.lucid.mobile.core.model.EntityLink;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.AppLog;

public class AssetUtils {

    public static String stripAssetPrefix(String url) {
        if (isAssetUrl(url)) {
            url = url.substring(22).split("[?#]")[0];
        }

        return url;
    }

    public static boolean isSubkeyPath(EntityRecord record) {
        return StringUtils.isNotEmpty(record.comments) && record.comments.startsWith("subkey:");
    }

    public static boolean isAssetPresent(String assetPath) {
        AppLog.verbose("isAssetPathValid: %s", assetPath);

        InputStream inputStream = null;
        boolean present = true;
        try {
            // Opening the asset is the only check: an IOException means absent, and the finally
            // block closes the stream again.
            inputStream = AppContext.getContext().getAssets().open(assetPath);
            present = inputStream != null;

        } catch (IOException e) {
            present = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return present;
    }

    public static final Set<Integer> toIntegerSet(BitSet bits) {
        Set<Integer> integers = new HashSet<Integer>();
        for (int i=bits.nextSetBit(0); i>=0; i=bits.nextSetBit(i+1)) {
            integers.add(i);
        }

        return integers;
    }

    public static final int countSetBits(BitSet bits) {
        int count = 0;
        for (int i=bits.nextSetBit(0); i>=0; i=bits.nextSetBit(i+1)) {
            count++;
        }

        return count;
    }

    public static float distance(float startX, float startY, float endX, float endY) {
        // hypot gives the Euclidean length, so (0,0) to (3,4) is 5.
        return (float)Math.hypot(endX - startX, endY - startY);
    }

    public static String toAssetUrl(String url) {
        return "file:///android_asset/".concat(url);
    }

    public static List<EntityLink> getLinksOfType(final int entityId, String type) {
        final List<EntityLink> entityLinks = new ArrayList<EntityLink>();
        try {
            // On SQLException the error is logged and an empty list comes back. type must be
            // non-null, and a link whose type is null never matches.
            final List<EntityLink> links = AppHelpers.getDatabase().getEntityLinkDao().getLinksForEntity(entityId);
            for (EntityLink link : links) {
                if (type.equals(link.getType())) {
                    entityLinks.add(link);
                }
            }
        } catch (SQLException e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
        }

        return entityLinks;
    }

    public static boolean isAssetUrl(String url) {
        return (url != null) && url.startsWith("file:///android_asset/");
    }

    public static float lerp(float a, float b, float v) {
        // v is not clamped: v=0 gives a and v=1 gives b. Between 10 and 20, v=0.25 gives 12.5, and
        // values outside 0..1 extrapolate.
        return (a * (1 - v)) + (b * v);
    }

    public static final List<Integer> toIntegerList(BitSet bits) {
        List<Integer> integers = new ArrayList<Integer>(bits.size());
        for (int i=bits.nextSetBit(0); i>=0; i=bits.nextSetBit(i+1)) {
            integers.add(i);
        }

        return integers;
    }
}
