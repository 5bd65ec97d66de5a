package session;

import analytics.log.EventRecord;

import app.helpers.AssetUtils;
import app.helpers.ViewHelper;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.model.Score;
import com.belbeza.lucid.mobile.core.model.Subset;

import core.AppContext;
import logging.AppLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of the current key: selected states and values, active subsets, and which entities
 * remain or are discarded. Tasks change it inside synchronized(session) and then call
 * recalculate(). The BitSets are changed in place, never replaced.
 */
public class KeySession {

    public boolean initialized;
    // 1: every selected state of a feature must match, 0: one is enough
    public int matchingType;
    public boolean allowMisints;
    public boolean retainUncerts;

    // features with a selected state or an entered value
    public final BitSet selectedFeatures = new BitSet();
    public final BitSet selectedStates = new BitSet();
    public final BitSet remaining = new BitSet();
    public final BitSet discarded = new BitSet();
    // active subset ids of both types, features (1) and entities (2)
    public final BitSet subsets = new BitSet();
    // ids of the grouping features (type 3)
    public final BitSet groupings = new BitSet();
    // type 1 and 2 features allowed by the active feature subsets, all of them when none is active
    public final BitSet availableFeatures = new BitSet();
    public final HashMap<Integer, NumericInputHolder> numericInputs = new HashMap<>();
    // selections in the order made: type 1 a state, type 2 a numeric value of a feature
    public final List<EventRecord> selection = new ArrayList<>();

    private static DatabaseHelper getDatabase() {
        return AppContext.getInstance().getDatabaseHelper();
    }

    public synchronized boolean isStateSelected(int stateId) {
        return selectedStates.get(stateId);
    }

    public synchronized boolean hasNumericInput(int featureId) {
        return numericInputs.containsKey(featureId);
    }

    public synchronized NumericInputHolder getNumericInput(int featureId) {
        return numericInputs.get(featureId);
    }

    public synchronized Set<Integer> getEntityIds(boolean remaining) {
        return AssetUtils.toIntegerSet(remaining ? this.remaining : discarded);
    }

    public Set<Integer> getEntityIds() {
        return getEntityIds(true);
    }

    public Set<Integer> getRemaining() {
        return getEntityIds(true);
    }

    public Set<Integer> getRemainingIds() {
        return getEntityIds(true);
    }

    public Set<Integer> getSelectedEntities() {
        return getEntityIds(true);
    }

    public Set<Integer> getSelectedEntityIds() {
        return getEntityIds(true);
    }

    public Set<Integer> getDiscarded(boolean unused) {
        return getEntityIds(false);
    }

    public synchronized int getRemainingCount() {
        return remaining.cardinality();
    }

    public synchronized int getDiscardedCount() {
        return discarded.cardinality();
    }

    public synchronized int getFeatureCount() {
        return availableFeatures.cardinality();
    }

    public synchronized int getSelectionCount() {
        return selectedFeatures.cardinality();
    }

    public int getSelectedCount() {
        return getSelectionCount();
    }

    public synchronized boolean hasSubsets() {
        return !subsets.isEmpty();
    }

    public boolean hasActiveSubsets() {
        return hasSubsets();
    }

    /**
     * The active subsets of one type, 1 features or 2 entities; empty, never null, on a database
     * error.
     */
    public synchronized HashSet<Integer> getSubsets(byte type) {
        HashSet<Integer> ids = new HashSet<>();
        try {
            for (Subset subset : getDatabase().getSubsetDao().getSubsets(type)) {
                if (subsets.get(subset.getId())) {
                    ids.add(subset.getId());
                }
            }
        } catch (SQLException e) {
            AppLog.error(e, "getSubsets: %d", type);
        }
        return ids;
    }

    public HashSet<Integer> getActiveSubsets(byte type) {
        return getSubsets(type);
    }

    /**
     * True when a feature that depends on the state is selected; false on a database error.
     */
    public synchronized boolean hasDependents(int stateId) {
        try {
            for (Integer featureId : getDatabase().getFeatureDao().getDependentFeatureIds(stateId)) {
                if (selectedFeatures.get(featureId)) {
                    return true;
                }
            }
        } catch (SQLException e) {
            AppLog.error(e, "hasDependents: %d", stateId);
        }
        return false;
    }

