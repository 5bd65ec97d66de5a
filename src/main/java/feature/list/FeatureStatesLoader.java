/*
 * Loads a feature's states, limited to the state ids selected in the current session. Mode 0
 * returns the matching state ids as a new list; any other mode returns the matching State objects
 * from the state DAO.
 */
package feature.list;

import com.belbeza.lucid.mobile.core.model.State;

import app.helpers.AssetUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FeatureStatesLoader implements Callable {

  public final int mode;
  public final FeaturePresenter presenter;
  public final int featureId;

  public FeatureStatesLoader( FeaturePresenter presenter, final int featureId, int mode ) {
    this.mode = mode;
    this.presenter = presenter;
    this.featureId = featureId;
  }

  @Override
  public final Object call() throws Exception {
    Set<Integer> sessionStateIds = AssetUtils.toIntegerSet( presenter.getSession().selectedStates );
    if( mode == 0 ) {
      // the feature's state ids, limited to those in the session
      List stateIds = presenter.getDatabase().getStateDao().getStateIdsForFeature( featureId );
      // Walking backwards keeps indices valid while removing, e.g. ids [4,7,9] with session {7}
      // drops 9, then 4, leaving [7].
      for( int i = stateIds.size() - 1; i >= 0; i-- ) {
        if( !sessionStateIds.contains( stateIds.get( i ) ) ) {
          stateIds.remove( i );
        }
      }
      return new ArrayList<>( stateIds );
    }
    List<State> states = null;
    try {
      states = presenter.getDatabase().getStateDao().getStatesForFeature( featureId, sessionStateIds );
    } catch( SQLException e ) {
      states = new ArrayList<State>();
    }
    return states;
  }
}
