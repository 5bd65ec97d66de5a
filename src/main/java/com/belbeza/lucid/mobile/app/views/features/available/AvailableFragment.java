/*
 * Shows the available features and their states in a RecyclerView, and turns taps on check boxes,
 * rows, thumbnails, the filter bar and the bottom menu into selection tasks, numeric input
 * dialogs, image galleries or subset screens. A FeaturePresenter made in onCreate is attached in
 * onCreateView and detached in onDestroyView. It reports back through the FeatureView methods
 * here, which update the adapter, page title and dialogs. Selection facts come from the KeySession
 * held by AppContext. Background tasks get FeatureLoader or RefreshCallback objects that point
 * back at the presenter. The adapter's selected id is saved with the instance state and reloaded
 * in onActivityCreated.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.StateActivity;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.callback.Enableable;
import app.callback.EntityListener;
import app.callback.StringListener;
import app.callback.ViewListener;

import app.feature.FeatureActions;
import app.feature.FeaturePresenter;
import app.feature.FeatureView;
import app.feature.FeatureLoader;
import app.feature.RefreshCallback;
import app.feature.StateFeatureCallable;

import app.actions.SubsetsAction;

import app.helpers.AppHelpers;
import app.helpers.ContentUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.ViewHelper;

import app.ui.listeners.ClickDispatcher;
import app.ui.listeners.MainActivityRefresher;
import app.ui.listeners.ListUtils;
import app.ui.listeners.NumericInputDialogFragment;

import config.AppConfig;
import core.AppContext;
import logging.AppLog;
import utils.NumericInputParser;
import text.StringUtils;
import resources.ResourceStrings;

import base.BaseFragment;
import callbacks.GroupListener;
import menuactions.MenuListener;
import menuitems.ActionMenuItem;
import menuitems.MenuItemBase;
import menuitems.MenuTitleItem;
import dialogs.ConfirmDialog;
import dialogs.MessageDialog;
import dialogs.ProgressDialog;

import items.FeatureItem;
import items.FlatPosition;

import session.KeySession;

import decorations.SpacingItemDecoration;

import navigation.IntentLauncher;

import com.bumptech.glide.Glide;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import di.Providers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import tasks.NumericInputTask;
import tasks.StateSelectionTask;
import tasks.UnselectStateTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the presenter's view and as the listener for the adapter, the bottom menu and the
 * numeric input dialog, so those callbacks all arrive in this class.
 */
