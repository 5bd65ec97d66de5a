/*
 * Static UI and data helpers around the image gallery and Material views. openImageGallery
 * collects feature, state or entity images and a mode read from resources, then hands them to
 * startImageGallery, which packs them into an Intent for ImageGalleryActivity under fixed extra
 * keys. Other helpers check a permission together with its app op, choose corner treatments, and
 * pass ancestor elevation to a MaterialShapeDrawable. They also copy a hint from an enclosing
 * WithHint view into EditorInfo, read resources, and look up ids through the database, returning
 * -1 when a lookup fails.
 */
package app.helpers;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;
import androidx.core.content.PermissionChecker;

import core.AppContext;
import q5.ImageItem;

import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.core.model.Image;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public class ImageGalleryHelper {

    /**
     * Returns PermissionChecker codes. PERMISSION_DENIED comes back when the runtime check fails
     * and PERMISSION_GRANTED when no app op applies; otherwise the result is GRANTED or
     * PERMISSION_DENIED_APP_OP, depending on the noted app op.
     */
    public static int checkAppOpPermission(Context context, String permission) {
        final int pid = android.os.Process.myPid();
        final int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int permissionResult = context.checkPermission(permission, pid, uid);

        if (permissionResult == PackageManager.PERMISSION_DENIED) {
            return PermissionChecker.PERMISSION_DENIED;
        }

        final int version = Build.VERSION.SDK_INT;
        // Below Android M no permission-to-op mapping is looked up, so op stays null and a granted
        // permission is reported as granted at once.
        String op = version >= Build.VERSION_CODES.M ? AppOpsManager.permissionToOp(permission) : null;
        if (op == null) {
            return PermissionChecker.PERMISSION_GRANTED;
        }

        // The app op is noted against a package name, so when the context gives none, the first
        // package sharing this uid is used. A uid with no packages is denied.
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if ((packages == null) || (packages.length <= 0)) {
                return PermissionChecker.PERMISSION_DENIED;
            }

            packageName = packages[0];
        }

        // op is non-null here only on M or later. Any mode other than MODE_ALLOWED, such as
        // MODE_IGNORED or MODE_ERRORED, becomes PERMISSION_DENIED_APP_OP.
        int mode = (version >= Build.VERSION_CODES.M)
                ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName)
                : AppOpsManager.MODE_IGNORED;

        return mode == AppOpsManager.MODE_ALLOWED ? PermissionChecker.PERMISSION_GRANTED : PermissionChecker.PERMISSION_DENIED_APP_OP;
    }

    /**
     * Type 1 selects CutCornerTreatment; 0 and every unknown type fall back to RoundedCornerTreatment.
     */
    public static CornerTreatment createCornerTreatment(int type) {
        switch (type) {
            case 0:
                return new RoundedCornerTreatment();

            case 1:
                return new CutCornerTreatment();

            default:
                return new RoundedCornerTreatment();
        }
    }

    public static void openImageGallery(Context context, byte type, int contentId) {
        ArrayList<Image> galleryImages = new ArrayList<Image>();
        // When type is not 1, 2 or 3, mode stays -1 and the list stays empty, so the warning
        // branch runs and no gallery starts.
        int mode = -1;

        switch (type) {
            case 1: // feature
                galleryImages.addAll(ContentUtils.getFeatureImages(contentId));
                mode = context.getResources().getInteger(R.integer.feature_image_gallery_mode);
                break;

            case 2: // state
                galleryImages.addAll(ContentUtils.getStateImages(contentId));
                mode = context.getResources().getInteger(R.integer.state_image_gallery_mode);
                break;

            case 3: // entity
                galleryImages.addAll(ContentUtils.getEntityImages(contentId));
                mode = context.getResources().getInteger(R.integer.entity_image_gallery_mode);
                break;
        }

        if (UrlUtils.isNullOrEmpty(galleryImages)) {
            AppLog.warn("no images found for item %d:%d", type, contentId);
        } else {
            // The gallery always opens at index 0, the first converted image.
            startImageGallery(context, ContentUtils.toGalleryItems(galleryImages), mode, 0);
        }
    }

    /**
     * Drawables other than MaterialShapeDrawable are ignored. The drawable updates only when
     * the stored value changes.
     */
    public static void setElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable materialBackground = (MaterialShapeDrawable) background;
            materialBackground.setElevation(elevation);
        }
    }

    public static void updateParentElevation(View view, MaterialShapeDrawable materialBackground) {
        // The ancestor sum is computed and stored only when the elevation overlay is enabled.
        if (materialBackground.isElevationOverlayEnabled()) {
            float parentElevation = 0.0f;
            // Sums getElevation over every ancestor up to the first parent that is not a View,
            // such as the view root. Parents at 2 and 4 give 6.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                parentElevation += ((View) parent).getElevation();
            }

            materialBackground.setParentAbsoluteElevation(parentElevation);
        }
    }

    /**
     * Checks that the {@code int} argument is non-negative.
     *
     * @param value the {@code int} value
     * @return the argument
     * @throws IllegalArgumentException if {@code value} is negative
     */
    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    /**
     * Checks that the specified object reference is not {@code null} and
     * throws a {@link NullPointerException} if it is.
     *
     * @param obj the object reference to check for nullity
     * @param messageSupplier object whose string form is used as the detail
     * message in the event that a {@code NullPointerException} is thrown
     * @param <T> the type of the reference
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T requireNonNull(T obj, Object messageSupplier) {
        if (obj == null)
            throw new NullPointerException(String.valueOf(messageSupplier));
        return obj;
    }

    public static boolean isAnalyticsEnabled() {
        // Reads the analytics_enabled boolean resource through the application context.
        return getBooleanResource(AppContext.getContext(), R.bool.analytics_enabled);
    }

    public static boolean getBooleanResource(Context context, int resourceId) {
        return context.getResources().getBoolean(resourceId);
    }

    public static int getEntityIdByFactSheetPath(String path) {
        try {
            // Returns -1 when no entity has the path or the query throws. With several matches, a
            // warning is logged and the first id in DAO order wins.
            List<Integer> entityIds = AppHelpers.getDatabase().getEntityDao()
                    .getEntityIdsByFactSheetPath(path);

            if (UrlUtils.isNotEmpty(entityIds)) {
                if (entityIds.size() > 1) {
                    AppLog.warn("multiple entities with factsheet path: %s ", path);
                }

                return entityIds.get(0);
            }
        } catch (SQLException e) {
            // ignore
        }

        return -1;
    }

    public static int getFeatureIdForState(int stateId) {
        try {
            return AppHelpers.getDatabase().getStateDao().getFeatureId(stateId);
        } catch (SQLException e) {
            return -1;
        }
    }

    public static String getStringResource(Context context, int resourceId) {
        return context.getResources().getString(resourceId);
    }

    public static InputConnection applyHintText(InputConnection connection, EditorInfo editorInfo, View view) {
        // Only a live connection with no hint yet is touched, so a hint the editor set itself is
        // kept. editorInfo must be non-null whenever connection is.
        if ((connection != null) && (editorInfo.hintText == null)) {
            // The nearest ancestor implementing WithHint supplies the hint and the walk stops
            // there. The connection is returned unchanged either way.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    editorInfo.hintText = ((WithHint) parent).getHint();
                    break;
                }
            }
        }

        return connection;
    }

    public static void startImageGallery(Context context, ArrayList<ImageItem> galleryItems, int galleryMode, int index) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        // The items, the mode and the start index travel as extras under these three keys.
        intent.putParcelableArrayListExtra("_gallery_images", galleryItems);
        intent.putExtra("_gallery_mode", galleryMode);
        intent.putExtra("_gallery_index", index);
        context.startActivity(intent);
    }

    public static int nextPowerOfTwo(final int n) {
        // Rounds up to a power of two. For n=5, n-1=4 has 29 leading zeros, so the result is 1<<3
        // = 8, and n=8 stays 8. n=1 gives 1, and so does n=0, because a shift by 32 wraps to 0.
        // Any n above 2^30 gives Integer.MIN_VALUE.
        return 1 << (32 - Integer.numberOfLeadingZeros(n - 1));
    }
}
