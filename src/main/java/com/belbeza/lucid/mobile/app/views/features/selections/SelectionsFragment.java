/*
 * Lists the selected features and their states in a RecyclerView driven by FeaturesAdapterNew, and
 * turns the adapter's clicks into selection changes. The adapter is built once in onCreate and
 * outlives the view. The FeaturePresenter is attached in onCreateView, asked to load in
 * onActivityCreated and detached in onDestroyView, and the FeatureView methods here are how it
 * updates the list, progress dialog, gallery and scroll position. Selection data is read from the
 * app-wide KeySession. States change through StateSelectionTask or UnselectStateTask, with a
 * ConfirmDialog round trip through onActivityResult when dependents would be lost, while numeric
 * features take values through NumericInputDialogFragment and onStringReady.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.lucid.mobile.app.ui.StateActivity;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.feature.StateFeatureCallable;
import app.feature.RefreshCallback;
import base.BaseFragment;
import callbacks.GroupListener;
import config.AppConfig;
import core.AppContext;
import decorations.SpacingItemDecoration;
import dialogs.ConfirmDialog;
import dialogs.MessageDialog;
import dialogs.ProgressDialog;
import app.helpers.ContentUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.ViewHelper;
import app.ui.listeners.NumericInputDialogFragment;
import items.FeatureItem;
import app.callback.Enableable;
import app.callback.EntityListener;
import app.callback.StringListener;
import app.callback.ViewListener;
import feature.list.FeaturePresenter;
import feature.list.FeatureListPresenter;
import feature.list.FeatureView;
import feature.list.FeatureCallback;
import feature.list.FeatureStepHandler;
import resources.ResourceStrings;
import session.KeySession;
import tasks.NumericInputTask;
import tasks.StateSelectionTask;
import tasks.UnselectStateTask;
import utils.NumericInputParser;
import text.StringUtils;
import logging.AppLog;
import di.Providers;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the selected features and their states.
 */
