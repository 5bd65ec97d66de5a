package feature.list;

import base.BaseView;

import com.belbeza.lucid.mobile.core.model.Image;

import items.FeatureItem;

import java.util.List;

public interface FeatureView extends BaseView {
  void removeFeature( final int featureId );
  void clearSelection();
  void refreshAll();
  void showFeature( FeatureItem item );
  void showFeatures( List<FeatureItem> features );
  void selectFeature( final int featureId );
  void showProgress( final int stage );
  /**
   * FeatureCallback passes its featureId here, not a state id.
   */
  void showImages( final int stateId, final List<Image> examples );
  void showStatus( String text );
}
