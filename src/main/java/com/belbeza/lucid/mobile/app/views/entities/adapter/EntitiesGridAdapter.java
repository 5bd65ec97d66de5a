/*
 * The presenter supplies the count and an EntityRecord for each position. Each cell gets one click
 * dispatcher when it is created, and each bind rewrites the name, the id and type tags and the
 * thumbnail. Thumbnails load through the shared Glide RequestManager with one center-crop option
 * set.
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

import app.callback.ViewListener;
import app.helpers.UrlUtils;
import app.model.EntityRecord;
import app.presenter.ListPresenter;
import app.ui.listeners.ClickDispatcher;
import images.ImageLoader;
import text.StringUtils;

/**
 * Entity grid cells, read from the presenter. A tap anywhere on a cell goes to viewListener.
 */
public class EntitiesGridAdapter extends RecyclerView.Adapter<EntitiesGridAdapter.GridViewHolder> {

    public final RequestManager requestManager;

    public final LayoutInflater inflater;
    public final RequestOptions requestOptions;

    /**
     * Must be set before the RecyclerView first asks for the count, since it is used without a
     * null check.
     */
    public ListPresenter presenter;
    public ViewListener viewListener;

    public EntitiesGridAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;

        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions().transform(new CenterCrop());
    }

    @Override
    public int getItemCount() {
        // The presenter reports -1 before its first load.
        return Math.max(presenter.getEntityCount(), 0);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.entity_grid_item, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        holder.adapter = this;

        // One dispatcher per cell, created here rather than on bind, so rebinding adds no
        // listeners.
        view.setOnClickListener(new ClickDispatcher(holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        EntityRecord record = (EntityRecord) presenter.getEntity(position);

        // Type 3 marks an entity for the fact sheet and gallery lookups.
        holder.itemView.setTag(R.id.item_id, record.id);
        holder.itemView.setTag(R.id.item_type, (byte) 3);

        // A formatted name that contains HTML is rendered; otherwise the plain name is shown.
        if (StringUtils.isHtml(record.formattedName)) {
            holder.name.setText(Html.fromHtml(record.formattedName));
        } else {
            holder.name.setText(record.name);
        }

        if (record.hasThumbnail()) {
            ImageLoader.load(requestManager, holder.imageView, UrlUtils.thumbUrl(record.thumbnailPath), requestOptions);
        } else {
            // The image view stays visible here, and clearing it stops a recycled cell from
            // keeping another entity's picture.
            ImageLoader.clear(requestManager, holder.imageView);
        }
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {

        public EntitiesGridAdapter adapter;

        public ImageView imageView;
        public TextView name;

        public GridViewHolder(View view) {
            super(view);

            // The views are found once, at creation, so binding only sets their content.
            imageView = view.findViewById(R.id.image_view);
            name = view.findViewById(R.id.name);
        }
    }
}
