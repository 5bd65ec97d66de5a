package app.feature;

import com.belbeza.lucid.mobile.core.model.Image;

import items.FeatureItem;

import java.util.List;

import base.BaseView;

/**
 * Results from the presenter's streams reach these methods on the main thread.
 */
public interface FeatureView extends BaseView {
    void refreshAll();
    void selectFeature(int featureId);
    void showLoading();
    void showSubsetsChanged();
    void hideProgress();
    void showMessage(String message);
    void showFeatureError(int featureId);
    void showStateError(int stateId);
    void showImages(int stateId, List<Image> images);
    void showFeatureList(int groupId, List<FeatureItem> featureList);
}
