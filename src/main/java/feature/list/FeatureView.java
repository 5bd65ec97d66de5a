/*
 * View operations for the feature list: showing one or all feature items, refreshing a feature, a
 * state or everything, showing images per state, status text and hiding progress.
 */
package feature.list;

import base.BaseView;

import com.belbeza.lucid.mobile.core.model.Image;

import items.FeatureItem;

import java.util.List;

public interface FeatureView extends BaseView {
  void refreshFeature( final int featureId );
  void hideProgress();
  void refreshAll();
  void showFeature( FeatureItem item );
  void showFeatures( List<FeatureItem> features );
  void refreshState( final int stateId );
  void scrollToFeature( final int featureId );
  /**
   * FeatureCallback passes the id of the state whose images were loaded.
   */
  void showImages( final int stateId, final List<Image> examples );
  void showStatus( String text );
}
