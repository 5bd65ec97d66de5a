/*
 * Shows a list of features as an expandable RecyclerView list in which each feature is a group row
 * that can open to reveal child rows: a comments row when the feature has comments, then one row
 * per state or a single numeric input row, depending on the feature type. Group sizes come from
 * the expandedGroups flags, and each adapter position is mapped back to a group index and child
 * index by walking the groups in order, so item counts, view types, binding and the notify helpers
 * all rest on the same size arithmetic. updateFeatures replaces the data, and the feature whose id
 * equals selectedId is drawn as a history row instead of a normal group.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.helpers.AppHelpers;
import app.helpers.ContentUtils;
import strings.Strings;
import app.helpers.UrlUtils;
import app.helpers.ViewHelper;
import app.adapter.ChildViewHolder;
import app.adapter.GroupViewHolder;
import app.callback.EntityListener;
import app.callback.ViewListener;
import app.ui.listeners.ClickDispatcher;

import androidx.core.content.ContextCompat;
import core.AppContext;
import source.FeatureSource;
import clicks.RowClickListener;
import featurelist.GroupClickListener;
import callbacks.GroupListener;
import featurelist.ChildClickListener;
import com.bumptech.glide.request.RequestOptions;
import items.FeatureItem;
import items.FlatPosition;
import com.bumptech.glide.RequestManager;
import state.SparseBooleanState;
import text.StringUtils;
import images.ImageLoader;
import holders.SimpleViewHolder;
import logging.AppLog;
import resources.ResourceStrings;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own feature source through getFeatureCount and getFeature, and owns both the list
 * and the expansion state that every row calculation reads.
 */
public class FeaturesAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeatureSource<FeatureItem>, GroupClickListener, ChildClickListener {

    /**
     * Glide request manager used for every thumbnail load and clear in the bind code.
     */
    public final RequestManager requestManager;
    /**
     * Only compared with 1, which picks the selected-list message over the general one for the
     * empty row.
     */
    public final int mode;

    public final LayoutInflater inflater;
    /**
     * Built once in the constructor and shared by every thumbnail load.
     */
    public final RequestOptions requestOptions;

    /**
     * Receives view clicks through notifyViewClicked; may be null.
     */
    public EntityListener listener;
    public ViewListener viewListener;
    public GroupListener groupListener;
    public RecyclerView recyclerView;

    /**
     * updateFeatures replaces the contents of this list; the list object itself stays the same.
     */
    public List<FeatureItem> features = new ArrayList<>();

    /**
     * Keyed by group index, not feature id; a true entry shows that group's comments row
     * untruncated.
     */
    public SparseBooleanArray expandedComments = new SparseBooleanArray();
    /**
     * Keyed by feature id; missing keys read as false, so every group starts collapsed.
     */
    public SparseBooleanArray expandedGroups = new SparseBooleanArray();

    /**
     * Set by updateFeatures when the new list has no items and read only through isEmptyVisible.
     */
    public boolean empty = false;
    /**
     * -1 means no selected feature; otherwise the group with this id is drawn as a history row,
     * and a change of value clears both expansion maps in updateFeatures.
     */
    public int selectedId = -1;

    /**
     * When false, comments rows always show their full text whatever expandedComments holds.
     */
    public boolean truncateComments = true;

    /**
     * Forwards a click to the entity listener and does nothing when none is set.
     */
    public static void notifyViewClicked(FeaturesAdapterNew adapter, View view) {
        EntityListener listener = adapter.listener;
        if (listener != null) {
            listener.onViewClicked(view);
        }
    }

