/*
 * Wraps one of three lookups in a Callable. The constructor picks the query by setting kind and
 * storing its argument in payload, and call() switches on kind to run that query. Kinds 1 and 2
 * turn an SQLException into an empty list, while kind 0 lets any exception reach the caller.
 */
package presenter2;

import com.belbeza.lucid.mobile.core.model.Feature;

import app.helpers.AssetUtils;

import core.AppContext;

import feature.list.FeaturePresenter;

import searchui.SearchPresenterImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Runs one of three database queries, chosen by the constructor used.
 */

@SuppressWarnings("unchecked")
public final class QueryTask implements Callable {
	/**
	 * Set to 0 for a fact-sheet path, 1 for a FeaturePresenter and 2 for a SearchPresenterImpl.
	 * The default branch of call() serves kind 2.
	 */
	public final int kind;
	public final Object payload;

	public QueryTask(String factSheetPath) {
		kind = 0;
		payload = factSheetPath;
	}

	public QueryTask(FeaturePresenter presenter) {
		kind = 1;
		payload = presenter;
	}

	public QueryTask(SearchPresenterImpl presenter) {
		kind = 2;
		payload = presenter;
	}

	@Override
	public final Object call() throws Exception {
		switch (kind) {
			case 0:
				String factSheetPath = (String) payload;
				return AppContext.getInstance().getDatabaseHelper().getEntityDao().getEntityIdsByFactSheetPath(factSheetPath);
			case 1:
				// Limits the feature query to the ids of the session's selected features.
				Set<Integer> filteredFeatureIds = AssetUtils.toIntegerSet(FeaturePresenter.getSession().selectedFeatures);
				try {
					return FeaturePresenter.getDatabase().getFeatureDao().getFeatures(filteredFeatureIds);
				} catch (SQLException e) {
					return new ArrayList<Feature>();
				}
			default:
				List indices = new ArrayList<>();
				try {
					indices.addAll(AppContext.getInstance().getDatabaseHelper().getSearchIndexDao().getSearchIndices());
				} catch (SQLException e) {
					// an empty list is returned when the query fails
				}
				return indices;
		}
	}
}
