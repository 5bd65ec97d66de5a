/*
 * Shows why one entity was discarded. The fragment reads the entity id from its arguments,
 * attaches itself to a new presenter and starts the presenter's task. The task answers through
 * showResults or showError. showResults builds an HTML page from the entity name and the two
 * feature lists, and uses describe to label each feature from the session's selected states and
 * numeric inputs. The page is then handed to LoadHtmlRunnable, which holds this fragment. The
 * presenter stays attached until onDestroyView.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.brarerio.BrareRioPresenter;
import app.brarerio.BrareRioView;
import app.brarerio.LoadHtmlRunnable;
import app.helpers.AppHelpers;
import logging.AppLog;
import session.KeySession;

/**
 * Bottom sheet telling why the entity in "_item_id" was discarded: the selected features it fails,
 * then those it passes only through a mismatch, each with the states or value chosen for it.
 */
public class BrareRioFragment extends BottomSheetDialogFragment implements BrareRioView {

    public ProgressBar progressBar;
    public WebView webView;
    public BrareRioPresenter presenter;
    public int itemId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_why_discarded, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        webView = view.findViewById(R.id.web_view);

        // The fragment must be created with an arguments bundle; if "_item_id" is absent, getInt
        // yields 0.
        itemId = getArguments().getInt("_item_id");
        presenter = new BrareRioPresenter();
        // Attached before the task starts so that the task's result has a view to report to.
        presenter.attachView(this);
        // The task is an inner class bound to this presenter instance.
        presenter.new CalculateBrareRioTask(itemId).execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detached before the view goes away, so the presenter stops holding a destroyed view.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showResults(List<Integer> discardedFeatures, List<Integer> passedFeatures) {
        StringBuilder html = new StringBuilder();
        html.append("<h3>").append(AppHelpers.getEntityName(itemId)).append("</h3>");
        // The discarded list is always written, even when empty, in which case it is an empty ul.
        html.append("<p>").append(getString(R.string.why_discarded_discarded)).append("</p><ul>");
        for (Integer featureId : discardedFeatures) {
            html.append("<li>").append(describe(featureId)).append("</li>");
        }
        html.append("</ul>");
        // The passed section, heading included, is left out entirely when there is nothing to
        // show.
        if (!passedFeatures.isEmpty()) {
            html.append("<p>").append(getString(R.string.why_discarded_passed)).append("</p><ul>");
            for (Integer featureId : passedFeatures) {
                html.append("<li>").append(describe(featureId)).append("</li>");
            }
            html.append("</ul>");
        }
        // run() is called directly on the calling thread rather than posted.
        new LoadHtmlRunnable(this, html.toString()).run();
    }

    /**
     * The feature's name with what was chosen for it: the selected states, or the value entered.
     */
    public String describe(int featureId) {
        // The session and database come from the presenter's static accessors, not from this
        // fragment.
        KeySession session = BrareRioPresenter.getSession();
        List<String> chosen = new ArrayList<>();
        // A failed state query is only logged: any states collected so far are kept and the
        // numeric input below is still added.
        try {
            for (Integer stateId : BrareRioPresenter.getDatabase().getStateDao().getStateIdsForFeature(featureId)) {
                if (session.isStateSelected(stateId)) {
                    chosen.add(AppHelpers.getStateName(stateId));
                }
            }
        } catch (SQLException e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
        }
        if (session.numericInputs.containsKey(featureId)) {
            chosen.add(String.valueOf(session.numericInputs.get(featureId)));
        }
        String name = AppHelpers.getFeatureName(featureId);
        // For example, selected states "red" and "yellow" give "Colour: red, yellow", while a
        // feature with nothing chosen shows its bare name.
        return chosen.isEmpty() ? name : name + ": " + String.join(", ", chosen);
    }

    @Override
    public void showError(String message, Throwable t) {
        // The message replaces the whole page; the Throwable is not used.
        new LoadHtmlRunnable(this, message).run();
    }
}