    /**
     * Everything cleared; MainActivity asks for a restart until init() runs again.
     */
    public synchronized void reset() {
        selectedFeatures.clear();
        selectedStates.clear();
        numericInputs.clear();
        selection.clear();
        remaining.clear();
        discarded.clear();
        subsets.clear();
        groupings.clear();
        availableFeatures.clear();
        initialized = false;
    }

    /**
     * A fresh start of the current key: no subsets, nothing selected, every entity remaining.
     */
    public synchronized void init() {
        subsets.clear();
        clearSelections();
        recalculate();
        initialized = true;
    }

    /**
     * Clears the selections. The matching settings are copied again, so a settings change takes
     * effect at the next restart.
     */
    public synchronized void clearSelections() {
        selectedFeatures.clear();
        selectedStates.clear();
        numericInputs.clear();
        selection.clear();
        matchingType = AppContext.getInstance().getSettings().matchingType;
        allowMisints = AppContext.getInstance().getSettings().allowMisints;
        retainUncerts = AppContext.getInstance().getSettings().retainUncerts;
    }

    /**
     * A state id the key does not know (a session saved with another key) is skipped.
     */
    public synchronized void selectState(int stateId) throws SQLException {
        int featureId = getDatabase().getStateDao().getFeatureId(stateId);
        if (featureId == -1) {
            return;
        }
        selectedStates.set(stateId);
        selectedFeatures.set(featureId);
        selection.add(new EventRecord((byte) 1, stateId));
    }

    /**
     * The feature stays selected while another of its states is.
     */
    public synchronized void unselectState(int stateId) throws SQLException {
        int featureId = getDatabase().getStateDao().getFeatureId(stateId);
        selectedStates.clear(stateId);
        boolean selected = false;
        for (Integer id : getDatabase().getStateDao().getStateIdsForFeature(featureId)) {
            selected |= selectedStates.get(id);
        }
        if (!selected) {
            selectedFeatures.clear(featureId);
        }
        dropRecords(featureId);
    }

    public synchronized void setNumericInput(int featureId, NumericInputHolder input) {
        numericInputs.put(featureId, input);
        selectedFeatures.set(featureId);
        // The new value replaces the feature's earlier record.
        dropRecords(featureId);
        selection.add(new EventRecord((byte) 2, featureId, input.toString()));
    }

    /**
     * Unselects the feature's states and value, and first the features depending on those states.
     * Returns the ids of every feature unselected, this one last.
     */
    public synchronized List<Integer> unselectFeature(int featureId) throws SQLException {
        List<Integer> cleared = new ArrayList<>();
        for (Integer id : getDatabase().getStateDao().getStateIdsForFeature(featureId)) {
            if (selectedStates.get(id)) {
                cleared.addAll(unselectDependents(id));
                selectedStates.clear(id);
            }
        }
        numericInputs.remove(featureId);
        selectedFeatures.clear(featureId);
        dropRecords(featureId);
        cleared.add(featureId);
        return cleared;
    }

    /**
     * Unselects the selected features that depend on the state, and theirs in turn. The state
     * itself stays selected. Returns the ids of the features unselected.
     */
    public synchronized List<Integer> unselectDependents(int stateId) throws SQLException {
        List<Integer> cleared = new ArrayList<>();
        for (Integer featureId : getDatabase().getFeatureDao().getDependentFeatureIds(stateId)) {
            if (selectedFeatures.get(featureId)) {
                cleared.addAll(unselectFeature(featureId));
            }
        }
        return cleared;
    }

    // keeps the records of the states still selected, and the values of other features
    private void dropRecords(int featureId) {
        selection.removeIf(r -> r.eventType == 1 ? !selectedStates.get(r.itemId) : r.itemId == featureId);
    }

    /**
     * A state score counts as present when it is 1, 4 with allowMisints, or 8 or 16 with
     * retainUncerts; no score is absent. The same rule as BrareRioPresenter.checkFeatures.
     */
    public boolean matches(Score score) {
        if (score == null) {
            return false;
        }
        int value = score.getValue();
        return value == 1 || (value == 4 && allowMisints) || ((value == 8 || value == 16) && retainUncerts);
    }

