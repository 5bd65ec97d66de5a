package feature.list;

import app.callback.ToggleListener;

import com.belbeza.lucid.mobile.core.model.Image;

import io.reactivex.functions.Consumer;

import app.feature.RefreshCallback;

import java.util.List;

import tasks.StateSelectionTask;

public final class FeatureCallback implements ToggleListener, Consumer {

  public final int action;
  public final FeaturePresenter presenter;
  public final int featureId;

  /**
   * action picks the branch in onToggled; unselectFeature passes 2, so its task result removes the
   * feature and clears the selection.
   */
  public FeatureCallback( FeaturePresenter presenter, int featureId, int action ) {
    this.action = action;
    this.presenter = presenter;
    this.featureId = featureId;
  }

  // action 0 selects the feature, 1 runs an update task, anything else removes it
  @Override
  public void onToggled( boolean selected ) {
    switch( action ) {
      case 0:
        ((FeatureView)presenter.second).selectFeature( featureId );
        return;
      case 1: {
        StateSelectionTask task = new StateSelectionTask( featureId, 1 );
        task.setCallback( new RefreshCallback( presenter, true, featureId ) );
        task.execute();
        return;
      }
      default:
        ((FeatureView)presenter.second).removeFeature( featureId );
        ((FeatureView)presenter.second).clearSelection();
        return;
    }
  }

  @Override
  public void accept(Object object) {
    // Expects the loaded images as a List<Image>; any other payload fails this cast.
    List<Image> images = (List<Image>)object;
    ((FeatureView)presenter.second).showImages( featureId, images );
  }
}
