package feature.list;

import com.belbeza.lucid.mobile.core.model.Feature;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import app.feature.ListMapper;

import items.FeatureItem;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

// step picks which step of the presenter's streams this instance serves
public final class FeatureStepHandler implements Function, Consumer {

  public final int step;
  public final FeaturePresenter presenter;

  public FeatureStepHandler( FeaturePresenter presenter, int step ) {
    this.presenter = presenter;
    this.step = step;
  }

  @Override
  public Object apply( Object object ) {
    // Steps 0 and 2 map a Feature to its item stream; any other step expects an Integer feature id and
    // loads that feature's session state ids through mode 0.
    switch( step ) {
      case 0:
        Feature feature = (Feature)object;
        return presenter.buildFeatureItem( feature );
      case 2:
        Feature currentFeature = (Feature)object;
        return presenter.buildFeatureItem( currentFeature );
      default:
        Integer featureId = (Integer)object;
        Callable statesCall = new FeatureStatesLoader( presenter, featureId, 0 );
        var upstream = Observable.fromCallable( statesCall );
        return upstream.map( ListMapper.imagesMapper );
    }
  }

  @Override
  public void accept(Object object) {
    Throwable e = null;
    // Only step 3 expects a FeatureItem; every other step treats the object as a Throwable and shows
    // its message.
    switch( step ) {
      case 1:
        e = (Throwable)object;
        ((FeatureView)presenter.second).showError( e.getMessage(), e );
        return;
      case 3:
        FeatureItem item = (FeatureItem)object;
        ((FeatureView)presenter.second).showFeature( item );
        return;
      case 4:
        e = (Throwable)object;
        ((FeatureView)presenter.second).showError( e.getMessage(), e );
        return;
      default:
        e = (Throwable)object;
        ((FeatureView)presenter.second).showError( e.getMessage(), e );
        return;
    }
  }
}
