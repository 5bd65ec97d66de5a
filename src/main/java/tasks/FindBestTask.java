package tasks;

import android.os.AsyncTask;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.ui.MainActivity;

import core.AppContext;
import logging.AppLog;
import session.KeySession;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Ranks the unselected multistate features by how well they split the remaining entities, best
 * first. The rank is the number of entities expected to remain after choosing one of the
 * feature's states: the sum of n*n over its states divided by the sum of n, where n counts the
 * remaining entities with that state present.
 */
public class FindBestTask extends AsyncTask<Void, Void, List<Integer>> {

    public interface Callback {
        void features(List<Integer> bestFeatures);
    }

    public Callback callback;

    public FindBestTask(MainActivity activity) {
    }

    @Override
    protected List<Integer> doInBackground(Void... params) {
        List<Integer> best = new ArrayList<>();
        HashMap<Integer, Double> ranks = new HashMap<>();
        KeySession session = AppContext.getInstance().getSession();
        try {
            DatabaseHelper db = AppContext.getInstance().getDatabaseHelper();
            synchronized (session) {
                BitSet remaining = session.remaining;
                int count = remaining.cardinality();
                // Nothing to separate with one entity or none.
                if (count <= 1) {
                    return best;
                }
                BitSet features = session.availableFeatures;
                for (int featureId = features.nextSetBit(0); featureId >= 0; featureId = features.nextSetBit(featureId + 1)) {
                    if (session.selectedFeatures.get(featureId) || db.getFeatureDao().getFeatureType(featureId) != 1) {
                        continue;
                    }
                    long total = 0;
                    long squares = 0;
                    boolean splits = false;
                    for (Integer stateId : db.getStateDao().getStateIdsForFeature(featureId)) {
                        int n = 0;
                        for (int entityId = remaining.nextSetBit(0); entityId >= 0; entityId = remaining.nextSetBit(entityId + 1)) {
                            if (session.matches(db.getNormalScoreDao().getByStateId(stateId, entityId))) {
                                n++;
                            }
                        }
                        total += n;
                        squares += (long) n * n;
                        splits |= n > 0 && n < count;
                    }
                    // A feature no remaining entity has, or whose states keep all or none of
                    // them, does not help.
                    if (total == 0 || !splits) {
                        continue;
                    }
                    ranks.put(featureId, (double) squares / total);
                    best.add(featureId);
                }
            }
        } catch (Exception e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            return new ArrayList<>();
        }
        // A stable sort, so equal ranks stay in id order.
        best.sort(Comparator.comparing(ranks::get));
        return best;
    }

    @Override
    protected void onPostExecute(List<Integer> bestFeatures) {
        callback.features(bestFeatures);
    }
}