public class SelectionsFragment extends BaseFragment implements
        FeatureView, Enableable, ViewListener, GroupListener, StringListener, EntityListener {

    // ---------------------------------------------------------------------------------------------
    // Bind views
    // ---------------------------------------------------------------------------------------------

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    // ---------------------------------------------------------------------------------------------
    // Class data
    // ---------------------------------------------------------------------------------------------

    private FeatureListPresenter presenter;		// feature presenter

    /**
     * Created once in onCreate and kept across view recreation; its state is written in onSaveInstanceState and read back
     * in onActivityCreated.
     */
    private FeaturesAdapterNew adapter;

    // ---------------------------------------------------------------------------------------------
    // BaseFragment methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FeaturePresenter();
        // Built here rather than in onCreateView, so the same adapter and its feature list are
        // reused when the view is destroyed and inflated again, and the listener fields below are
        // set only once.
        adapter = new FeaturesAdapterNew(getActivity(), Glide.with(getActivity()), 1);
        // With stable ids off, the RecyclerView relies on the range notifications that showFeature
        // issues to keep rows and positions in step.
        adapter.setHasStableIds(false);
        // These fields are how the adapter reaches this fragment, including the ViewListener click
        // methods and the GroupListener expansion callback below.
        adapter.viewListener = this;
        adapter.groupListener = this;
        adapter.listener = this;

        // Without this call the framework never invokes onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_features_selected, container, false);
        // Binding through SelectionsFragment_ViewBinding must come first, since mRecyclerView is
        // read right after; attaching the presenter here and detaching it in onDestroyView keeps
        // the two paired for each view the fragment creates.
        ButterKnife.bind(this, layoutView);
        ((FeaturePresenter) presenter).attachView(this);

        // Set recycler view layout manager and adapter
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter kept from onCreate is handed to each new RecyclerView.
        mRecyclerView.setAdapter(adapter);

        // Add item decorations
        int padding = ResourceStrings.getDimension(R.dimen.padding_normal);
        // Each inflate yields a fresh RecyclerView, so the decoration is added once per view
        // rather than piling up; the same padding is passed for both spacing arguments.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), padding, padding));

        return layoutView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with restoreState in onActivityCreated: whatever the adapter writes to outState is what it gets
        // back.
        adapter.saveState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Recover adapter state
        if (savedInstanceState != null) {
            // Restored before loadFeatures below, so the adapter already holds its recovered state
            // when the presenter is asked for features.
            adapter.restoreState(savedInstanceState);
        }

        // Start feature presenter
        ((FeaturePresenter) presenter).loadFeatures(false);
    }

    @Override
    public void onDestroyView() {
        ((FeaturePresenter) presenter).detachView();
        // Pairs with attachView in onCreateView and runs before the base class tears down the
        // view.
        super.onDestroyView();
    }

    /**
     * Static accessor for the KeySession held by the AppContext singleton; onStringReady and
     * setStateSelected read selected features, numeric inputs and dependents from it.
     */
    public static KeySession getSelectionState() {
        return AppContext.getInstance().getSelectionState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug("onActivityResult, request: %d result: %d", requestCode, resultCode);
        // Only code 1003 is handled, the code setStateSelected gives its ConfirmDialog; the _data
        // extra holds the state id as a string, so state 42 arrives as "42" and is parsed back to
        // 42.
        if (1003 == requestCode) {
            String input = data.getSerializableExtra("_data").toString();
            int stateId = Integer.valueOf(input);
            // A state id of -1 is logged and dropped, so neither task runs.
            if (stateId == -1) {
                AppLog.warn("invalid stateId: %d", stateId);
                return;
            }
            // Confirmed: unselect the state together with its dependents. Any other result takes
            // the same StateSelectionTask(stateId, 1) path that setStateSelected uses for a state without
            // dependents.
            if (Activity.RESULT_OK == resultCode) {
                // Unselect state and dependent choices
                FeaturePresenter featurePresenter = (FeaturePresenter) presenter;
                // This is the same task and FeatureCallback code 1 that setStateSelected uses when
                // no confirmation is configured, so a confirmed unselect ends the same way as an
                // unconfirmed one.
                UnselectStateTask unselectTask = new UnselectStateTask(stateId);
                unselectTask.callback = new FeatureCallback(featurePresenter, stateId, 1);
                unselectTask.execute();
            } else {
                FeaturePresenter featurePresenter = (FeaturePresenter) presenter;
                StateSelectionTask selectTask = new StateSelectionTask(stateId, 1);
                selectTask.setCallback(new RefreshCallback(featurePresenter, false, stateId));
                selectTask.execute();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.features_chosen_menu, menu);
    }

    // ---------------------------------------------------------------------------------------------
    // FeatureView methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void showFeatures(List<FeatureItem> features) {
        AppLog.debug("onLoadFeatures...");
        adapter.updateFeatures(-1, features);
    }

    @Override
    public void showFeature(FeatureItem feature) {
        AppLog.debug("onLoadFeature...");
        // There are three cases: an empty adapter gets a one-item list through updateFeatures, as
        // in showFeatures; an unknown feature is appended; a known one is replaced in place. The
        // last two report exact row ranges instead of a full refresh.
        if (adapter.getFeatureCount() == 0) {
            // Refresh the adapter
            List<FeatureItem> features = new ArrayList<>();
            features.add(feature);
            adapter.updateFeatures(-1, features);
        } else {
            if (adapter.indexOfFeature(feature.id) == -1) {
                // Add to end of list
                adapter.features.add(feature);
                // Recomputed after the add, so the adapter's empty flag agrees with the list it
                // now holds.
                adapter.empty = adapter.getFeatureCount() == 0;
                int index = adapter.indexOfFeature(feature.id);
                // The group index becomes an adapter row: if the earlier groups take 3 and 1 rows,
                // the appended group starts at row 4.
                int position = adapter.getFlatOffsetOfGroup(index);
                // The group's first row is announced alone, then any remaining rows follow; a
                // 3-row group at row 4 is reported as 1 row at 4 and 2 rows at 5.
                adapter.notifyItemRangeInserted(position, 1);
                int rowCount = adapter.getGroupSize(index);
                if (rowCount > 1) {
                    adapter.notifyItemRangeInserted(position + 1, rowCount - 1);
                }
            } else {
                // Replace and refresh in list
                int index = adapter.indexOfFeature(feature.id);
                // Taken before set, because getGroupSize reads the stored feature and would
                // otherwise return the new count.
                int oldRowCount = adapter.getGroupSize(index);
                adapter.features.set(index, feature);
                int position = adapter.getFlatOffsetOfGroup(index);
                // The group's first row is always redrawn; the rest of the group is compared by
                // row count below.
                adapter.notifyItemChanged(position);
                int newRowCount = adapter.getGroupSize(index);
                // Rows shared by both versions are marked changed, and the difference is inserted
                // or removed after them. Growing from 3 to 5 rows gives added 2 and changed 5-2-1
                // = 2 rows from position+1, with 2 rows inserted at position+3.
                if (newRowCount > oldRowCount) {
                    int added = newRowCount - oldRowCount;
                    int changed = newRowCount - added - 1;
                    adapter.notifyItemRangeChanged(position + 1, changed);
                    adapter.notifyItemRangeInserted(position + changed + 1, added);
                } else {
                    // Shrinking from 5 to 3 rows gives removed 2 and changed 2 rows from
                    // position+1, with 2 rows removed at position+3; equal counts remove 0 and
                    // mark all but the first row changed.
                    int removed = oldRowCount - newRowCount;
                    int changed = oldRowCount - removed - 1;
                    adapter.notifyItemRangeChanged(position + 1, changed);
                    adapter.notifyItemRangeRemoved(position + changed + 1, removed);
                }
            }
        }
    }

    @Override
    public void hideProgress() {
        // Looks up the dialog under the tag that showStatus uses; nothing happens when no fragment
        // has that tag or it is not a DialogFragment.
        Fragment progressFragment =
                getFragmentManager().findFragmentByTag("_progress_dialog");
        if ((progressFragment != null) &&
                (progressFragment instanceof DialogFragment)) {
            DialogFragment progressDialog = (DialogFragment) progressFragment;
            progressDialog.dismiss();
        }
    }

    @Override
    public void showImages(int stateId, List<Image> images) {
        AppLog.debug("onLoadStateImages: %d", stateId);
        // The gallery mode comes from resources and is passed to the gallery unchanged.
        int galleryMode =
                ResourceStrings.getInteger(R.integer.state_image_gallery_mode);
        // Find index of current thumbnail within images
        int startIndex = -1;
        // startIndex stays -1 when the state has no thumbnail path or no image filename equals it; -1 is
        // passed as the gallery start index.
        String thumbnailPath = ViewHelper.getThumbnailPath(stateId);
        // The first image whose filename equals the thumbnail path wins; if the second image
        // matches, startIndex is 1.
        if (StringUtils.hasValue(thumbnailPath)) {
            for (int i = 0; i < images.size(); i++) {
                if (thumbnailPath.equals(images.get(i).getFilename())) {
                    startIndex = i;
                    break;
                }
            }
        }
        // A new ArrayList of the images is what gets converted to gallery items, not the list the
        // caller passed in.
        ImageGalleryHelper.startImageGallery(getActivity(),
                ContentUtils.toGalleryItems(new ArrayList<>(images)), galleryMode, startIndex);
    }

    @Override
    public void onGroupExpanded(int groupPos, boolean expanded) {
        // Expansion changes are only logged; the fragment keeps no expansion state of its own.
        AppLog.debug("onGroupExpanded, groupPos: %d, isExpanded: %b", groupPos, expanded);
    }

    @Override
    public void refreshState(int stateId) {
        AppLog.debug("refreshState: %d", stateId);
        // States have no refresh of their own: the state is mapped to its feature id, and that
        // feature's rows are refreshed.
        int featureId = ViewHelper.getFeatureIdForState(stateId);
        adapter.refreshFeature(featureId);
    }

    @Override
    public void refreshFeature(int featureId) {
        AppLog.debug("refreshFeature: %d", featureId);
        adapter.refreshFeature(featureId);
    }

    @Override
    public void showStatus(String status) {
        // Tagged "_progress_dialog" so hideProgress can find it; not cancelable by the user.
        Bundle extras = new Bundle();
        extras.putString("_title", getString(R.string.dialog_please_wait));
        extras.putString("_message", status);
        extras.putBoolean("_cancelable", false);
        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setArguments(extras);
        // Shown on getFragmentManager, the same manager that hideProgress searches; both must keep
        // using one manager for the dialog to be found and dismissed.
        progressDialog.show(getFragmentManager(), "_progress_dialog");
    }

    @Override
    public void scrollToFeature(int featureId) {
        AppLog.debug("scrollToFeature: %d", featureId);

        // Scroll to curr position
        int scrollPos = adapter.indexOfFeature(featureId);
        AppLog.debug("scrollToPosition: %d", scrollPos);
        // The layout manager is the LinearLayoutManager set in onCreateView; the null check covers
        // a view without one.
        LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (lm != null) {
            // A feature not in the list (index -1) scrolls to the top, and offset 0 puts the
            // group's first row at the top edge.
            AppLog.verbose("scrollToPositionWithOffset: %d", scrollPos);
            // The feature's index is turned into its row: earlier expanded features take more rows.
            lm.scrollToPositionWithOffset((scrollPos == -1) ? 0 : adapter.getFlatOffsetOfGroup(scrollPos), 0);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void refreshAll() {
        AppLog.debug("refreshAll...");
        AppLog.debug("refreshAll...");
        // Rebinds every row without range information, unlike the targeted notifications in
        // showFeature.
        adapter.notifyDataSetChanged();
    }

    // ---------------------------------------------------------------------------------------------
    // ViewListener methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onItemClicked(int position, View view) {
        // Item type and id come from view tags on the clicked row. Only state rows with type 2
        // react, the type this class passes to setStateSelected, while type 1 marks features
        // elsewhere in this class; other rows are ignored.
        AppLog.debug("onItemClicked: %d", position);
        if (view.getId() == R.id.state_row_item) {
            byte itemType = ViewHelper.getTagByte(view, R.id.item_type);
            int itemId = ViewHelper.getTagInt(view, R.id.item_id);
            if (2 == itemType) {
                // Toggle state selection
                setStateSelected(itemId, !ViewHelper.isStateSelected(itemId));
            }
        }
    }

    @Override
    public void onViewClicked(View view) {
        AppLog.debug("onViewClicked...");
        // itemId is assigned only on the paths that reach showNumericInputDialog at the end: the
        // check box of an unselected feature, or a feature's input row or numeric input. Every
        // other path returns first.
        int itemId;
        // On a check box, states toggle through setStateSelected, selected features are unselected
        // through the presenter, and unselected features fall through to the dialog.
        if (view.getId() == R.id.check_box) {
            byte itemType = ViewHelper.getTagByte(view, R.id.item_type);
            itemId = ViewHelper.getTagInt(view, R.id.item_id);
            if (2 == itemType) {
                // Select or unselect from state check box
                setStateSelected(itemId, !ViewHelper.isStateSelected(itemId));
                return;
            }
            if (1 != itemType) {
                return;
            }
            if (ViewHelper.isFeatureSelected(itemId)) {
                ((FeaturePresenter) presenter).unselectFeature(itemId);
                return;
            }
            // Unselected feature falls through to the numeric input dialog
        } else {
            // Views other than input rows and numeric inputs return without reaching the dialog,
            // and of those only image_layout does anything.
            if (view.getId() != R.id.input_row_item && view.getId() != R.id.numeric_input) {
                if (view.getId() == R.id.image_layout) {
                    byte itemType = ViewHelper.getTagByte(view, R.id.item_type);
                    int thumbnailItemId = ViewHelper.getTagInt(view, R.id.item_id);
                    AppLog.debug("onThumbnailClicked...");
                    // For a state, a fact sheet path opens StateActivity. Otherwise a state with
                    // no images does nothing, and for one with images the state_feature_images
                    // flag picks the background load below over the plain gallery.
                    if (2 == itemType) {
                        // Open state fact sheet or images
                        if (StringUtils.hasValue(ViewHelper.getFactSheetPath(thumbnailItemId))) {
                            // Open fact sheet
                            Intent stateIntent =
                                    new Intent(getActivity(), StateActivity.class);
                            stateIntent.putExtra("_item_id", thumbnailItemId);
                            startActivity(stateIntent);
                            return;
                        }
                        if (!ViewHelper.hasImages(thumbnailItemId)) {
                            return;
                        }
                        if (ResourceStrings.getBoolean(R.bool.state_feature_images)) {
                            // Load formatted state and images
                            FeaturePresenter featurePresenter = (FeaturePresenter) presenter;
                            AppLog.debug("loadStateImages: %d", thumbnailItemId);
                            // The subscription joins the presenter's CompositeDisposable, so
                            // disposing that container disposes this load too.
                            CompositeDisposable disposables = (CompositeDisposable) featurePresenter.first;
                            StateFeatureCallable imageLoader = new StateFeatureCallable(thumbnailItemId, 2);
                            // The callable runs on Providers.ioScheduler and its result is handled
                            // on the Android main thread; success goes to FeatureCallback with
                            // code 4 and errors to FeatureStepHandler with code 6.
                            disposables.add(Observable.fromCallable(imageLoader).flatMap(new FeatureStepHandler(featurePresenter, 5))
                                    .subscribeOn(Providers.ioScheduler).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new FeatureCallback(featurePresenter, thumbnailItemId, 4),
                                            new FeatureStepHandler(featurePresenter, 6)));
                            return;
                        }
                    } else {
                        if (1 != itemType) {
                            AppLog.warn("unknown itemType: %d", itemType);
                            return;
                        }
                        // For a feature, a fact sheet opens FeatureActivity. Otherwise a feature
                        // without images does nothing, and one with images falls out of this
                        // branch to the plain gallery.
                        final FeatureItem feature = adapter.findFeatureById(thumbnailItemId);
                        // Open feature detail or images
                        if (feature.hasFactSheet()) {
                            // Open feature details screen
                            final Intent featureIntent =
                                    new Intent(getActivity(), FeatureActivity.class);
                            featureIntent.putExtra("_item_id", thumbnailItemId);
                            startActivity(featureIntent);
                            return;
                        }
                        if (!feature.hasImages()) {
                            return;
                        }
                    }
                    // Load images only
                    ImageGalleryHelper.openImageGallery(getActivity(), itemType, thumbnailItemId);
                }
                return;
            }
            byte itemType = ViewHelper.getTagByte(view, R.id.item_type);
            itemId = ViewHelper.getTagInt(view, R.id.item_id);
            // Only feature inputs of type 1 open the dialog; any other type returns here.
            if (1 != itemType) {
                return;
            }
        }
        showNumericInputDialog(itemId);
    }

    // ---------------------------------------------------------------------------------------------
    // StringListener methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onStringReady(int itemId, String input) {
        // Non-empty text must parse as numeric, or an error dialog is shown. Empty text means the
        // value was cleared: a selected feature is unselected through the presenter, and an
        // unselected one is left as it is.
        if (StringUtils.isNotEmpty(input)) {
            boolean isNumber = NumericInputParser.isNumeric(input);
            if (isNumber) {
                // Parse numeric input text
                NumericInputHolder numericInput = NumericInputParser.parse(input);
                // Entering the same value for an already selected feature does nothing; the check
                // compares with NumericInputHolder.equals against the stored input.
                if (getSelectionState().selectedFeatures.get(itemId) && numericInput.equals(
                        getSelectionState().numericInputs.get(itemId))) {
                    return;
                }
                // The progress status is shown through the presenter's second field, used as a
                // FeatureView, before the task starts; the task then reports to FeatureCallback
                // with code 3.
                FeaturePresenter featurePresenter = (FeaturePresenter) presenter;
                ((FeatureView) featurePresenter.second).showStatus("Selecting feature...");
                NumericInputTask inputTask = new NumericInputTask(itemId, numericInput);
                inputTask.callback = new FeatureCallback(featurePresenter, itemId, 3);
                inputTask.execute();
            } else {
                // Show error dialog
                Bundle extras = new Bundle();
                extras.putString("_message",
                        ResourceStrings.getStringByName("error_invalid_numeric_input"));
                extras.putString("_message_2",
                        ResourceStrings.getStringByName("error_invalid_numeric_input_2"));
                MessageDialog errorDialog = new MessageDialog();
                errorDialog.setArguments(extras);
                // The error dialog lives on the child fragment manager and carries two message
                // strings looked up by resource name.
                errorDialog.show(getChildFragmentManager(), "error_dialog");
            }
        } else {
            // Cleared the text
            if (!getSelectionState().selectedFeatures.get(itemId)) {
                // Ignore
                return;
            }

            // Unselect input selected state
            ((FeaturePresenter) presenter).unselectFeature(itemId);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Misc methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Show numeric input dialog for the given feature
     */
    public void showNumericInputDialog(int itemId) {
        AppLog.debug("onFeatureSelected, featureId: %d", itemId);

        Bundle dialogArgs = new Bundle();
        dialogArgs.putInt("feature_id", itemId);
        // The feature_id argument tells the dialog which feature the value is for, and the entered
        // text comes back through onStringReady because this fragment is set as its listener.
        NumericInputDialogFragment featureInputDF = new NumericInputDialogFragment();
        featureInputDF.setArguments(dialogArgs);

        // Set fragment listener for newly selected input
        featureInputDF.listener = this;
        featureInputDF.show(getFragmentManager(), "numeric_input");
    }

    /**
     * Select or unselect a state, asking for confirmation when dependents would be unselected
     */
    public void setStateSelected(int stateId, boolean selected) {
        AppLog.debug("onStateSelected, stateId: %d, selected: %b", stateId, selected);
        // Worked case: unselecting state 42 with dependents and confirmation on shows the dialog.
        // Yes returns RESULT_OK and runs UnselectStateTask(42); any other result runs
        // StateSelectionTask(42, 1), as for a state without dependents. Selecting runs
        // StateSelectionTask with 0 and FeatureCallback code 0.
        if (selected) {
            // Select state
            FeaturePresenter featurePresenter = (FeaturePresenter) presenter;
            StateSelectionTask selectTask = new StateSelectionTask(stateId, 0);
            selectTask.setCallback(new FeatureCallback(featurePresenter, stateId, 0));
            selectTask.execute();
        } else if (getSelectionState().hasDependents(stateId)) {
            // With the confirm_unselect_dependents flag off, dependents are unselected at once
            // without asking.
            if (AppConfig.getBoolean(R.bool.confirm_unselect_dependents)) {
                // Show confirmation dialog
                Bundle extras = new Bundle();
                extras.putString("_title", getString(R.string.title_unselect_state));
                extras.putString("_message",
                        getString(R.string.confirm_unselect_deps_message));
                extras.putString("_message_2",
                        getString(R.string.confirm_unselect_deps_message_2));
                extras.putString("_positive_text", getString(R.string.button_yes));
                extras.putString("_negative_text", getString(R.string.button_no));
                extras.putBoolean("_cancelable", false);
                // 1003 must match the request code checked in onActivityResult and the one passed
                // to setTargetFragment below.
                extras.putInt("_request_code", 1003);
                // The state id travels as a String serializable and is parsed back with
                // Integer.valueOf in onActivityResult.
                extras.putSerializable("_data", Integer.toString(stateId));
                ConfirmDialog confirmDialog = new ConfirmDialog();
                // setTargetFragment names this fragment and code 1003 as the receiver of the
                // dialog's result.
                confirmDialog.setTargetFragment(this, 1003);
                confirmDialog.setArguments(extras);
                confirmDialog.show(getFragmentManager(), "_confirm_dialog");
            } else {
                // Unselect state and dependent choices
                FeaturePresenter featurePresenter = (FeaturePresenter) presenter;
                UnselectStateTask unselectTask = new UnselectStateTask(stateId);
                unselectTask.callback = new FeatureCallback(featurePresenter, stateId, 1);
                unselectTask.execute();
            }
        } else {
            // Unselect state only
            FeaturePresenter featurePresenter = (FeaturePresenter) presenter;
            // With no dependents, only this state is unselected, and the result goes to
            // RefreshCallback instead of FeatureCallback.
            StateSelectionTask selectTask = new StateSelectionTask(stateId, 1);
            selectTask.setCallback(new RefreshCallback(featurePresenter, false, stateId));
            selectTask.execute();
        }
    }
}