    /**
     * Inflates the layout for the row type and attaches listeners once per holder; per-row ids go
     * into view tags during binding, so a reused holder needs no new listener. Group and child
     * holders also get a back-reference to this adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if((viewType == PARENT_HISTORY)||(viewType == PARENT_FEATURE)
                ||(viewType == PARENT_GROUPING)) {

            GroupViewHolder root;

            if (viewType == PARENT_FEATURE) {

                View view = inflater.inflate(R.layout.feature_list_feature_row_new, parent, false);
                FeatureViewHolder featureViewHolder = new FeatureViewHolder(view);

                // The number given to RowClickListener tells the clicked element apart: 1 here, 0
                // for grouping images, 2 and 3 for input rows, 4 and 5 for state rows.
                featureViewHolder.imageLayout.setOnClickListener(new RowClickListener(this, 1));

                root = featureViewHolder;

            } else if (viewType == PARENT_GROUPING) {

                View view = inflater.inflate(R.layout.feature_list_grouping_row_new, parent, false);
                GroupingViewHolder groupingViewHolder = new GroupingViewHolder(view);

                groupingViewHolder.imageLayout.setOnClickListener(new RowClickListener(this, 0));
                // Only grouping and history rows wire an arrow to the holder's own dispatcher; the
                // feature row's arrow gets no listener here.
                groupingViewHolder.rightArrow.setOnClickListener(new ClickDispatcher(groupingViewHolder));

                root = groupingViewHolder;

            } else if (viewType == PARENT_HISTORY) {

                View view = inflater.inflate(R.layout.feature_list_history_row_new, parent, false);
                HistoryViewHolder historyViewHolder = new HistoryViewHolder(view);

                historyViewHolder.leftArrow.setOnClickListener(new ClickDispatcher(historyViewHolder));

                root = historyViewHolder;

            } else {
                throw new IllegalArgumentException();
            }

            root.adapter = this;
            holder = root;

        } else if ((viewType == CHILD_COMMENTS)||(viewType == CHILD_STATE)
                ||(viewType == CHILD_NUMERIC_INPUT)) {

            ChildViewHolder root;

            if (viewType == CHILD_COMMENTS) {

                View view = inflater.inflate(R.layout.feature_list_comments_row, parent, false);
                CommentsViewHolder commentsViewHolder = new CommentsViewHolder(view);

                // Comments rows get no click listener; their text only changes through binding.
                root = commentsViewHolder;

            } else if (viewType == CHILD_STATE) {

                View view = inflater.inflate(R.layout.feature_list_state_row_new, parent, false);
                StateViewHolder stateViewHolder = new StateViewHolder(view);

                stateViewHolder.imageLayout.setOnClickListener(new RowClickListener(this, 4));
                stateViewHolder.checkBox.setOnClickListener(new RowClickListener(this, 5));

                root = stateViewHolder;

            } else if (viewType == CHILD_NUMERIC_INPUT) {

                View view = inflater.inflate(R.layout.feature_list_input_row_new, parent, false);
                InputViewHolder inputViewHolder = new InputViewHolder(view);

                inputViewHolder.numericInput.setOnClickListener(new RowClickListener(this, 2));
                inputViewHolder.checkBox.setOnClickListener(new RowClickListener(this, 3));

                root = inputViewHolder;

            } else {
                throw new IllegalArgumentException();
            }

            root.adapter = this;
            holder = root;

        } else if (viewType == PARENT_EMPTY) {

            View view = inflater.inflate(R.layout.feature_list_empty_row, parent, false);
            TextView textView = view.findViewById(R.id.text_view);

            // The message is fixed at creation because onBindViewHolder does nothing for the empty
            // row.
            int stringId = (1 == mode) ? R.string.selected_list_empty : R.string.feature_list_empty;
            textView.setText(stringId);

            holder = new SimpleViewHolder(view);

        } else {
            // Any type outside the seven constants ends here, including the -1 that getRowType
            // returns for a child of a feature whose type is neither 1 nor 2.
            throw new IllegalArgumentException();
        }

        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Keeps the RecyclerView this adapter was attached to.
        this.recyclerView = recyclerView;
    }

    public FeaturesAdapterNew(Context context, RequestManager requestManager, int mode) {
        super();

        this.requestManager = requestManager;
        this.mode = mode;

        inflater = LayoutInflater.from(context);

        // With aspect fit the thumbnail is scaled to fit whole; otherwise it is center-cropped
        // first and then rounded, an order that matters because rounding before the crop would cut
        // the rounded corners away.
        boolean aspectFit = ResourceStrings.getBoolean(R.bool.feature_thumb_aspect_fit);

        requestOptions = aspectFit
                ? new RequestOptions().transform(new FitCenter())
                : new RequestOptions().transform(
                        new CenterCrop(),
                        new RoundedCorners(ResourceStrings.getDimen(R.dimen.thumb_icon_corner))
                );
    }

    @Override
    public int getFeatureCount() {
        // Treats a null list as empty.
        return null != features ? features.size() : 0;
    }

    @Override
    public FeatureItem getFeature(int index) {
        // Returns null for an index at or past the end, while a negative index goes to List.get
        // and throws; callers such as getGroupSize read .id straight away, so they need a valid
        // group index.
        return (null != features && index < features.size()) ? features.get(index) : null;
    }

    /**
     * Redraws a feature's group row and, when expanded, its children in place without changing the
     * row count. Example: with earlier groups of sizes 1 and 4, group 2 starts at 5; if it is
     * expanded with size 3, rows 5 to 7 are refreshed. An id not in the list does nothing.
     */
    public void refreshFeature(int featureId) {
        AppLog.log("refreshFeature: %d", featureId);

        int groupIndex = indexOfFeature(featureId);

        if (-1 != groupIndex) {
            int flatOffset = getFlatOffsetOfGroup(groupIndex);
            int groupSize = getGroupSize(groupIndex);

            // A collapsed group has size 1, so only its own row changes.
            if (1 < groupSize) {
                notifyItemRangeChanged(flatOffset, groupSize);
            } else {
                notifyItemChanged(flatOffset);
            }
        }
    }

