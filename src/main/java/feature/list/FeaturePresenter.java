/*
 * Presenter that loads features in the background and hands them to a FeatureView, using the
 * inherited first slot as a CompositeDisposable and second as the view. attachView subscribes it
 * to five bus keys. Init, restart and restore reload the whole list, while feature or state
 * selection reloads one feature. Each load runs on the io scheduler, turns Features into items
 * through buildFeatureItem, and delivers results or errors on the main thread through
 * FeatureStepHandler steps or DataConsumer.
 */
package feature.list;

import androidx.appcompat.widget.ObjectPair;

import core.AppContext;

import base.BaseView;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.Feature;

import app.feature.FeatureListMerger;
import app.feature.ListMapper;

import app.presenter.entities.DataConsumer;

import session.KeySession;

import io.reactivex.disposables.CompositeDisposable;

import events.Event;
import events.EventBus;
import events.EventListener;

import app.feature.StateFeatureCallable;

import app.helpers.ViewHelper;

import app.rx.RxHooks;

import items.FeatureItem;

import java.sql.SQLException;

import logging.AppLog;

import io.reactivex.Observable;

import util.pair.IntBoolPair;

import presenter2.QueryTask;

import di.Providers;

import tasks.UnselectFeatureTask;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FeaturePresenter extends ObjectPair implements FeatureListPresenter, EventListener {

  public FeaturePresenter() {
    super(4);
  }

  @Override
  public void attachView( BaseView view ) {
    super.attachView(view);

    // These subscriptions stay until detachView() unsubscribes this presenter from the bus.
    EventBus.getInstance().register( "init_key", this );
    EventBus.getInstance().register( "restart_key", this );
    EventBus.getInstance().register( "feature_selected", this );
    EventBus.getInstance().register( "state_selected", this );
    EventBus.getInstance().register( "restore_session", this );
  }

  @Override
  public void onEvent( String key, Event event ) {
    // Init, restart and restore all reload the whole list with recalculation on.
    if( "init_key".equals( key ) ||
        "restart_key".equals( key ) || "restore_session".equals( key ) ) {
      loadFeatures( true );
    } else if( "feature_selected".equals( key ) ) {
      // The payload's first holds the id and second the long-press flag, which is only logged.
      IntBoolPair payload = (IntBoolPair)event.data;
      int featureId = (Integer)payload.first;
      boolean isLongPress = (Boolean)payload.second;
      AppLog.log( "handleFeatureSelected: %d:%b", featureId, isLongPress );
      loadFeature( featureId );
    } else if( "state_selected".equals( key ) ) {
      IntBoolPair payload = (IntBoolPair)event.data;
      int stateId = (Integer)payload.first;
      boolean isLongPress = (Boolean)payload.second;
      AppLog.log( "handleStateSelected: %d:%b", stateId, isLongPress );
      // A selected state is turned into its feature id, so the whole feature is reloaded.
      int featureId = ViewHelper.getFeatureIdForState( stateId );
      loadFeature( featureId );
    }
  }

  @Override
  public void detachView() {
    super.detachView();
    EventBus.getInstance().unregister( this );
  }

  /**
   * Step 2 turns the fetched Feature into its item stream, step 3 shows the item and step 4 shows
   * any error.
   */
  public final void loadFeature( int featureId ) {
    AppLog.log( "loadFeature: %d", featureId );
    var featureCall = new StateFeatureCallable( featureId, 1 );
    // Work runs on Providers.ioScheduler and results arrive on the main thread; adding the
    // subscription to first lets the group dispose it.
    var subscription = Observable.fromCallable( featureCall )
      .flatMap( new FeatureStepHandler( this, 2 ) )
      .subscribeOn( Providers.ioScheduler ).observeOn( AndroidSchedulers.mainThread() )
      .subscribe(
        new FeatureStepHandler( this, 3 ),
        new FeatureStepHandler( this, 4 ) );
    ((CompositeDisposable)first).add( subscription );
  }

  /**
   * Step 0 turns each Feature from itemsMapper into an item stream; the items are collected into
   * one list for DataConsumer with the recalculate flag, and step 1 reports failures.
   */
  public final void loadFeatures( boolean recalculate ) {
    AppLog.log( "loadFeatures..." );
    var asyncQuery = new QueryTask( this );
    var subscription = Observable.fromCallable( asyncQuery )
      .flatMap( ListMapper.itemsMapper )
      .flatMap( new FeatureStepHandler( this, 0 ) )
      .toList()
      .subscribeOn( Providers.ioScheduler ).observeOn( AndroidSchedulers.mainThread() )
      .subscribe(
        new DataConsumer( this, recalculate ),
        new FeatureStepHandler( this, 1 ) );
    ((CompositeDisposable)first).add( subscription );
  }

  public static KeySession getSession() {
    return AppContext.getInstance().getSession();
  }

  public static DatabaseHelper getDatabase() {
    return AppContext.getInstance().getDatabaseHelper();
  }

  public final Observable<FeatureItem> buildFeatureItem( Feature feature ) {
    FeatureItem item = new FeatureItem( feature );
    String name = null;
    if( feature.hasListName() ) {
      name = feature.getListName();
    } else if( feature.getGroupId() > 0 ) {
      // prefix the name with its parent groups up to the first one that has a list name
      StringBuilder sb = new StringBuilder();
      sb.append( feature.getName() );
      try {
        Feature current = feature;
        // For feature C in group B inside group A with list name L, sb becomes B > C, then L > B >
        // C, and the walk stops; it also stops at group id -1.
        while( current.getGroupId() != -1 ) {
          current = ViewHelper.getDatabaseHelper().getFeatureDao().getFeature( current.getGroupId() );
          if( current.hasListName() ) {
            sb.insert( 0, current.getListName().concat( " > " ) );
            break;
          }
          sb.insert( 0, current.getName().concat( " > " ) );
        }
      } catch( SQLException e ) {
      }
      name = sb.toString();
     } else {
      name = feature.getName();
    }
    item.name = name;
    item.states = null;
    // Only type 1 features get states: the item is zipped with the mode-1 loader's session states
    // by FeatureListMerger.
    if( 1 == feature.getFeatureType() ) {
      var itemSource = Observable.just( item );
      int featureId = feature.getId();
      var membersCall = new FeatureStatesLoader( this, featureId, 1 );
      var membersSource = Observable.fromCallable( membersCall );
      return Observable.zip(
        itemSource,
        RxHooks.passThrough( membersSource ),
        FeatureListMerger.instance );
    } else {
      return Observable.just( item );
    }
  }

  public void unselectFeature( final int featureId ) {
    ((FeatureView)second).showStatus( "Unselecting feature..." );
    UnselectFeatureTask task = new UnselectFeatureTask( featureId );
    // Action 2 makes the callback refresh this feature and hide progress when the task ends.
    task.listener = new FeatureCallback( this, featureId, 2 );
    task.execute();
  }

}