public class AvailableFragment
    extends BaseFragment
    implements FeatureView, Enableable, ViewListener,
    GroupListener, MenuListener, StringListener, EntityListener {

    /**
     * Request code given to the bottom MenuFragment as its target request code; the chosen entries
     * are handled in onMenuItemSelected.
     */
    private static final int ID_MENU_DIALOG = 2001;

    /**
     * The same code goes to the confirm dialog in selectState and is checked in onActivityResult. The clicked
     * state id comes back in the "_data" extra.
     */
    private static final int REQUEST_UNSELECT_STATE = 1003;

    /**
     * Created once per fragment instance in onCreate, so it outlives view recreation. Its first
     * field is used as the CompositeDisposable for the image load, and its second as the
     * FeatureView that shows the progress message.
     */
    public FeaturePresenter presenter;

    /**
     * Built in onCreate rather than onCreateView, so the list data and expanded state survive when
     * only the view is recreated.
     */
    public FeaturesAdapterNew listAdapter;

    /**
     * Null until ButterKnife.bind runs in onCreateView, which fills it through
     * AvailableFragment_ViewBinding.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Filter bar that starts hidden. showSubsetsChanged shows it when subsets are chosen, and a
     * tap on it reaches onViewClicked through a ClickDispatcher.
     */
    @BindView(R.id.filter_view)
    public ViewGroup mFilterView;

    // Defaults to true, set to false to disable reassigning the page title
    public boolean shouldSetTitle = true;

    /**
     * Fragments are recreated by the framework through this public no-argument constructor, so
     * state travels in bundles rather than constructor arguments.
     */
    public AvailableFragment() {
    }

    /**
     * Runs before onCreateView, so the presenter and adapter exist by the time the view is
     * attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FeaturePresenter();

        listAdapter = new FeaturesAdapterNew(getActivity(), Glide.with(getActivity()), 0);
        // With stable ids off, the RecyclerView tracks items by position when notified of changes.
        listAdapter.setHasStableIds(false);
        // Group expand events go to onGroupExpanded and view taps go to onViewClicked.
        listAdapter.groupListener = this;
        listAdapter.viewListener = this;
        listAdapter.listener = this;
        // Check if feature comments should be expandable
        listAdapter.truncateComments =
            ResourceStrings.getBoolean(R.bool.feature_list_comments_expandable);

        // Without this call the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The inflated menu holds the action_menu item that onOptionsItemSelected turns into the
        // bottom menu.
        menuInflater.inflate(R.menu.features_available_menu, menu);
    }

    @Override
    public void onDestroyView() {
        // Pairs with attachView in onCreateView.
        presenter.detachView();
        super.onDestroyView();
    }

    /**
     * For action_menu it builds a title and a restart entry, adds find-best only when enable_best
     * is on and subsets only when subsets are enabled, then shows them in a MenuFragment. It
     * returns true when it consumed the tap and false so other handlers can take any other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.debug("onOptionsItemSelected...");

        if(item.getItemId() == R.id.action_menu) {
            ArrayList<MenuItemBase> menuList = ListUtils.newLoggedList("showBottomMenu...", new Object[0]);

            String title = getString(R.string.features_available);
            menuList.add(new MenuTitleItem(title));

            ActionMenuItem restartItem = new ActionMenuItem(R.id.action_restart);
            restartItem.title = getString(R.string.feature_menu_restart);
            restartItem.hint = getString(R.string.feature_menu_restart_hint);
            restartItem.iconRes = R.drawable.ic_refresh_black_24dp;
            menuList.add(restartItem);

            if (AppConfig.getBoolean(R.bool.enable_best)) {
                ActionMenuItem findBestItem = new ActionMenuItem(R.id.action_find_best);
                findBestItem.title = getString(R.string.feature_menu_find_best);
                findBestItem.hint = getString(R.string.feature_menu_find_best_hint);
                findBestItem.iconRes = R.drawable.ic_find_best2;
                menuList.add(findBestItem);
            }

            if (AppConfig.isSubsetsEnabled()) {
                ActionMenuItem subsetsItem = new ActionMenuItem(R.id.action_subsets);
                subsetsItem.title = getString(R.string.feature_menu_subsets);
                subsetsItem.hint = getString(R.string.feature_menu_subsets_hint);
                subsetsItem.iconRes = R.drawable.ic_filter_list_black_24dp;
                menuList.add(subsetsItem);
            }

            Bundle args = new Bundle();
            // The items travel to the MenuFragment as a Parcelable list in its arguments.
            args.putParcelableArrayList("_menu_items", menuList);

            MenuFragment menuFragment = new MenuFragment();
            // The target fragment lets the menu report back here. The "_bottom_menu" tag is what
            // onMenuItemSelected looks up to dismiss it.
            menuFragment.setTargetFragment(this, ID_MENU_DIALOG);
            menuFragment.setArguments(args);
            menuFragment.show(getFragmentManager(), "_bottom_menu");

            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
            R.layout.fragment_features_available, container, false);

        // Must come before any use of mFilterView or mRecyclerView, which are null until bound.
        ButterKnife.bind(this, view);

        // onCreateView runs before onActivityCreated, so the presenter already has a view when
        // loadFeatures is called there.
        presenter.attachView(this);

        // Feature filter view
        mFilterView.setVisibility(View.GONE);
        // A tap on the bar goes to the filter_view branch of onViewClicked, which opens
        // SubsetsActivity.
        mFilterView.setOnClickListener(new ClickDispatcher(this));

        View clearView = mFilterView.findViewById(R.id.close_button);
        // The bar's close button stays hidden, so the bar offers no in-place clear.
        clearView.setVisibility(View.GONE);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(lm);
        // The same adapter instance is set on each new RecyclerView, keeping its loaded data.
        mRecyclerView.setAdapter(listAdapter);

        // Add offset decoration
        SpacingItemDecoration decor = new SpacingItemDecoration(getActivity(),
            ResourceStrings.getDimension(R.dimen.padding_normal),
            ResourceStrings.getDimension(R.dimen.padding_normal));
        // Each call to onCreateView adds this spacing to the freshly inflated RecyclerView.
        mRecyclerView.addItemDecoration(decor);

        return view;
    }

    /**
     * Handles only the answer to the unselect confirmation. A positive answer runs the same
     * UnselectStateTask as the no-confirmation path in selectState. Any other result runs the
     * StateSelectionTask and RefreshCallback that selectState uses for a state without dependents.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug("onActivityResult, request: %d result: %d", requestCode, resultCode);
        if(REQUEST_UNSELECT_STATE == requestCode) {
            // selectState stored the id as a String, so it is read back with toString and parsed:
            // "42" becomes 42.
            int stateId = Integer.valueOf(data.getSerializableExtra("_data").toString());

            // A parsed -1 is rejected before any task starts.
            if(stateId == -1) {
                AppLog.warn("invalid stateId: %d", stateId);
                return;
            }

            if (Activity.RESULT_OK == resultCode) {
                UnselectStateTask task = new UnselectStateTask(stateId);
                task.callback = new FeatureLoader(presenter, stateId, 4);
                task.execute();
            } else {
                StateSelectionTask task = new StateSelectionTask(stateId, 1);
                task.setCallback(new RefreshCallback(presenter, false, stateId));
                task.execute();
            }
        }
    }

    /**
     * Restores the group shown before, checks it against the grouping cache, loads that group's
     * features and then sets the filter bar. Example: a saved id of 7 that the cache marks as not
     * a grouping becomes -1, so the default list loads.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLog.debug("onActivityCreated...");

        int groupId = -1;

        if (savedInstanceState != null) {
            // -1 is the default when nothing was saved under "_group_id".
            groupId = savedInstanceState.getInt("_group_id", -1);

            // Pairs with listAdapter.saveState in onSaveInstanceState.
            listAdapter.restoreState(savedInstanceState);
        }

        if (groupId != -1) {
            boolean isGrouping = ViewHelper.getGroupingCache().groupings.get(groupId);
            if(!isGrouping) {
                groupId = -1;
            }
        }

        // With -1, showFeatureList later sets an empty page title.
        presenter.loadFeatures(groupId, -1);

        // Runs after loading so the filter bar matches the current subsets when the view appears.
        showSubsetsChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter's selectedId is saved under "_group_id", which onActivityCreated reads back.
        outState.putInt("_group_id", listAdapter.selectedId);
        // Pairs with listAdapter.restoreState in onActivityCreated.
        listAdapter.saveState(outState);

        // The keys are written before calling super.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refreshAll() {
        AppLog.debug("refreshAll...");
        AppLog.debug("refreshAll...");
        // Notify the adapter's observers
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Hands the list to the adapter, then, unless shouldSetTitle is false, sets the title of page
     * position 1 to the group's feature name, or to an empty string for -1.
     */
    @Override
    public void showFeatureList(int groupId, List<FeatureItem> features) {
        AppLog.debug("onLoadFeatures: %d", groupId);
        listAdapter.updateFeatures(groupId, features);

        // Update the page title
        if(shouldSetTitle) {
            String title = "";
            if (groupId != -1) {
                title = AppHelpers.getFeatureName(groupId);
            }

            // The host activity must be a MainActivity, or this cast throws ClassCastException.
            MainActivity mainActivity = (MainActivity) getActivity();
            AppLog.debug("setPageTitle, position: %d, value: %s", 1, title);
            // The title is kept in the activity's customTitles map under position 1, then
            // updatePageTitle(1) applies it.
            mainActivity.customTitles.put(1, title);
            mainActivity.updatePageTitle(1);
        }
    }

    @Override
    public void expandFeature(int featureId) {
        AppLog.debug("expandFeature: %d", featureId);
        // Converts the feature id to an adapter index, because expandGroup works on positions.
        int itemPos = listAdapter.indexOfFeature(featureId);
        listAdapter.expandGroup(itemPos);
    }

    /**
     * Callers pass the inverse of the current selection, so a tap toggles the state. Selecting
     * runs StateSelectionTask with mode 0 and a FeatureLoader. Unselecting a state with dependents
     * either asks first or unselects at once with UnselectStateTask. Unselecting any other state
     * runs StateSelectionTask with mode 1 and a RefreshCallback.
     */
    public void selectState(int stateId, boolean selected) {
        AppLog.debug("onStateSelected, stateId: %d, selected: %b", stateId, selected);

        if(selected) {
            StateSelectionTask task = new StateSelectionTask(stateId, 0);
            task.setCallback(new FeatureLoader(presenter, stateId, 5));
            task.execute();
        } else {
            // The session decides whether other selections depend on this state, which is what
            // sends the request down the confirmation path.
            if(getSelectionState().hasDependents(stateId)) {
                // Without confirmation the dependents are unselected at once, the same as the
                // confirmed path in onActivityResult.
                if (AppConfig.getBoolean(R.bool.confirm_unselect_dependents)) {
                    Bundle args = new Bundle();
                    args.putString("_title", getString(R.string.title_unselect_state));
                    args.putString("_message", getString(R.string.confirm_unselect_deps_message));
                    args.putString("_message_2", getString(R.string.confirm_unselect_deps_message_2));
                    args.putString("_positive_text", getString(R.string.button_yes));
                    args.putString("_negative_text", getString(R.string.button_no));
                    // The dialog cannot be cancelled, so onActivityResult always gets an answer with the state
                    // id.
                    args.putBoolean("_cancelable", false);
                    args.putInt("_request_code", REQUEST_UNSELECT_STATE);
                    // The id is put in as a String. onActivityResult parses it back.
                    args.putSerializable("_data", Integer.toString(stateId));

                    ConfirmDialog dialog = new ConfirmDialog();
                    // The target and request code route the answer to onActivityResult.
                    dialog.setTargetFragment(this, REQUEST_UNSELECT_STATE);
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "_confirm_dialog");
                } else {
                    UnselectStateTask task = new UnselectStateTask(stateId);
                    task.callback = new FeatureLoader(presenter, stateId, 4);
                    task.execute();
                }
            } else {
                // No dependents, so the state is unselected at once without asking.
                StateSelectionTask task = new StateSelectionTask(stateId, 1);
                task.setCallback(new RefreshCallback(presenter, false, stateId));
                task.execute();
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog. Its "_progress_dialog" tag is how hideProgress finds
     * it again.
     */
    @Override
    public void showMessage(String message) {
        Bundle args = new Bundle();
        args.putString("_title", getString(R.string.dialog_please_wait));
        args.putString("_message", message);
        args.putBoolean("_cancelable", false);

        ProgressDialog dialog = new ProgressDialog();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "_progress_dialog");
    }

    @Override
    public void hideProgress() {
        // Looks the dialog up by tag rather than keeping a reference, so it is still found after
        // the fragment is recreated.
        Fragment dialog = getFragmentManager().findFragmentByTag("_progress_dialog");

        // When no progress dialog is showing, nothing happens.
        if(dialog != null) {
            if(dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismiss();
            }
        }
    }

    @Override
    public void refreshFeature(int featureId) {
        AppLog.debug("refreshFeature: %d", featureId);

        listAdapter.refreshFeature(featureId);
    }

    @Override
    public void refreshState(int stateId) {
        AppLog.debug("refreshState: %d", stateId);

        // A state has no row of its own to refresh, so the whole row of its owning feature is
        // refreshed.
        int featureId = ViewHelper.getFeatureIdForState(stateId);
        listAdapter.refreshFeature(featureId);
    }

    @Override
    public void collapseAll() {
        AppLog.debug("collapseAll...");
        // runOnUiThread runs the refresher at once when already on the UI thread and posts it
        // otherwise, so this can be called from background callbacks.
        getActivity().runOnUiThread(new MainActivityRefresher(this));
    }

    /**
     * Handles entries of type 1 from the bottom menu. It first closes the menu, then hands restart
     * and find-best to MainActivity or runs SubsetsAction with subset type 1, the same byte the
     * filter bar passes to SubsetsActivity. Other types are ignored.
     */
    @Override
    public void onMenuItemSelected(int code, MenuItemBase item) {
        AppLog.debug("onMenuItemSelected: %d", code);

        if (item.type == 1) {
            AppLog.debug("hideBottomMenu...");
            // The bottom menu shown by onOptionsItemSelected under "_bottom_menu" is closed before the action runs.
            AppCompatDialogFragment dialog = (AppCompatDialogFragment) getFragmentManager().findFragmentByTag("_bottom_menu");
            // The menu may already be gone, so a missing fragment is skipped.
            if (dialog != null) {
                dialog.dismiss();
            }

            // The cast relies on type 1 entries being ActionMenuItem instances.
            ActionMenuItem actionItem = (ActionMenuItem) item;

            if (R.id.action_restart == actionItem.id) {
                ((MainActivity) getActivity()).confirmRestart();
            } else if (R.id.action_find_best == actionItem.id) {
                ((MainActivity) getActivity()).doFindBest();
            } else if (R.id.action_subsets == actionItem.id) {
                SubsetsAction action = new SubsetsAction(getActivity(), (byte) 1);
                action.run();
            }
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition, boolean expanded) {
        // Only logs; expansion state is kept by the adapter.
        AppLog.debug("onGroupExpanded, groupPos: %d, isExpanded: %b", groupPosition, expanded);
    }

    /**
     * Dispatches on the tapped view's id, reading the item type and id from view tags. Type 2
     * items go through the state lookups and type 1 through the feature lookups.
     */
    @Override
    public void onViewClicked(View view) {
        AppLog.debug("onViewClicked...");

        // Check box: a state toggles through selectState. A selected feature is unselected, while
        // an unselected one opens the numeric dialog, so a feature is only selected by entering a
        // value.
        if(view.getId() == R.id.check_box) {
            byte itemType = ViewHelper.getTagByte(view, R.id.item_type);
            int itemId = ViewHelper.getTagInt(view, R.id.item_id);

            if(2 == itemType) {
                boolean isSelected = ViewHelper.isStateSelected(itemId);
                selectState(itemId, !isSelected);
                return;
            } else if(1 != itemType) {
                // No-op
                return;
            }

            boolean isFeatureSelected = ViewHelper.isFeatureSelected(itemId);
            if (isFeatureSelected) {
                presenter.unselectFeature(itemId);
            } else {
                openNumericInput(itemId);
            }
        } else if((view.getId() == R.id.input_row_item) ||
            (view.getId() == R.id.numeric_input)) {
            // The input row and the numeric field always reopen the dialog, even for a selected
            // feature, so its value can be changed.
            byte itemType = ViewHelper.getTagByte(view, R.id.item_type);
            int itemId = ViewHelper.getTagInt(view, R.id.item_id);

            if(1 != itemType) {
                return;
            }

            openNumericInput(itemId);
        } else if(view.getId() == R.id.image_layout) {
            // Thumbnail tap on a state: a fact sheet opens StateActivity. Without one, nothing
            // happens if the state has no images; otherwise the images load in the background or
            // the plain gallery opens. For a feature, a fact sheet opens FeatureActivity;
            // otherwise, if it has images, the plain gallery opens.
            byte itemType = ViewHelper.getTagByte(view, R.id.item_type);
            int itemId = ViewHelper.getTagInt(view, R.id.item_id);
            AppLog.debug("onThumbnailClicked...");

            if (2 == itemType) {
                String imageFile = ViewHelper.getFactSheetPath(itemId);
                if (StringUtils.isNotEmpty(imageFile)) {
                    Intent intent = new Intent(getActivity(), StateActivity.class);
                    intent.putExtra("_item_id", itemId);
                    startActivity(intent);
                    return;
                } else {
                    boolean hasImages = ViewHelper.hasImages(itemId);
                    if (!hasImages) {
                        return;
                    }

                    boolean imageGallery = ResourceStrings
                        .getBoolean(R.bool.state_feature_images);
                    if (imageGallery) {
                        // Load the state images in the background
                        AppLog.debug("loadStateImages: %d", itemId);
                        CompositeDisposable disposables = (CompositeDisposable) presenter.first;
                        // The callable runs on the IO scheduler, so the lookup stays off the main
                        // thread. The subscription is held in the presenter's CompositeDisposable.
                        StateFeatureCallable callable = new StateFeatureCallable(itemId, 0);
                        // The flatMap step uses code 3 to map the feature id to its state images, success uses
                        // callback code 3 and errors use consumer code 4. All are delivered on the UI thread.
                        disposables.add(Observable.fromCallable(callable)
                            .flatMap(new FeatureActions(presenter, 3))
                            .subscribeOn(Providers.ioScheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new FeatureLoader(presenter, itemId, 3),
                                new FeatureActions(presenter, 4)));
                        // Returns so the plain gallery below is not opened as well.
                        return;
                    }
                }
            } else if (1 != itemType) {
                AppLog.warn("unknown itemType: %d", itemType);
                return;
            } else {
                // The feature is looked up in the adapter's loaded list, so the tapped row must
                // belong to it.
                FeatureItem feature = listAdapter.findFeatureById(itemId);
                if (feature.hasFactSheet()) {
                    Intent intent = new Intent(getActivity(), FeatureActivity.class);
                    intent.putExtra("_item_id", itemId);
                    startActivity(intent);
                    return;
                } else if (!feature.hasImages()) {
                    return;
                }
            }

            // Reached by a state with images when the state_feature_images flag is off, or by a
            // feature with images but no fact sheet.
            ImageGalleryHelper.openImageGallery(getActivity(), itemType, itemId);
        } else if(view.getId() == R.id.filter_view) {
            FragmentActivity activity = getActivity();
            // With subsets turned off, a tap on the bar does nothing.
            boolean subsetsEnabled = AppConfig.isSubsetsEnabled();
            if (!subsetsEnabled) {
                return;
            }

            Intent intent = new Intent(activity, SubsetsActivity.class);
            // Subset type 1 matches the byte used in getSubsets and by SubsetsAction in the bottom
            // menu.
            intent.putExtra("_subset_type", (byte) 1);
            IntentLauncher.start(activity, intent);
        }
    }

    /**
     * Row taps: a grouping row loads that group, and a history row loads the group its feature
     * belongs to. A comments row toggles expansion, only when truncateComments is on. A state row
     * of type 2 toggles the state.
     */
    @Override
    public void onItemClicked(int position, View view) {
        AppLog.debug("onItemClicked: %d", position);

        if(view.getId() == R.id.grouping_row_item) {
            int groupId = ViewHelper.getTagInt(view, R.id.item_id);
            presenter.loadFeatures(groupId, -1);
        } else if(view.getId() == R.id.history_row_item) {
            int featureId = ViewHelper.getTagInt(view, R.id.item_id);
            int groupId = ViewHelper.getGroupIdForFeature(featureId);
            presenter.loadFeatures(groupId, -1);
        } else if(view.getId() == R.id.comments_row_item) {
            if(!listAdapter.truncateComments) {
                return;
            }

            // Example: a tap on the comments at adapter position 5 whose group index is 2 flips
            // expandedComments at 2 and redraws only position 5.
            FlatPosition flatPos = listAdapter.getFlatPosition(position);
            // The expanded flag is kept per group index, not per adapter position. The notify
            // below redraws just the one item at position.
            boolean expanded = listAdapter.expandedComments.get(flatPos.index);

            // Flip the value in the expanded map
            listAdapter.expandedComments
                .put(flatPos.index, !expanded);

            // Notify that the item changed
            listAdapter.notifyItemRangeChanged(position, 1);
        } else if(view.getId() == R.id.state_row_item) {
            byte itemType = ViewHelper.getTagByte(view, R.id.item_type);
            int itemId = ViewHelper.getTagInt(view, R.id.item_id);

            if(2 == itemType) {
                boolean isSelected = ViewHelper.isStateSelected(itemId);
                selectState(itemId, !isSelected);
            }
        }
    }

    /**
     * Sets the filter bar text from the subsets of type 1. Example: with three subsets the label
     * is the first name plus a count of 2 others. With none, the bar is hidden even if the session
     * reports subsets.
     */
    @Override
    public void showSubsetsChanged() {
        AppLog.debug("updateFilterText...");

        // The session check comes first, so the set is only fetched when subsets exist.
        boolean filterEnabled = getSelectionState().hasSubsets();

        if (filterEnabled) {
            HashSet<Integer> subsets = getSelectionState()
                .getSubsets((byte) 1);

            if (subsets.size() > 0) {
                // A HashSet has no fixed order, so the named subset is whichever one its iterator
                // returns first.
                int subsetId = subsets.iterator().next();
                String filterName = AppHelpers.getSubsetName(subsetId);

                if (subsets.size() > 1) {
                    filterName = getString(R.string.item_list_multiple_filters,
                        filterName, subsets.size() - 1);
                }

                View tv = mFilterView.findViewById(R.id.text_view);
                ((TextView) tv).setText(getResources().getString(R.string.item_list_filter, filterName));
            } else {
                // No subsets selected, so hide the filter view
                filterEnabled = false;
            }
        }

        // Both the no-filter and empty-set cases end up hiding the bar here.
        mFilterView.setVisibility(filterEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Treats the adapter's selectedId as a feature id, finds its group and reloads that group,
     * returning true. It returns false when selectedId is -1.
     */
    @Override
    public boolean isEnabled() {
        int featureId = listAdapter.selectedId;
        if (featureId != -1) {
            int groupId = ViewHelper.getGroupIdForFeature(featureId);
            presenter.loadFeatures(groupId, -1);
            return true;
        }
        return false;
    }

    /**
     * Reads the session from the AppContext singleton on every call, so callers always get the
     * current selection.
     */
    public static KeySession getSelectionState() {
        return AppContext.getInstance().getSelectionState();
    }

    /**
     * The dialog gets the feature id under "feature_id" and this fragment as its listener, so the
     * entered text comes back through onStringReady.
     */
    public void openNumericInput(int featureId) {
        AppLog.debug("onFeatureSelected, featureId: %d", featureId);

        Bundle args = new Bundle();
        args.putInt("feature_id", featureId);

        NumericInputDialogFragment dialog =
            new NumericInputDialogFragment();
        dialog.setArguments(args);
        dialog.listener = this;
        dialog.show(getFragmentManager(), "numeric_input");
    }

    /**
     * Empty input unselects a selected feature and is ignored otherwise. Non-empty input must pass
     * isNumeric and parse to a non-null holder. A valid value equal to the one already stored for
     * that feature is skipped. Any other valid value shows the progress message and runs
     * NumericInputTask. Invalid input shows an error dialog.
     */
    @Override
    public void onStringReady(int featureId, String data) {
        AppLog.debug("onNumericInput, featureId: %d, input: %s", featureId, data);

        if(!StringUtils.hasText(data)) {
            KeySession selection = getSelectionState();
            // The session's selected-features map decides whether empty input means "unselect" or
            // "nothing to do".
            boolean selected = selection.selectedFeatures.get(featureId);

            if(!selected) {
                // Input is empty, use selection state to prevent
                // unnecessary updates
                return;
            }

            presenter.unselectFeature(featureId);
            return;
        }

        // Validate the input
        boolean isValid = NumericInputParser.isNumeric(data);
        NumericInputHolder holder = null;

        if(isValid) {
            holder = NumericInputParser.parse(data);
            // isNumeric alone is not enough; a null result from parse also counts as invalid.
            isValid = holder != null;
        }

        if(isValid) {
            AppLog.debug("holder: %s", holder);

            // Skip the selection if the holder is the same
            KeySession selection = getSelectionState();

            if (selection.selectedFeatures.get(featureId)) {
                NumericInputHolder storedHolder = selection
                    .numericInputs.get(featureId);
                // holder is non-null here because isValid required it, so equals is called on the
                // new value.
                if(holder.equals(storedHolder)) {
                    return;
                }
            }

            ((FeatureView) presenter.second).showMessage("Selecting feature...");
            // The progress dialog opened on the line above uses the "_progress_dialog" tag, so
            // hideProgress can close it.
            NumericInputTask task = new NumericInputTask(featureId, holder);
            task.callback = new FeatureLoader(presenter, featureId, 0);
            task.execute();
        } else {
            // Show a message dialog
            Bundle args = new Bundle();
            // The two error texts are looked up by resource name rather than by id.
            args.putString("_message", ResourceStrings
                .getString("error_invalid_numeric_input"));
            args.putString("_message_2", ResourceStrings
                .getString("error_invalid_numeric_input_2"));

            MessageDialog errorDialog = new MessageDialog();
            errorDialog.setArguments(args);
            // Unlike the other dialogs, this one is shown through getChildFragmentManager(), not getFragmentManager().
            errorDialog.show(getChildFragmentManager(), "error_dialog");
        }
    }

    /**
     * Opens the gallery at the state's thumbnail: it scans the images for the file name matching
     * the thumbnail path. Example: if the thumbnail is the third image, defaultPos is 2. It stays
     * -1 when the state has no thumbnail or no image matches, and the gallery mode comes from
     * resources.
     */
    @Override
    public void showImages(int stateId, List<Image> images) {
        AppLog.debug("onLoadStateImages: %d", stateId);

        int galleryMode = ResourceStrings
            .getInteger(R.integer.state_image_gallery_mode);

        int defaultPos = -1;
        String defaultImageName = ViewHelper.getThumbnailPath(stateId);

        if(StringUtils.isNotEmpty(defaultImageName)) {
            for(int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                String imageName = image.getFilename();

                if(defaultImageName.equals(imageName)) {
                    defaultPos = i;
                    break;
                }
            }
        }

        // The images are copied into a new ArrayList before being turned into gallery items.
        ImageGalleryHelper.startImageGallery(getActivity(), ContentUtils.toGalleryItems(new ArrayList<>(images)),
            galleryMode, defaultPos);
    }
}
