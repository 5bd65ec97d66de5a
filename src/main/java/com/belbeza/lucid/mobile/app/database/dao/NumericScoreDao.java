/*
 * Reads NumericScore rows through ORMLite, keyed by Integer. It returns the score list of one
 * feature for one entity, and the combined normal range of a feature over a set of entities.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import util.RangePair;

public class NumericScoreDao extends BaseDaoImpl<NumericScore, Integer> {

    public NumericScoreDao(ConnectionSource connectionSource, Class<NumericScore> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<NumericScore> getScores(int featureId, int datasetId) throws SQLException {
        // The datasetId argument is matched against the entity_id column, and rows come back in
        // ascending _id order.
        return queryBuilder().orderBy("_id", true).where().eq("feature_id", featureId).and().eq("entity_id", datasetId).query();
    }

    /**
     * The lowest normal minimum and the highest normal maximum of the feature over the given
     * entities, as Doubles; (-1.0, -1.0) when none of them has a score.
     */
    public RangePair getScoreRange(int featureId, Set<Integer> entityIds) throws SQLException {
        // Null means no score has matched yet, so the first match sets both bounds.
        Double lower = null;
        Double upper = null;
        // All scores of the feature are fetched and filtered by entity in memory. For example,
        // entities scored 2–5 and 3–8 give (2.0, 8.0).
        for (NumericScore score : queryForEq("feature_id", featureId)) {
            if (entityIds.contains(score.getEntityId())) {
                lower = lower == null ? score.getNormalMin() : Math.min(lower, score.getNormalMin());
                upper = upper == null ? score.getNormalMax() : Math.max(upper, score.getNormalMax());
            }
        }
        return lower == null ? new RangePair(-1.0, -1.0) : new RangePair(lower, upper);
    }
}
