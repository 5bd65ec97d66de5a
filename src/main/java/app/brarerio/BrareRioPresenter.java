/*
 * Works out, on a background thread, which of the selected features go into a discarded list and
 * which into a passed list for one dataset. CalculateBrareRioTask copies the matching settings
 * from the session when it is built. checkFeatures then reads each selected feature's scores
 * through the database DAOs and sorts the feature id into one of the two lists. onPostExecute or
 * onCancelled hands the outcome to the BrareRioView held in second, either as results or as an
 * error.
 */
package app.brarerio;

import android.os.AsyncTask;

import androidx.appcompat.widget.ObjectPair;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.model.Score;

import core.AppContext;
import app.helpers.AssetUtils;
import app.helpers.ViewHelper;
import logging.AppLog;
import session.KeySession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BrareRioPresenter extends ObjectPair implements BrareRioContract {

    public static KeySession getSession() {
        return AppContext.getInstance().getSession();
    }

    public static DatabaseHelper getDatabase() {
        return AppContext.getInstance().getDatabaseHelper();
    }

    public BrareRioPresenter() {
        super(4);
    }

    public class CalculateBrareRioTask extends AsyncTask<Void, Void, Boolean> {

        public final int datasetId;
        public final int matchingType;
        public final boolean allowMisints;
        public final boolean retainUncerts;
        public List<Integer> discardedFeatures;
        public List<Integer> passedFeatures;

        public CalculateBrareRioTask(int datasetId) {
            super();
            this.discardedFeatures = new ArrayList();
            this.passedFeatures = new ArrayList();
            this.datasetId = datasetId;
            // These three settings are copied when the task is built, so later session changes do
            // not affect it. The selected features and numeric inputs are still read from the
            // session when checkFeatures runs.
            this.matchingType = getSession().matchingType;
            this.allowMisints = getSession().allowMisints;
            this.retainUncerts = getSession().retainUncerts;
        }

        /**
         * Runs on the main thread. On failure the lists are not shown, even if checkFeatures had
         * filled some of them before throwing.
         */
        public final void onFinished(Boolean success) {
            AppLog.debug("onFinished: %b", success);
            if(success.booleanValue()) {
                ((BrareRioView)BrareRioPresenter.this.second).showResults(this.discardedFeatures, this.passedFeatures);
            }
            else {
                ((BrareRioView)BrareRioPresenter.this.second).showError("Error calculating why_discarded", null);
            }
        }

        /**
         * Type 3 features are skipped, and so are types other than 1 and 2, which fall through
         * both branches. A feature lands in at most one list.
         */
        public final void checkFeatures() throws SQLException {
            for(Integer featureIdValue : AssetUtils.toIntegerSet(getSession().selectedFeatures)) {
                int featureId = featureIdValue.intValue();
                byte featureType = getDatabase().getFeatureDao().getFeatureType(featureId);
                if(featureType == 3) {
                    continue;
                }

                List targetList = null;
                if(featureType == 1) {
                    AppLog.debug("checkMultistateFeature: %d", featureId);
                    // 0: no selected state, 1: matched, 2: mismatched
                    int matchState = 0;
                    // Counted only when matchingType is 0; with matchingType 1, a single mismatch
                    // already discards the feature.
                    int mismatchCount = 0;
                    for(Integer stateIdValue : getDatabase().getStateDao().getStateIdsForFeature(featureId)) {
                        int stateId = stateIdValue.intValue();
                        if(getSession().isStateSelected(stateId)) {
                            Score score = getDatabase().getNormalScoreDao().getByStateId(stateId, this.datasetId);
                            // A selected state matches when its score value is 1, or 4 with
                            // allowMisints, or 8 or 16 with retainUncerts. A missing score counts
                            // as a mismatch.
                            if(score != null && (score.getValue() == 1 ? true : (score.getValue() == 4 ? this.allowMisints : ((score.getValue() == 8 || score.getValue() == 16) && this.retainUncerts)))) {
                                // With matchingType 0, a match overrides earlier mismatches. With
                                // 1, a match never overrides a mismatch already seen. Any other
                                // matchingType leaves matchState at 0, so the feature is skipped.
                                if(this.matchingType != 0) {
                                    if(1 == this.matchingType && matchState == 0) {
                                        matchState = 1;
                                    }
                                }
                                else {
                                    matchState = 1;
                                }
                            }
                            else if(this.matchingType == 0) {
                                if(matchState == 0) {
                                    matchState = 2;
                                }

                                ++mismatchCount;
                            }
                            else if(1 == this.matchingType) {
                                // Under matchingType 1 a mismatch always wins: the states match,
                                // mismatch, match end at 2, and the feature is discarded.
                                matchState = 2;
                            }
                        }
                    }

                    // matchState 0 (no selected state) skips the feature and 2 discards it. 1 adds
                    // it to passedFeatures only with matchingType 0 and at least one mismatch.
                    // Example with matchingType 0, a mismatching state and then a matching one:
                    // matchState goes 2 then 1, mismatchCount is 1, so the feature is passed.
                    if(matchState != 1) {
                        if(matchState != 2) {
                            continue;
                        }

                        targetList = this.discardedFeatures;
                    }
                    else {
                        if(mismatchCount > 0 && this.matchingType == 0) {
                            targetList = this.passedFeatures;
                        }
                        else {
                            continue;
                        }
                    }

                    targetList.add(Integer.valueOf(featureId));
                }
                else {
                    if(featureType == 2) {
                        AppLog.debug("checkNumericFeature: %d", featureId);
                        // A feature with no numeric input is skipped, not discarded.
                        NumericInputHolder input = getSession().numericInputs.get(featureId);
                        if(input == null) {
                            continue;
                        }

                        // 0: no match, 1: within normal range, 2: within outside range
                        int rangeMatch = 0;
                        // A score value of 1, or 8 with retainUncerts, is tested against its
                        // normal range and then its outside range. A value of 4 with allowMisints
                        // matches outright. A later score that fits neither range keeps the
                        // earlier result.
                        for(Object item : getDatabase().getNumericScoreDao().getScores(featureId, this.datasetId)) {
                            NumericScore score = (NumericScore)item;
                            if(score.getValue() == 1) {
                                if(ViewHelper.isInputInRange(score.getNormalMin(), score.getNormalMax(), input)) {
                                    rangeMatch = 1;
                                }
                                else if(ViewHelper.isInputInRange(score.getOutsideMin(), score.getOutsideMax(), input)) {
                                    rangeMatch = 2;
                                }
                            }
                            else if(this.retainUncerts && score.getValue() == 8) {
                                if(ViewHelper.isInputInRange(score.getNormalMin(), score.getNormalMax(), input)) {
                                    rangeMatch = 1;
                                }
                                else if(ViewHelper.isInputInRange(score.getOutsideMin(), score.getOutsideMax(), input)) {
                                    rangeMatch = 2;
                                }
                            }
                            else if(this.allowMisints && score.getValue() == 4) {
                                rangeMatch = 1;
                            }

                            // Stops at the first normal-range match, so a 2 can still become 1
                            // through a later score.
                            if(rangeMatch == 1) {
                                break;
                            }
                        }

                        // Only a feature with no fitting score is discarded; an outside-range fit
                        // (2) adds it to neither list.
                        if(rangeMatch == 0) {
                            this.discardedFeatures.add(Integer.valueOf(featureId));
                        }
                    }
                }
            }
        }

        @Override
        public Boolean doInBackground(Void[] params) {
            // Any exception, including SQLException from the DAOs, is logged and turned into
            // FALSE.
            try {
                this.checkFeatures();
                return Boolean.TRUE;
            }
            catch(Exception e) {
                AppLog.error(e, "Exception: %s", e.getMessage());
                return Boolean.FALSE;
            }
        }

        @Override
        public void onCancelled(Boolean result) {
            this.onFinished(Boolean.FALSE);
        }

        @Override
        public void onPostExecute(Boolean result) {
            this.onFinished(result);
        }
    }
}
