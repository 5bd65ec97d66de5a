/*
 * Operations the feature presenter and its helpers call on the screen: list delivery, whole or
 * single-row refreshes, expand and collapse, images, messages and progress.
 */
package app.feature;

import com.belbeza.lucid.mobile.core.model.Image;

import items.FeatureItem;

import java.util.List;

import base.BaseView;

public interface FeatureView extends BaseView {
    void refreshAll();
    void expandFeature(int featureId);
    void collapseAll();
    void showSubsetsChanged();
    void hideProgress();
    void showMessage(String message);
    void refreshFeature(int featureId);
    void refreshState(int stateId);
    void showImages(int stateId, List<Image> images);
    void showFeatureList(int groupId, List<FeatureItem> featureList);
}
