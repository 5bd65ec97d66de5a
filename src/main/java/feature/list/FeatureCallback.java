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
  public final int id;

  /**
   * action picks the branch in onToggled; unselectFeature passes 2, so its task result refreshes the
   * feature and hides the progress dialog.
   */
  public FeatureCallback( FeaturePresenter presenter, int id, int action ) {
    this.action = action;
    this.presenter = presenter;
    this.id = id;
  }

  // action 0 refreshes the state, 1 runs an update task, anything else refreshes the feature
  @Override
  public void onToggled( boolean selected ) {
    switch( action ) {
      case 0:
        ((FeatureView)presenter.second).refreshState( id );
        return;
      case 1: {
        StateSelectionTask task = new StateSelectionTask( id, 1 );
        task.setCallback( new RefreshCallback( presenter, true, id ) );
        task.execute();
        return;
      }
      default:
        ((FeatureView)presenter.second).refreshFeature( id );
        ((FeatureView)presenter.second).hideProgress();
        return;
    }
  }

  @Override
  public void accept(Object object) {
    // Expects the loaded images as a List<Image>; any other payload fails this cast.
    List<Image> images = (List<Image>)object;
    ((FeatureView)presenter.second).showImages( id, images );
  }
}
