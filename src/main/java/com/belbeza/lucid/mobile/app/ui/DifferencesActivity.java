/*
 * Builds a side-by-side table of the features that separate one entity from another. onCreate
 * takes the entity from "_item_id", removes it from the "_item_ids" list and fills a spinner with
 * the remaining names in list order, so spinner position i is items.get(i). ComparisonTask then
 * reads features, states and scores on a background thread. It renders either a table or a
 * no-differences message as HTML and hands it to HtmlContentLoader on the UI thread.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.helpers.AppHelpers;
import app.ui.listeners.HtmlContentLoader;
import app.ui.listeners.SpinnerSelectionListener;
import base.BaseActivity;
import logging.AppLog;
import session.KeySession;

/**
 * Compares the entity in "_item_id" with one of the other entities in "_item_ids", picked in the
 * spinner, and shows the features that tell them apart.
 */
public class DifferencesActivity extends BaseActivity {

    public final String tag = "DifferencesActivity";

    public int entityId;

    /**
     * The other entity ids, in spinner order.
     */
    public List<Integer> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_differences);
        setTitle(getIntent().getStringExtra("_title"));

        // Set to -1 when the extra is absent.
        entityId = getIntent().getIntExtra("_item_id", -1);
        // The copy is edited below. The "_item_ids" extra must be present, because a null list
        // makes this constructor throw.
        items = new ArrayList<>(getIntent().getIntegerArrayListExtra("_item_ids"));
        // Boxing selects remove(Object), which drops the value entityId; remove(int) would instead
        // drop the element at that index.
        items.remove(Integer.valueOf(entityId));
        List<String> names = new ArrayList<>();
        for (Integer itemId : items) {
            names.add(AppHelpers.getEntityName(itemId));
        }

        // The spinner selects its first item on layout, which runs the first comparison.
        Spinner spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    }

    /**
     * A multistate feature separates the two entities when both have present states and none is
     * shared; a numeric feature when their normal ranges do not overlap. Present follows the key
     * session's matching settings.
     */
    public class ComparisonTask extends AsyncTask<Void, Void, String> {

        public final DifferencesActivity activity;
        /**
         * The other entity's id is read throughout doInBackground, so it has to be assigned before
         * the task runs.
         */
        public Integer selection;

        public ComparisonTask(DifferencesActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... params) {
            KeySession session = getKeyState();
            DatabaseHelper database = getDatabase();
            StringBuilder rows = new StringBuilder();
            try {
                // Each feature yields at most one row. Types other than 1 and 2 leave both lists
                // empty and are never shown.
                for (Feature feature : database.getFeatureDao().queryForAll()) {
                    List<String> first = new ArrayList<>();
                    List<String> second = new ArrayList<>();
                    boolean shared = false;
                    if (feature.getFeatureType() == 1) {
                        for (State state : database.getStateDao().getStatesForFeature(feature.getId())) {
                            // A state counts for an entity when the session accepts that entity's
                            // normal score for it, and the same state can count for both entities.
                            boolean inFirst = session.matches(database.getNormalScoreDao().getByStateId(state.getId(), entityId));
                            boolean inSecond = session.matches(database.getNormalScoreDao().getByStateId(state.getId(), selection));
                            if (inFirst) {
                                first.add(state.getName());
                            }
                            if (inSecond) {
                                second.add(state.getName());
                            }
                            // One state present for both entities is enough to mark the feature as
                            // shared, and it stays shared for the rest of the loop.
                            shared |= inFirst && inSecond;
                        }
                    } else if (feature.getFeatureType() == 2) {
                        List<NumericScore> firstScores = database.getNumericScoreDao().getScores(feature.getId(), entityId);
                        List<NumericScore> secondScores = database.getNumericScoreDao().getScores(feature.getId(), selection);
                        // An entity may have several ranges. Two closed ranges overlap when each
                        // minimum is at most the other maximum: 2–5 and 6–9 fail at 6 <= 5, while
                        // 2–5 and 5–8 touch and count as shared.
                        for (NumericScore firstScore : firstScores) {
                            first.add(firstScore.getNormalMin() + " - " + firstScore.getNormalMax());
                            for (NumericScore secondScore : secondScores) {
                                shared |= firstScore.getNormalMin() <= secondScore.getNormalMax()
                                        && secondScore.getNormalMin() <= firstScore.getNormalMax();
                            }
                        }
                        // Filled in its own loop because the inner loop above runs once per
                        // first-entity range.
                        for (NumericScore secondScore : secondScores) {
                            second.add(secondScore.getNormalMin() + " - " + secondScore.getNormalMax());
                        }
                    }
                    // A feature with no data for either entity is left out, since nothing can be
                    // compared.
                    if (!first.isEmpty() && !second.isEmpty() && !shared) {
                        rows.append("<tr><td>").append(feature.getName())
                                .append("</td><td>").append(String.join(", ", first))
                                .append("</td><td>").append(String.join(", ", second))
                                .append("</td></tr>");
                    }
                }
            } catch (SQLException e) {
                // Rows built before the failure are kept, and the page is still produced.
                AppLog.error(e, "Exception: %s", e.getMessage());
            }

            String html;
            if (rows.length() > 0) {
                html = "<table border=\"1\"><tr><th>" + getString(R.string.feature)
                        + "</th><th>" + AppHelpers.getEntityName(entityId)
                        + "</th><th>" + AppHelpers.getEntityName(selection)
                        + "</th></tr>" + rows + "</table>";
            } else {
                html = "<p>" + getString(R.string.differences_none) + "</p>";
            }
            // Views may only be touched on the UI thread, so the finished HTML is passed there.
            runOnUiThread(new HtmlContentLoader(activity, html));
            return html;
        }
    }
}