    /**
     * Rebuilds the entities in play (all, or the members of the active entity subsets) and the
     * available features, then scores every entity against the selections. A feature discards an
     * entity; all selected features must keep it. Returns how many entities this discarded and
     * how many it brought back.
     */
    public synchronized int[] recalculate() {
        try {
            DatabaseHelper db = getDatabase();
            BitSet universe = new BitSet();
            for (Integer entityId : db.getEntityDao().getEntityIds()) {
                universe.set(entityId);
            }
            HashSet<Integer> entitySubsets = getSubsets((byte) 2);
            if (!entitySubsets.isEmpty()) {
                universe.and(getMembers(entitySubsets));
            }
            HashSet<Integer> featureSubsets = getSubsets((byte) 1);
            BitSet allowed = getMembers(featureSubsets);
            availableFeatures.clear();
            groupings.clear();
            for (Feature feature : db.getFeatureDao().queryForAll()) {
                if (feature.getFeatureType() == 3) {
                    groupings.set(feature.getId());
                } else if (featureSubsets.isEmpty() || allowed.get(feature.getId())) {
                    availableFeatures.set(feature.getId());
                }
            }

            // Each selected feature is read once: its selected states (type 1), or null for a
            // numeric feature with a value. Groupings and features with nothing to test are left
            // out.
            Map<Integer, List<Integer>> tests = new LinkedHashMap<>();
            for (int featureId = selectedFeatures.nextSetBit(0); featureId >= 0; featureId = selectedFeatures.nextSetBit(featureId + 1)) {
                byte type = db.getFeatureDao().getFeatureType(featureId);
                if (type == 1) {
                    List<Integer> states = db.getStateDao().getStateIdsForFeature(featureId);
                    states.removeIf(s -> !selectedStates.get(s));
                    if (!states.isEmpty()) {
                        tests.put(featureId, states);
                    }
                } else if (type == 2 && numericInputs.containsKey(featureId)) {
                    tests.put(featureId, null);
                }
            }

            BitSet newDiscarded = new BitSet();
            for (int entityId = universe.nextSetBit(0); entityId >= 0; entityId = universe.nextSetBit(entityId + 1)) {
                for (Map.Entry<Integer, List<Integer>> test : tests.entrySet()) {
                    boolean kept = test.getValue() != null
                            ? statesMatch(db, test.getValue(), entityId)
                            : inputMatches(db, test.getKey(), entityId);
                    if (!kept) {
                        newDiscarded.set(entityId);
                        break;
                    }
                }
            }

            BitSet before = (BitSet) remaining.clone();
            discarded.clear();
            discarded.or(newDiscarded);
            remaining.clear();
            remaining.or(universe);
            remaining.andNot(newDiscarded);
            BitSet gone = (BitSet) before.clone();
            gone.andNot(remaining);
            BitSet back = (BitSet) remaining.clone();
            back.andNot(before);
            return new int[] { gone.cardinality(), back.cardinality() };
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private BitSet getMembers(Set<Integer> subsetIds) throws SQLException {
        BitSet members = new BitSet();
        for (Integer subsetId : subsetIds) {
            for (Integer itemId : getDatabase().getSubsetDao().getMemberIds(subsetId)) {
                members.set(itemId);
            }
        }
        return members;
    }

    // With "all" (1) every selected state must be present, with "any" (0) one of them.
    private boolean statesMatch(DatabaseHelper db, List<Integer> states, int entityId) throws SQLException {
        int matched = 0;
        for (Integer stateId : states) {
            if (matches(db.getNormalScoreDao().getByStateId(stateId, entityId))) {
                matched++;
            }
        }
        return matchingType == 1 ? matched == states.size() : (matchingType != 0 || matched > 0);
    }

    // A score of 1 (or 8 with retainUncerts) keeps the entity when the value falls in its normal
    // or outside range; 4 with allowMisints keeps it whatever the value. No score discards it.
    private boolean inputMatches(DatabaseHelper db, int featureId, int entityId) throws SQLException {
        NumericInputHolder input = numericInputs.get(featureId);
        for (NumericScore score : db.getNumericScoreDao().getScores(featureId, entityId)) {
            int value = score.getValue();
            if ((value == 1 || (value == 8 && retainUncerts))
                    && (ViewHelper.isInputInRange(score.getNormalMin(), score.getNormalMax(), input)
                    || ViewHelper.isInputInRange(score.getOutsideMin(), score.getOutsideMax(), input))) {
                return true;
            }
            if (value == 4 && allowMisints) {
                return true;
            }
        }
        return false;
    }
}
