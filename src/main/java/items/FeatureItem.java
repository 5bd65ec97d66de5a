package items;

import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.State;

import text.StringUtils;

import java.util.List;

/**
 * One row of the feature lists. Copies the feature's fields once at construction; the presenters
 * set the list name and the states afterwards.
 */
public class FeatureItem {

    public int id;
    // 1 multistate, 2 numeric, 3 grouping
    public byte type;
    public String name;
    public String thumbnailPath;
    public String comments;
    public String unit;
    /**
     * The group holding the feature, -1 at the top level.
     */
    public int backId;
    public List<State> states;
    public boolean hasFactSheet;
    public boolean hasImages;

    public FeatureItem(Feature feature) {

        id = feature.getId();
        type = feature.getFeatureType();
        name = feature.getName();
        thumbnailPath = feature.getThumbnailPath();
        comments = feature.getComments();
        unit = feature.getUnits();
        backId = feature.getGroupId();
        hasFactSheet = feature.getHasFactSheet();
        hasImages = feature.getHasImages();
    }

    public boolean hasImage() {
        return StringUtils.hasText(thumbnailPath);
    }

    public boolean hasImages() {
        return hasImages;
    }

    public boolean hasFactSheet() {
        return hasFactSheet;
    }

    public boolean hasComments() {
        return StringUtils.hasText(comments);
    }

    /**
     * Rows shown under the feature while it is expanded: the comments row, then its states (type
     * 1) or the numeric input (type 2). Must agree with FeaturesAdapterNew.getRowType.
     */
    public int childCount() {
        int count = hasComments() ? 1 : 0;
        if (1 == type) {
            count += (null != states) ? states.size() : 0;
        } else if (2 == type) {
            count += 1;
        }
        return count;
    }
}
