package feature.list;

import com.belbeza.lucid.mobile.core.model.Feature;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import app.feature.ListMapper;

import items.FeatureItem;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

// id picks which step of the presenter's streams this instance serves
public final class FeatureStepHandler implements Function, Consumer {

  public final int id;
  public final FeaturePresenter self;

  public FeatureStepHandler( FeaturePresenter self, int id ) {
    this.self = self;
    this.id = id;
  }

  @Override
  public Object apply( Object object ) {
    // Ids 0 and 2 map a Feature to its item stream; any other id expects an Integer feature id and
    // loads that feature's session state ids through mode 0.
    switch( id ) {
      case 0:
        Feature feature = (Feature)object;
        return self.buildFeatureItem( feature );
      case 2:
        Feature currentFeature = (Feature)object;
        return self.buildFeatureItem( currentFeature );
      default:
        Integer featureId = (Integer)object;
        Callable statesCall = new FeatureStatesLoader( self, featureId, 0 );
        var upstream = Observable.fromCallable( statesCall );
        return upstream.map( ListMapper.imagesMapper );
    }
  }

  @Override
  public void accept(Object object) {
    Throwable e = null;
    // Only id 3 expects a FeatureItem; every other id treats the object as a Throwable and shows
    // its message.
    switch( id ) {
      case 1:
        e = (Throwable)object;
        ((FeatureView)self.second).showError( e.getMessage(), e );
        return;
      case 3:
        FeatureItem item = (FeatureItem)object;
        ((FeatureView)self.second).showFeature( item );
        return;
      case 4:
        e = (Throwable)object;
        ((FeatureView)self.second).showError( e.getMessage(), e );
        return;
      default:
        e = (Throwable)object;
        ((FeatureView)self.second).showError( e.getMessage(), e );
        return;
    }
  }
}