    /**
     * Linear scan returning the first item with this id, or null when none matches.
     */
    public FeatureItem findFeatureById(int featureId) {

        final int size = getFeatureCount();
        for (int i = 0; i < size; ++i) {
            if (features.get(i).id == featureId) {

                return features.get(i);
            }
        }

        return null;
    }

    /**
     * Same scan as findFeatureById but returns the group index, or -1 when absent, which
     * refreshFeature checks for.
     */
    public int indexOfFeature(int featureId) {

        final int size = getFeatureCount();
        for (int i = 0; i < size; ++i) {
            if (features.get(i).id == featureId) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Expansion flags are kept when the same selected id is passed again and dropped otherwise,
     * since both maps are tied to the previous list's ids and positions.
     */
    public void updateFeatures(int selectedFeatureId, List<FeatureItem> items) {
        AppLog.log("updateFeatures: %d", selectedFeatureId);

        if (selectedId != selectedFeatureId) {
            expandedComments.clear();
            expandedGroups.clear();
        }

        selectedId = selectedFeatureId;

        features.clear();
        features.addAll(items);

        // Recomputed from the new list; together with selectedId it decides whether the single
        // empty row appears.
        empty = (0 == getFeatureCount());

        // A full refresh is used because group sizes and the whole flat mapping may have changed.
        notifyDataSetChanged();
    }

    // --- adapter

    @Override
    public int getItemViewType(int position) {

        // Position 0 is checked first because the empty row exists only when getItemCount returned
        // 1 for an empty list, and flat mapping would throw with no features.
        if((0 == position) && isEmptyVisible()) {

            return PARENT_EMPTY;

        } else {

            // Walks the groups to turn the adapter position into a group or child index; see
            // getFlatPosition.
            FlatPosition flatPos = getFlatPosition(position);

            return getRowTypeOf(flatPos);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Nothing to bind: the empty row's text was set when it was created.
        if ((0 == position) && isEmptyVisible()) {
            // do nothing, leave empty row
        } else {
            final FlatPosition flatPos = getFlatPosition(position);

            final int rowType = getRowTypeOf(flatPos);

            if((rowType == PARENT_HISTORY)||(rowType == PARENT_FEATURE)
                    ||(rowType == PARENT_GROUPING)) {

                // Boxed Byte 1 marks feature-level views; state views use Byte 2, and the input
                // row's byte 1 is boxed the same way, so every item_type tag holds a Byte.
                Byte type = 1;

                if (rowType == PARENT_FEATURE) {

                    FeatureViewHolder h = (FeatureViewHolder) holder;
                    AppLog.log("bindFeatureViewHolder: %d", position);

                    FeatureItem featureItem = getFeature(flatPos.index);

                    // Id and kind tags are rewritten on each bind because holders are reused for
                    // other features.
                    h.itemView.setTag(R.id.item_id, featureItem.id);
                    h.itemView.setTag(R.id.item_type, type);

                    h.itemName.setText(featureItem.name);
                    boolean showImageLayout = false;

                    boolean hasImage = featureItem.hasImage();
                    // Holders are recycled, so the image is either loaded or explicitly cleared,
                    // never left over from a previous row.
                    if (hasImage) {
                        String thumbnailUrl = UrlUtils.thumbUrl(featureItem.thumbnailPath);
                        ImageLoader.load(requestManager, h.imageView, thumbnailUrl, requestOptions);
                        showImageLayout = true;
                    } else {
                        ImageLoader.clear(requestManager, h.imageView);
                    }
                    h.imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);

                    // The info icon only appears when there is a fact sheet and no thumbnail, so
                    // the image area shows at most one of the two.
                    boolean hasInfo = featureItem.hasFactSheet() && !hasImage;

                    h.textIcon.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
                    if (hasInfo) {
                        showImageLayout = true;
                    }

                    h.imageLayout.setTag(R.id.item_type, type);
                    h.imageLayout.setTag(R.id.item_id, featureItem.id);
                    // The image area is hidden when it has neither thumbnail nor info icon.
                    h.imageLayout.setVisibility(showImageLayout ? View.VISIBLE : View.GONE);

                    int id = getFeature(flatPos.index).id;
                    // The arrow points up for an expanded group; ids missing from the map read as
                    // collapsed.
                    boolean expanded = expandedGroups.get(id);
                    h.rightArrow.setImageResource(expanded ? R.drawable.ic_circle_up : R.drawable.ic_circle_down);

                    return;
                }

                if (rowType == PARENT_GROUPING) {
                    GroupingViewHolder h = (GroupingViewHolder) holder;
                    AppLog.log("bindGroupingViewHolder: %d", position);

                    FeatureItem featureItem = getFeature(flatPos.index);

                    h.itemView.setTag(R.id.item_id, featureItem.id);
                    h.itemView.setTag(R.id.item_type, type);

                    h.itemName.setText(featureItem.name);
                    boolean showImageLayout = false;

                    boolean hasImage = featureItem.hasImage();
                    if (hasImage) {
                        String thumbnailUrl = UrlUtils.thumbUrl(featureItem.thumbnailPath);
                        ImageLoader.load(requestManager, h.imageView, thumbnailUrl, requestOptions);
                        showImageLayout = true;
                    } else {
                        ImageLoader.clear(requestManager, h.imageView);
                    }
                    h.imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);

                    h.imageLayout.setTag(R.id.item_type, type);
                    h.imageLayout.setTag(R.id.item_id, featureItem.id);
                    h.imageLayout.setVisibility(showImageLayout ? View.VISIBLE : View.GONE);

                    return;
                }

                if (rowType == PARENT_HISTORY) {
                    HistoryViewHolder h = (HistoryViewHolder) holder;
                    AppLog.log("bindHistoryViewHolder: %d", position);

                    FeatureItem featureItem = getFeature(flatPos.index);

                    h.itemView.setTag(R.id.item_id, featureItem.id);
                    h.itemView.setTag(R.id.item_type, type);

                    // -1 in backId gives the plain back label; any other value names the feature
                    // looked up by that id.
                    if (-1 != featureItem.backId) {
                        String name = AppHelpers.getFeatureName(featureItem.backId);
                        h.itemName.setText(ResourceStrings.getStringFormatted(R.string.feature_list_back_to, name));
                    } else {
                        h.itemName.setText(R.string.feature_list_back);
                    }

                    boolean hasComments = featureItem.hasComments();
                    // Comment text is only set when present; otherwise the container is hidden, so
                    // text left from a reused holder stays out of sight.
                    if (hasComments) {
                        ContentUtils.setHtmlText(h.commentsText, featureItem.comments);
                    }

                    h.commentsLayout.setVisibility(hasComments ? View.VISIBLE : View.GONE);

                    return;
                }
            }
            else if ((rowType == CHILD_COMMENTS)||(rowType == CHILD_STATE)
                    ||(rowType == CHILD_NUMERIC_INPUT)) {

                // flatPos.child counts from 0 at the first row below the group.
                final int groupIndex = flatPos.index;
                final int childIndex = flatPos.child;
                // Recomputed from the group and child index; for these three kinds it equals
                // rowType.
                final int type = getRowType(groupIndex, childIndex);

                if (type == CHILD_COMMENTS) {
                    CommentsViewHolder h = (CommentsViewHolder) holder;
                    AppLog.log("bindCommentsViewHolder: %d", position);

                    final FeatureItem featureItem = getFeature(groupIndex);

                    // Truncated to the configured line count with a trailing ellipsis unless
                    // truncation is off or this group index is flagged in expandedComments. Both
                    // branches set both properties because a reused holder may still carry the
                    // other setting.
                    if (truncateComments && !expandedComments.get(groupIndex)) {
                        final int maxLines = ResourceStrings.getInteger(R.integer.feature_list_comments_max_lines);
                        h.textView.setMaxLines(maxLines);
                        h.textView.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        h.textView.setMaxLines(Integer.MAX_VALUE);
                        h.textView.setEllipsize(null);
                    }

                    ContentUtils.setHtmlText(h.textView, featureItem.comments);

                    return;
                }

                if (type == CHILD_NUMERIC_INPUT) {
                    InputViewHolder h = (InputViewHolder) holder;
                    AppLog.log("bindInputViewHolder: %d", position);

                    final FeatureItem featureItem = getFeature(groupIndex);
                    final byte dataType = 1;

                    h.itemView.setTag(R.id.item_type, dataType);
                    h.itemView.setTag(R.id.item_id, featureItem.id);

                    // Selection decides the text, its color and the check mark, so all three are
                    // set together on each bind.
                    final boolean isSelected = ViewHelper.isFeatureSelected(featureItem.id);

                    String formattedInput = null;

                    // Example: selected with a stored value and unit "mm" shows the value's string
                    // form, a space and mm; selected with no stored value shows an empty field;
                    // not selected shows the hint text.
                    if (isSelected) {
                        final NumericInputHolder numericInputValue = ViewHelper.getSession().numericInputs.get(featureItem.id);
                        if (null != numericInputValue) {
                            formattedInput = numericInputValue.toString();
                            if (StringUtils.hasText(featureItem.unit)) {
                                formattedInput += " " + featureItem.unit;
                            }
                        } else {
                            formattedInput = "";
                        }
                    } else {
                        formattedInput = ResourceStrings.getString(R.string.hint_numeric_input);
                    }

                    h.numericInput.setText(formattedInput);

                    int textColorRes = isSelected
                            ? R.color.main_text_color
                            : R.color.secondary_text_color;

                    h.numericInput.setTextColor(
                            ContextCompat.getColor(AppContext.getContext(), textColorRes)
                    );

                    h.numericInput.setTag(R.id.item_type, dataType);
                    h.numericInput.setTag(R.id.item_id, featureItem.id);

                    h.checkBox.setClickable(true);

                    int imageRes = isSelected
                            ? R.drawable.ic_checkmark_checked
                            : R.drawable.ic_checkmark_unchecked;
                    h.checkBox.setImageResource(imageRes);

                    h.checkBox.setTag(R.id.item_type, dataType);
                    h.checkBox.setTag(R.id.item_id, featureItem.id);

                    return;
                }

                if (type == CHILD_STATE) {
                    StateViewHolder h = (StateViewHolder) holder;
                    AppLog.log("bindStateViewHolder: %d", position);

                    FeatureItem featureItem = getFeature(groupIndex);

                    // Child rows list the comments row first when present, so the state index is
                    // one less than the child index then. Example: with comments, child 1 reads
                    // states.get(0); without, child 0 does.
                    int stateIndex = childIndex;
                    if (featureItem.hasComments()) {
                        stateIndex--;
                    }

                    State state = featureItem.states.get(stateIndex);

                    // State rows tag the state id with kind 2, distinct from the feature id and
                    // kind 1 used by group and input rows.
                    h.itemView.setTag(R.id.item_id, state.getId());
                    h.itemView.setTag(R.id.item_type, (byte) 2);

                    h.itemName.setText(state.getName());
                    boolean showImageLayout = false;

                    boolean hasImage = state.getHasThumbnail();
                    if (hasImage) {
                        String thumbnailUrl = UrlUtils.thumbUrl(state.getThumbnailPath());
                        ImageLoader.load(requestManager, h.imageView, thumbnailUrl, requestOptions);
                        showImageLayout = true;
                    } else {
                        ImageLoader.clear(requestManager, h.imageView);
                    }
                    h.imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);

                    boolean hasInfo = state.getHasFactSheet() && !hasImage;
                    h.textIcon.setVisibility(hasInfo ? View.VISIBLE : View.GONE);

                    if (hasInfo) {
                        showImageLayout = true;
                    }

                    h.imageLayout.setTag(R.id.item_type, (byte) 2);
                    h.imageLayout.setTag(R.id.item_id, state.getId());
                    h.imageLayout.setVisibility(showImageLayout ? View.VISIBLE : View.GONE);

                    // The check mark reflects the state's selection as read from ViewHelper on
                    // each bind.
                    int imageRes = (ViewHelper.isStateSelected(state.getId()))
                            ? R.drawable.ic_checkmark_checked
                            : R.drawable.ic_checkmark_unchecked;

                    h.checkBox.setImageResource(imageRes);

                    h.checkBox.setClickable(true);

                    h.checkBox.setTag(R.id.item_type, (byte) 2);
                    h.checkBox.setTag(R.id.item_id, state.getId());

                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        // Sums group sizes: a collapsed group counts 1, an expanded one its child count plus 1.
        // Example: three groups with the middle one expanded and three children give 1 + 4 + 1 =
        // 6.
        if (0 < getFeatureCount()) {

            int count = 0;
            int featureCount = getFeatureCount();
            for (int i = 0; i < featureCount; i++) {

                count += getGroupSize(i);
            }

            return count;

        } else {

            // With no features there is either the single empty row or no row at all, the latter
            // when a feature is selected.
            return isEmptyVisible() ? 1 : 0;
        }
    }

    /**
     * Reads the flag by the feature's id, so it stays with the feature if the list order changes.
     */
    public final boolean isGroupExpanded(int index) {

        return expandedGroups.get(getFeature(index).id);
    }

    /**
     * Marks the group open, redraws its row so the arrow flips, and reports the new child rows
     * right after it. The flag is set before notifying, so the sizes the adapter reports already
     * include the children. Call only for a collapsed group, since the insertion is reported
     * without checking the old flag.
     */
    public final void expandGroup(int groupIndex) {

        AppLog.log("expandGroup: %d", groupIndex);

        int id = getFeature(groupIndex).id;
        expandedGroups.put(id, true);

        // Only earlier groups determine the offset, so changing this group's flag does not move
        // it.
        int flatOffset = getFlatOffsetOfGroup(groupIndex);
        notifyItemChanged(flatOffset);

        int childCount = getFeature(groupIndex).childCount();

        if (0 < childCount) {

            int childFlatOffset = flatOffset + 1;

            AppLog.log("notifyItemRangeInserted: %d - %d", childFlatOffset, childCount);
            // childCount here matches the extra rows getGroupSize now counts for this group.
            notifyItemRangeInserted(childFlatOffset, childCount);

        }
    }

    /**
     * Mirror of expandGroup: clears the flag, redraws the group row and reports its children
     * removed. Call only for an expanded group, for the same reason.
     */
    public final void collapseGroup(int groupIndex) {

        AppLog.log("collapseGroup: %d", groupIndex);

        int id = getFeature(groupIndex).id;
        expandedGroups.put(id, false);

        int flatOffset = getFlatOffsetOfGroup(groupIndex);
        notifyItemChanged(flatOffset);

        int childCount = getFeature(groupIndex).childCount();

        if (0 < childCount) {

            int childFlatOffset = flatOffset + 1;
            notifyItemRangeRemoved(childFlatOffset, childCount);
        }
    }

    /**
     * Maps a child index to its row type; other feature types give -1, which onCreateViewHolder
     * rejects with an exception.
     */
    public final int getRowType(int groupIndex, int childIndex) {

        FeatureItem parent = getFeature(groupIndex);

        // Comments, when present, take exactly one child slot ahead of the rest.
        int numComments = parent.hasComments() ? 1 : 0;

        if (childIndex < numComments) {

            // first comments
            return !parent.hasComments() ? -1 : CHILD_COMMENTS;

        } else {

            // feature type 1 has states, type 2 takes a numeric input
            if (1 == parent.type) {

                return CHILD_STATE;

            } else if (2 == parent.type) {

                return CHILD_NUMERIC_INPUT;
            }
        }

        return -1;
    }

    /**
     * The selected id is checked first, so the selected feature is drawn as a history row even if
     * its type is 3.
     */
    public final int getFeatureType(int groupIndex) {

        int type;

        FeatureItem feature = getFeature(groupIndex);

        if (feature.id == selectedId) {

            type = PARENT_HISTORY;

        } else if (feature.type == 3) {

            type = PARENT_GROUPING;

        } else {

            type = PARENT_FEATURE;
        }

        return type;
    }

    /**
     * Dispatches on the kind set by getFlatPosition; any other kind is rejected.
     */
    public final int getRowTypeOf(FlatPosition flatPos) {

        // kind 1 is a child row, kind 2 a group row
        switch (flatPos.kind) {

            case 1: {

                return getRowType(flatPos.index, flatPos.child);
            }

            case 2: {

                return getFeatureType(flatPos.index);
            }

            default: {

                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * True only while the list is empty and no feature is selected; an empty list with a selection
     * shows no rows at all.
     */
    public final boolean isEmptyVisible() {
        return (empty && (-1 == selectedId));
    }

    /**
     * Adapter position of a group row, found by adding up the sizes of all earlier groups.
     * Example: sizes 1, 4, 1 put group 2 at position 5. Time grows linearly with groupIndex.
     */
    public final int getFlatOffsetOfGroup(int groupIndex) {
        int offset = 0;
        for (int i = 0; i < groupIndex; i++) {
            offset += getGroupSize(i);
        }

        return offset;
    }

    /**
     * Inverse of getFlatOffsetOfGroup: walks the groups keeping a running total of rows before the
     * current one. A position equal to the total is that group's row; a position below total plus
     * its size is one of its children. Example with sizes 1, 4, 1: position 3 gives group 1, child
     * 1; position 5 gives group 2; position 6 and above throw.
     */
    public final FlatPosition getFlatPosition(int flatPos) {
        FlatPosition output = null;

        int total = 0;
        final int featureCount = getFeatureCount();
        for (int featurePos = 0; featurePos < featureCount; ++featurePos) {
            int featureSize = getGroupSize(featurePos);

            if (flatPos == total) {
                // this position is a group
                output = new FlatPosition();
                output.kind = 2;
                output.index = featurePos;
                // child and offset are -1 for a group row; offset is never filled in by this
                // method.
                output.child = -1;
                output.offset = -1;

                break;
            }

            if ((total + featureSize) > flatPos) {
                // this position is a child of some group
                output = new FlatPosition();
                output.kind = 1;
                output.index = featurePos;
                // Subtracting one more skips the group's own row, so the first child is 0.
                output.child = flatPos - (total + 1);
                output.offset = -1;

                break;
            }

            total += featureSize;
        }

        // Reached for a position at or past getItemCount, or for any position when there are no
        // features.
        if (null == output) {
            throw new IllegalArgumentException(Strings.concat("Invalid flat position: ", flatPos));
        }

        return output;
    }

    /**
     * A collapsed group is its single row; an expanded one adds childCount() rows beneath it. Item
     * counts, offsets, flat positions and the notify calls all depend on this one count.
     */
    public final int getGroupSize(int featurePos) {
        final int featureId = getFeature(featurePos).id;

        if (expandedGroups.get(featureId)) {
            // get count of group children
            return getFeature(featurePos).childCount() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Wraps both flag arrays in parcelable SparseBooleanState objects under fixed keys;
     * selectedId, features and truncateComments are not stored.
     */
    public void saveState(Bundle outState) {

        outState.putParcelable(EXPANDED_COMMENTS_KEY, new SparseBooleanState(expandedComments));
        outState.putParcelable(EXPANDED_GROUPS_KEY, new SparseBooleanState(expandedGroups));
    }

    /**
     * Replaces each flag array only when its key is present and keeps the current one otherwise;
     * the bundle must not be null. Since selectedId is not restored, a later updateFeatures whose
     * id differs from the current selectedId clears what was restored here.
     */
    public void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState.containsKey(EXPANDED_COMMENTS_KEY)) {

            expandedComments = ((SparseBooleanState) savedInstanceState.getParcelable(EXPANDED_COMMENTS_KEY)).values;
        }

        if (savedInstanceState.containsKey(EXPANDED_GROUPS_KEY)) {

            expandedGroups = ((SparseBooleanState) savedInstanceState.getParcelable(EXPANDED_GROUPS_KEY)).values;
        }
    }

    /**
     * Holder for an ordinary feature group row; ButterKnife.bind in the constructor fills the
     * annotated fields, so they are set before onCreateViewHolder attaches listeners.
     */
    public static class FeatureViewHolder extends GroupViewHolder {

        @BindView(R.id.image_layout)
        public ViewGroup imageLayout;

        @BindView(R.id.image_view)
        public ImageView imageView;

        @BindView(R.id.text_icon)
        public ImageView textIcon;

        @BindView(R.id.item_name)
        public TextView itemName;

        @BindView(R.id.right_arrow)
        public ImageView rightArrow;

        public FeatureViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for type-3 features, like the feature row but without the info icon.
     */
    public static class GroupingViewHolder extends GroupViewHolder {

        @BindView(R.id.image_layout)
        public ViewGroup imageLayout;

        @BindView(R.id.image_view)
        public ImageView imageView;

        @BindView(R.id.item_name)
        public TextView itemName;

        @BindView(R.id.right_arrow)
        public ImageView rightArrow;

        public GroupingViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the selected feature's row: back label, back arrow and that feature's comments.
     */
    public static class HistoryViewHolder extends GroupViewHolder {

        @BindView(R.id.left_arrow)
        public ImageView leftArrow;

        @BindView(R.id.item_name)
        public TextView itemName;

        @BindView(R.id.comments_layout)
        public ViewGroup commentsLayout;

        @BindView(R.id.comments_text)
        public TextView commentsText;

        public HistoryViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the single text view whose line limit binding switches between truncated and full.
     */
    public static class CommentsViewHolder extends ChildViewHolder {

        @BindView(R.id.text_view)
        public TextView textView;

        public CommentsViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for one state row; both the image area and the check box take clicks.
     */
    public static class StateViewHolder extends ChildViewHolder {

        @BindView(R.id.image_layout)
        public ViewGroup imageLayout;

        @BindView(R.id.image_view)
        public ImageView imageView;

        @BindView(R.id.text_icon)
        public ImageView textIcon;

        @BindView(R.id.item_name)
        public TextView itemName;

        @BindView(R.id.check_box)
        public ImageView checkBox;

        public StateViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the numeric input row; the text and the check box both take clicks.
     */
    public static class InputViewHolder extends ChildViewHolder {

        @BindView(R.id.numeric_input)
        public TextView numericInput;

        @BindView(R.id.check_box)
        public ImageView checkBox;

        public InputViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Bundle keys shared by saveState and restoreState; changing them makes earlier bundles skip
     * the restore.
     */
    private static final String EXPANDED_COMMENTS_KEY = "_expanded_comments";
    private static final String EXPANDED_GROUPS_KEY = "_expanded_groups";

    /**
     * View type ids returned by getItemViewType; each row kind needs a distinct value because
     * RecyclerView reuses holders only within the same type.
     */
    private static final int PARENT_EMPTY = 0;
    private static final int PARENT_HISTORY = 1;
    private static final int PARENT_GROUPING = 2;
    private static final int PARENT_FEATURE = 3;
    private static final int CHILD_COMMENTS = 4;
    private static final int CHILD_STATE = 5;
    private static final int CHILD_NUMERIC_INPUT = 6;
}
