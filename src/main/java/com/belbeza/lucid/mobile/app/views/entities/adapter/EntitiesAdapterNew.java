/*
 * The presenter supplies the count and an EntityRecord for each position. onCreateViewHolder
 * inflates a row and wires its two click targets once. onBindViewHolder rewrites every visible
 * field and the id and type tags for the position, so recycled rows carry nothing over. Thumbnails
 * load through the shared Glide RequestManager with one center-crop option set.
 */
package com.belbeza.lucid.mobile.app.views.entities.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.EntityListener;
import app.callback.ViewListener;
import app.helpers.UrlUtils;
import app.model.EntityRecord;
import app.presenter.ListPresenter;
import app.ui.listeners.ClickDispatcher;
import images.ImageLoader;
import text.StringUtils;

/**
 * Entity list rows, read from the presenter. Row taps go to viewListener, thumbnail taps to
 * entityListener.
 */
public class EntitiesAdapterNew extends RecyclerView.Adapter<EntitiesAdapterNew.EntityViewHolder> {

    public final RequestManager requestManager;
    // 0: remaining entities, 1: discarded entities
    public final int mode;

    public final LayoutInflater inflater;
    public final RequestOptions requestOptions;

    /**
     * Must be set before the RecyclerView first asks for the count, since it is used without a
     * null check.
     */
    public ListPresenter presenter;
    public ViewListener viewListener;
    /**
     * Read at click time, so it can be set or replaced after rows exist; while it is null,
     * thumbnail taps do nothing.
     */
    public EntityListener entityListener;

    public EntitiesAdapterNew(Context context, RequestManager requestManager, int mode) {
        this.requestManager = requestManager;
        this.mode = mode;

        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions().transform(new CenterCrop());
    }

    @Override
    public int getItemCount() {
        // The presenter reports -1 before its first load.
        return Math.max(presenter.getEntityCount(), 0);
    }

    /**
     * Child entities (with a parent) are type 1, so the list decoration can indent them.
     */
    @Override
    public int getItemViewType(int position) {
        EntityRecord record = (EntityRecord) presenter.getEntity(position);
        // A parentId of 0 or below counts as top level.
        return (record.parentId > 0) ? 1 : 0;
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the row its layout params, and false leaves attaching the row to
        // the RecyclerView.
        View view = inflater.inflate(R.layout.entity_list_row, parent, false);
        EntityViewHolder holder = new EntityViewHolder(view);
        // Lets code that only has the holder reach this adapter.
        holder.adapter = this;

        view.setOnClickListener(new ClickDispatcher(holder));
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entityListener != null) {
                    entityListener.onViewClicked(v);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, int position) {
        EntityRecord record = (EntityRecord) presenter.getEntity(position);

        // Type 3 marks an entity for the fact sheet and gallery lookups.
        holder.itemView.setTag(R.id.item_id, record.id);
        holder.itemView.setTag(R.id.item_type, (byte) 3);
        // The thumbnail area gets the same tags, so its listener sees the same entity as a row
        // tap.
        holder.imageLayout.setTag(R.id.item_id, record.id);
        holder.imageLayout.setTag(R.id.item_type, (byte) 3);

        // A formatted name that contains HTML is rendered; otherwise the plain name is shown.
        if (StringUtils.isHtml(record.formattedName)) {
            holder.name.setText(Html.fromHtml(record.formattedName));
        } else {
            holder.name.setText(record.name);
        }

        if (StringUtils.hasText(record.otherName)) {
            holder.otherName.setText(record.otherName);
            holder.otherName.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the row closes up the space.
            holder.otherName.setVisibility(View.GONE);
        }

        // Recycled rows may still show another entity's thumbnail, so it is cleared when absent.
        if (record.hasThumbnail()) {
            ImageLoader.load(requestManager, holder.imageView, UrlUtils.thumbUrl(record.thumbnailPath), requestOptions);
            holder.imageLayout.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.clear(requestManager, holder.imageView);
            // The whole thumbnail area is hidden as well, so its click listener can no longer be
            // reached.
            holder.imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once, at creation, so binding only sets their content.
     */
    public static class EntityViewHolder extends RecyclerView.ViewHolder {

        public EntitiesAdapterNew adapter;

        public ViewGroup imageLayout;
        public ImageView imageView;
        public TextView name;
        public TextView otherName;

        public EntityViewHolder(View view) {
            super(view);

            imageLayout = view.findViewById(R.id.image_layout);
            imageView = view.findViewById(R.id.image_view);
            name = view.findViewById(R.id.name);
            otherName = view.findViewById(R.id.other_name);
        }
    }
}
