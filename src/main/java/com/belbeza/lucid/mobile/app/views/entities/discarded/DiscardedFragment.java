/*
 * Lists discarded entities in a RecyclerView and opens them. onCreate builds the presenter and
 * adapter and registers this fragment as the adapter's view and entity listener. onCreateView
 * binds the recycler and attaches the presenter. onActivityCreated then starts a load chain whose
 * steps call back into the presenter; onLoadEntities puts the count in the title and refreshes the
 * adapter. Row taps, thumbnail taps and bottom-menu actions all lead to openEntity, which opens a
 * browser page, a fact-sheet pager or a single entity screen.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ObjectPair;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import app.callback.EntityListener;
import app.callback.ViewListener;
import app.helpers.ContentUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.ViewHelper;
import config.AppConfig;
import menuactions.MenuListener;
import logging.AppLog;
import menuitems.ActionMenuItem;
import menuitems.MenuItemBase;
import app.model.EntityRecord;
import app.presenter.DiscardedPresenter;
import app.presenter.entities.EntityListContract;
import app.presenter.EntitiesView;
import app.feature.ListMapper;
import app.presenter.EntitySource;
import app.presenter.PresenterStep;
import resources.ResourceStrings;
import decorations.SpacingItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesAdapterNew;
import com.belbeza.lucid.mobile.app.views.why_discarded.BrareRioFragment;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.bumptech.glide.Glide;

import di.Providers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class DiscardedFragment extends BaseFragment implements EntitiesView, ViewListener, MenuListener, EntityListener {

    /**
     * This is created as a DiscardedPresenter and is later cast to DiscardedPresenter and
     * ObjectPair, so assigning any other EntityListContract type would make those casts throw
     * ClassCastException.
     */
    public EntityListContract presenter;
    public EntitiesAdapterNew adapter;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @Override
    public void onMenuItemSelected(int position, MenuItemBase menuItem) {
        AppLog.debug("onMenuItemSelected: %d", position);
        // Only menu items of type 1 are handled, and they are cast to ActionMenuItem below, so
        // that cast relies on this type value. Items of any other type are ignored.
        if (menuItem.type == 1) {
            // hide bottom menu
            AppLog.debug("hideBottomMenu...");
            FragmentManager fragmentManager = getFragmentManager();
            // The sheet is found by its "_bottom_menu" tag and closed before the action runs, so
            // it does not stay open behind the dialog or the new screen. The null check covers the
            // case where no sheet is showing.
            AppCompatDialogFragment bottomSheet = (AppCompatDialogFragment) fragmentManager.findFragmentByTag("_bottom_menu");
            if (bottomSheet != null) {
                // dismiss bottom sheet
                bottomSheet.dismiss();
            }

            // process default action
            ActionMenuItem actionMenuItem = (ActionMenuItem) menuItem;
            if (actionMenuItem.id == R.id.action_why_discarded) {
                // show item Why Discarded dialog
                int itemId = actionMenuItem.itemId;
                AppLog.debug("openBrareRio: %d", itemId);
                Bundle args = new Bundle();
                args.putInt("_item_id", itemId);
                BrareRioFragment whyDiscardedDialog = new BrareRioFragment();
                whyDiscardedDialog.setArguments(args);
                whyDiscardedDialog.show(getFragmentManager(), "_bottom_sheet");
            } else if (actionMenuItem.id == R.id.action_open) {
                openEntity(actionMenuItem.itemId);
            }
        }
    }

    /**
     * Finds the record with a linear scan of the presenter's entities list, taking the first id
     * match. If the list is null or has no match, it logs a warning and returns.
     */
    public final void openEntity(int itemId) {
        AppLog.debug("openEntityView: %d", itemId);
        DiscardedPresenter discardedPresenter = (DiscardedPresenter) presenter;
        EntityRecord entityRecord = null;
        if (discardedPresenter.entities != null) {
            for (int i = 0; i < discardedPresenter.entities.size(); i++) {
                EntityRecord candidate = discardedPresenter.entities.get(i);
                if (candidate.id == itemId) {
                    entityRecord = candidate;
                    break;
                }
            }
        }
        if (entityRecord == null) {
            AppLog.warn("null entity for itemId: %d", itemId);
            return;
        }
        if (!entityRecord.hasFactSheet()) {
            // no factsheet, open the entity's page in a browser
            String url = "https://species.wikimedia.org/wiki/".concat(entityRecord.name).replaceAll(" ", "%20");
            AppLog.debug("no factsheet, opening url: %s", url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ViewHelper.tryStartActivity(requireActivity(), intent);
        } else if (AppConfig.isPagerEnabled()) {

            // collect all entity IDs
            ArrayList<Integer> entityIds = new ArrayList<>();
            int entityCount = presenter.getEntityCount();
            for (int i = 0; i < entityCount; i++) {
                EntityRecord record = (EntityRecord) presenter.getEntity(i);
                if (record.entityType == 0 && record.hasFactSheet()) {
                    entityIds.add(record.id);
                }
            }

            // open fact sheet pager activity
            Intent intent = new Intent(requireActivity(), EntityPagerActivity.class);
            intent.putExtra("_item_id", itemId);
            intent.putIntegerArrayListExtra("_item_ids", entityIds);
            // The single-entity branch below uses the same request code, 3001, so either screen
            // returns under one code.
            startActivityForResult(intent, 3001);
        } else {
            // open entity activity
            Intent intent = new Intent(requireActivity(), EntityActivity.class);
            intent.putExtra("_item_id", itemId);
            startActivityForResult(intent, 3001);
        }
    }

    @Override
    public void onLoadEntities(List<EntityRecord> entities) {
        AppLog.debug("onLoadEntities...");

        int entityCount = entities.size();
        // The count comes from the delivered list. For example, 12 records format
        // title_discarded_count with 12. The finally block still signals the adapter if
        // requireActivity throws IllegalStateException because the fragment is detached, and that
        // exception then propagates.
        String title = getString(R.string.title_discarded_count, entityCount);
        try {
            requireActivity().setTitle(title);
        } finally {
            // The list itself is not handed to the adapter; only a full refresh is signalled.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DiscardedPresenter discardedPresenter = (DiscardedPresenter) presenter;
        AppLog.debug("loadEntities...");
        // The subscription is stored in the presenter's CompositeDisposable. The chain maps the
        // EntitySource result through step 0, flattens it into items with ListMapper.itemsMapper,
        // passes each item through step 1 and collects them into one list. That work runs on
        // Providers.ioScheduler; the result goes to step 2 on the main thread, and errors go to
        // step 3.
        CompositeDisposable disposables = (CompositeDisposable) discardedPresenter.first;
        disposables.add(Observable.fromCallable(EntitySource.INSTANCE).map(new PresenterStep(discardedPresenter, 0))
                .flatMap(ListMapper.itemsMapper).flatMap(new PresenterStep(discardedPresenter, 1)).toList().subscribeOn(Providers.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterStep(discardedPresenter, 2), new PresenterStep(discardedPresenter, 3)));
    }

    @Override
    public void onViewClicked(View view) {
        AppLog.debug("onViewClicked...");
        int viewId = view.getId();
        // Only taps on image_layout are handled. The entity type and id are read from the tags the
        // view carries under item_type and item_id.
        if (viewId == R.id.image_layout) {
            byte entityType = ViewHelper.getTagByte(view, R.id.item_type);
            int entityId = ViewHelper.getTagInt(view, R.id.item_id);
            // The entity opens only when the thumbnails_open_factsheets flag is on and a fact
            // sheet exists; otherwise the image gallery opens.
            if (AppConfig.isEnabled(R.bool.thumbnails_open_factsheets) &&
                    ContentUtils.hasFactSheet(entityType, entityId)) {
                openEntity(entityId);
            } else {
                // show large image view
                ImageGalleryHelper.openImageGallery(requireActivity(), entityType, entityId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup content presenters
        presenter = new DiscardedPresenter();

        // create entities adapter
        adapter = new EntitiesAdapterNew(requireActivity(), Glide.with(requireActivity()), 1);
        adapter.presenter = presenter;
        adapter.viewListener = this;
        adapter.entityListener = this;
    }

    @Override
    public void onDestroyView() {
        ((ObjectPair) presenter).detachView();
        super.onDestroyView();
    }

    @Override
    public void onItemClicked(int position, View view) {
        AppLog.debug("onItemClicked: %d", position);
        int viewId = view.getId();
        // Only taps on the entity_row_item view open an entity; the id comes from that view's
        // item_id tag.
        if (viewId == R.id.entity_row_item) {
            openEntity(ViewHelper.getTagInt(view, R.id.item_id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entities_discarded, container, false);
        // Binding has to happen before the recycler view is configured below, because until then
        // mRecyclerView is unset.
        ButterKnife.bind(this, view);
        ((ObjectPair) presenter).attachView(this);

        // determine recycler item margin
        int itemMargin = ResourceStrings.getDimension(R.dimen.padding_normal);
        // The indent stays 0 unless entity_list_indent_children is true; the margin is passed as
        // both the first and the last spacing value.
        int itemIndent = 0;
        if (ResourceStrings.getBoolean(R.bool.entity_list_indent_children)) {
            itemIndent = ResourceStrings.getDimension(R.dimen.padding_normal);
        }

        // configure recycler view
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        mRecyclerView.addItemDecoration(
                new SpacingItemDecoration(
                        requireActivity(), itemMargin, itemIndent, itemMargin
                )
        );
        mRecyclerView.setAdapter(adapter);
        return view;
    }

}
