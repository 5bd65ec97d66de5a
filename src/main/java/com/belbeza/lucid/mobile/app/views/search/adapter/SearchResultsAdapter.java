/*
 * Feeds a RecyclerView with search results laid out as an optional header row, a numbered list of
 * result rows, and a trailing "show more" row when only part of the results is visible. The public
 * fields searchTerm, skippedTerms, results and visibleResultCount are the shared state.
 * getItemCount and getItemViewType both derive the row layout from them, so these fields must be
 * set before the list asks for rows. onCreateViewHolder inflates a layout for each row type and
 * attaches click listeners. onBindViewHolder maps each adapter position back to a result index,
 * reads the entity from the database and fills in the name, the match summary and the thumbnail.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import config.AppConfig;
import core.AppContext;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.EntityListener;
import app.helpers.UrlUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import source.ItemSource;

import com.bumptech.glide.request.RequestOptions;

import pairs.TermMatch;

import com.bumptech.glide.RequestManager;

import text.StringUtils;

import images.ImageLoader;

import holders.SimpleViewHolder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import resources.ResourceStrings;
import resources.ResourceStyles;

import listeners.ItemClickListener;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import results.SearchResult;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSource<SearchResult> {
    /**
     * Row type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final byte TYPE_HEADER = 0;
    private static final byte TYPE_NO_RESULTS = 1;
    private static final byte TYPE_RESULT_ITEM = 2;
    private static final byte TYPE_SHOW_MORE = 3;
    public final RequestManager imageLoader;
    /**
     * Starts empty but is public and may be replaced with null, which getResultCount treats as
     * zero results.
     */
    public List<SearchResult> results = new ArrayList<>();
    public final RequestOptions requestOptions;
    /**
     * A search term with text adds the header row at position 0 and shifts every other row down by
     * one.
     */
    public String searchTerm;
    public List<String> skippedTerms;
    public final LayoutInflater inflater;
    /**
     * Number of results shown as rows; when it is smaller than the result count, one extra
     * show-more row follows them. With the initial 0 and a non-empty list, the only row after the
     * header is the show-more row.
     */
    public int visibleResultCount = 0;
    public EntityListener listener;

    /**
     * ViewHolder to show the search header
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned directly by the generated binding class, so this field and its siblings must
         * stay non-private.
         */
        @BindView(R.id.search_term)
        public TextView searchTerm;
        @BindView(R.id.skipped_words)
        public TextView skippedWords;
        @BindView(R.id.results_count)
        public TextView resultsCount;

        public HeaderViewHolder(View view) {
            super(view);
            // Binding runs in the constructor so the view fields are set before the first bind.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ViewHolder to show the entity item
     */
    public class ResultItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name)
        public TextView itemName;

        @BindView(R.id.match_count)
        public TextView matchCount;

        @BindView(R.id.image_layout)
        public ViewGroup imageLayout;

        @BindView(R.id.image_view)
        public ImageView imageView;

        public ResultItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    // view holder types
    @Override
    public int getItemViewType(int position) {
        // Worked example with a header, 10 results and visibleResultCount 3: position 0 is the
        // header, positions 1 to 3 become indexes 0 to 2 and are result rows, and position 4
        // becomes index 3, which is not below 3, so it is the show-more row.
        int resultCount = getResultCount();
        boolean hasTitle = hasSearchTerm();

        // check for header
        if (position == 0 && hasTitle)
            return TYPE_HEADER;
        else if (hasTitle)
            position -= 1;

        // check for invalid position
        if (position >= resultCount)
            throw new IllegalArgumentException();

        // check for show more item
        if (position < visibleResultCount)
            return TYPE_RESULT_ITEM;
        else
            return TYPE_SHOW_MORE;
    }

    // item view counts
    @Override
    public int getItemCount() {
        int resultCount = getResultCount();
        int count = 0;

        // base header item
        if (hasSearchTerm())
            count += 1;

        // add item count
        if (resultCount > 0) {
            // When some results are hidden, the list holds visibleResultCount rows plus one
            // show-more row; otherwise it holds every result. With a search term, 10 results and 3
            // visible give 1 + 3 + 1 = 5 rows, while 2 results and 3 visible give 1 + 2 = 3 rows.
            // Zero results leave only the header.
            if (visibleResultCount < resultCount) {
                count += visibleResultCount + 1;
            } else {
                count += resultCount;
            }
        }

        // return count
        return count;
    }

    /**
     * Creates ViewHolder for given view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case TYPE_HEADER:
                // inflate layout
                itemView = inflater.inflate(R.layout.search_list_header, parent, false);

                // create holder
                viewHolder = new HeaderViewHolder(itemView);
                break;
            // Result rows get an ItemClickListener built with 0; the show-more row below gets 1,
            // which is the only difference between the two listeners.
            case TYPE_RESULT_ITEM:
                // inflate layout
                itemView = inflater.inflate(R.layout.search_list_result_item, parent, false);

                // create holder
                viewHolder = new ResultItemViewHolder(itemView);

                // set click listener
                itemView.setOnClickListener(new ItemClickListener(SearchResultsAdapter.this, 0));
                break;
            case TYPE_SHOW_MORE:
                // inflate layout
                itemView = inflater.inflate(R.layout.search_list_show_more, parent, false);

                // simple view holder
                viewHolder = new SimpleViewHolder(itemView);

                // set click listener
                itemView.setOnClickListener(new ItemClickListener(SearchResultsAdapter.this, 1));
                break;
            // The no-results layout gets a plain holder with no click listener and nothing to
            // bind.
            case TYPE_NO_RESULTS:
                // inflate layout
                itemView = inflater.inflate(R.layout.search_list_no_results, parent, false);

                // simple view holder
                viewHolder = new SimpleViewHolder(itemView);
                break;
            default:
                // Any other code is rejected.
                throw new IllegalArgumentException();
        }

        return viewHolder;
    }

    /**
     * Updates the contents of the ViewHolder to display the header or a search result.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only header and result rows have content to fill; show-more and no-results rows keep
        // their inflated layouts. Calling getItemViewType again means the same position arithmetic
        // decides the row type here.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                bindHeaderViewHolder((HeaderViewHolder) holder, position);
                break;
            case TYPE_RESULT_ITEM:
                bindResultItemViewHolder((ResultItemViewHolder) holder, position);
                break;
        }
    }


    /**
     * Initializes a new SearchResultsAdapter with a context.
     *
     * @param context The adapter Context
     */
    public SearchResultsAdapter(Context context, RequestManager imageLoader) {
        // set fields
        this.imageLoader = imageLoader;

        // inflater, a handy factory for turning resource <layout> definitions into their View equivalents
        inflater = LayoutInflater.from(context);

        // image request options
        if (ResourceStrings.getBoolean(R.bool.entity_thumb_aspect_fit))
            requestOptions = new RequestOptions().transform(new FitCenter());
        else
            requestOptions = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(
                            ResourceStrings.getDimension(R.dimen.thumb_icon_corner)));
    }


    /**
     * Gets the size of the data set.
     */
    @Override
    public int getResultCount() {
        // Null results count as zero, so row counts stay defined.
        return results != null ? results.size() : 0;
    }

    @Override
    @Nullable
    public SearchResult getItem(int position) {
        // Positions outside the list return null instead of throwing; callers pass a result index,
        // not an adapter position.
        return position >= 0 && position < results.size() ? results.get(position) : null;
    }

    /**
     * Converts the adapter position to a result index, reads the matching entity through the
     * entity DAO and fills the row. Every rebind repeats the entity lookup.
     */
    private void bindResultItemViewHolder(ResultItemViewHolder holder, int position) {
        AppLog.debug("bindResultItemViewHolder: %d", position);
        Entity entity = null;

        // account for searchTerm header item
        if (hasSearchTerm())
            position -= 1;

        // get the result set item at this position
        SearchResult searchResult = getItem(position);

        try {
            entity = AppContext.get().getDatabaseHelper().getEntityDao()
                    .getEntity(searchResult.id);
        } catch (SQLException e) {
            // A row whose entity cannot be read is left unbound.
            AppLog.error(e, "Exception: %s", e.getMessage());
            return;
        }

        // setup item view
        holder.itemView.setTag(R.id.item_id, entity.getId());
        // Both tags are rewritten on every bind because holders are recycled and would otherwise
        // keep the previous row's id and type.
        holder.itemView.setTag(R.id.item_type, (byte) 3);

        // set item name
        String index = String.format("%d. ", position + 1);
        // The formatted HTML name wins. Otherwise the plain name is passed through ResourceStyles.italicise
        // only when the config asks for it. The result is prefixed with its 1-based number, e.g.
        // "1. ".
        CharSequence entityName = entity.getName();
        if (StringUtils.hasText(entity.getFormattedName()))
            entityName = Html.fromHtml(entity.getFormattedName());
        else if (AppConfig.formatEntityNames())
            entityName = ResourceStyles.italicise(entity.getName());
        // TextUtils.concat keeps the spans of the HTML or italic name, which plain string
        // concatenation would drop. The number comes from the result index, so the header does not
        // count: index 0 becomes "1. ".
        entityName = TextUtils.concat(index, entityName);
        holder.itemName.setText(entityName);

        // match terms
        StringBuilder matchTerms = new StringBuilder();
        // Builds "term (count)" pieces joined by ", "; for example, matches of fly three times and
        // wing once give "fly (3), wing (1)".
        for (TermMatch termMatch : searchResult.termMatches) {
            if (matchTerms.length() > 0)
                matchTerms.append(", ");
            matchTerms.append((String)termMatch.term).
                    append(String.format(" (%d)", termMatch.count));
        }
        // getQuantityString picks the plural form for totalMatches and fills in that count; the
        // term list then goes into the appended "; %s", so the example above reads "<plural text>;
        // fly (3), wing (1)".
        String format = AppContext.getContext().getResources().
                getQuantityString(R.plurals.search_matching_terms,
                        searchResult.totalMatches, searchResult.totalMatches);
        format += "; %s";
        holder.matchCount.setText(String.format(format, matchTerms.toString()));


        // thumbnail image
        boolean hasThumbnail = entity.getHasThumbnail();
        // Both branches touch the image view because the holder may come from a row that had a
        // thumbnail; the whole image area is hidden when there is none.
        if (entity.getHasThumbnail()) {
            // get thumbnail URL
            final String thumbUrl = UrlUtils.thumbUrl(entity.getThumbnailPath());
            // Uses the constructor's requestOptions, so thumbnails are either fit-centered or
            // center-cropped with rounded corners, depending on the entity_thumb_aspect_fit
            // resource.
            ImageLoader.load(imageLoader, holder.imageView, thumbUrl, requestOptions);
        }
        else {
            ImageLoader.clear(imageLoader, holder.imageView);
        }
        holder.imageLayout.setVisibility(hasThumbnail ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the header from searchTerm, skippedTerms and the current result count; the position is
     * used only in the debug log.
     */
    private void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        AppLog.debug("bindHeaderViewHolder: %d", position);

        // set search term
        holder.searchTerm.setText(ResourceStrings.getFormattedString(R.string.search_results_for, searchTerm));

        // set skipped terms
        if (UrlUtils.isNotEmpty(skippedTerms)) {
            // Skipped terms are joined into one message, so [the, of] gives "the, of". The view is
            // set visible explicitly because a recycled header may have been hidden by an earlier
            // bind with no skipped terms.
            String terms = TextUtils.join(", ", skippedTerms);
            holder.skippedWords.setText(ResourceStrings.getFormattedString(R.string.search_skipped_terms, terms));
            holder.skippedWords.setVisibility(View.VISIBLE);
        } else
            holder.skippedWords.setVisibility(View.GONE);

        // format result count
        int resultCount = getResultCount();
        // Both the plural form and the number come from the full result count, not
        // visibleResultCount, so 10 results with 3 shown still report 10.
        String format = AppContext.getContext().getResources().getQuantityString(R.plurals.search_number_results, resultCount, resultCount);
        holder.resultsCount.setText(format);
    }

    /**
     * The single test for the header row, used by getItemViewType, getItemCount and
     * bindResultItemViewHolder so that all three shift positions the same way.
     */
    public final boolean hasSearchTerm() {
        return StringUtils.hasText(searchTerm);
    }
}
