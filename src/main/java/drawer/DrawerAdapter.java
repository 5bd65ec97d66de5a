/*
 * Feeds the navigation drawer's ListView from the DrawerItem rows added through add. getView
 * switches on each item's type to inflate or reuse the layout for sections, pages and actions, and
 * gives every other type the divider layout. getItemViewType returns that same type, so a recycled
 * convertView always comes from a row of the same kind. That is why the casts and view lookups in
 * each case hold.
 */
package drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the navigation drawer list. Each item's type is its view type, so a recycled row
 * always has the layout of its item.
 */
public class DrawerAdapter extends BaseAdapter {

    public final Context context;
    public final List<DrawerItem> items = new ArrayList<>();

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    public void add(DrawerItem item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list only passes view types from zero up to one less than this count, so 5 is needed for
     * type 4 to be in range.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItem item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = convertView;
        switch (item.getType()) {
            case 1: {
                if (view == null) {
                    view = inflater.inflate(R.layout.menu_list_header_item, parent, false);
                }
                ((TextView) view.findViewById(R.id.text_view)).setText(((DrawerSection) item).title);
                break;
            }
            case 2: {
                if (view == null) {
                    view = inflater.inflate(R.layout.menu_list_action_item, parent, false);
                }
                DrawerPageItem page = (DrawerPageItem) item;
                ((TextView) view.findViewById(R.id.text_view_1)).setText(page.getTitle());
                ((TextView) view.findViewById(R.id.text_view_2)).setText(page.getSubtitle());
                // Page and action rows share menu_list_action_item: pages hide the icon and
                // actions hide the subtitle. Each type reuses only its own rows, so a reused row
                // already has the same part hidden.
                view.findViewById(R.id.image_view).setVisibility(View.GONE);
                break;
            }
            case 4: {
                if (view == null) {
                    view = inflater.inflate(R.layout.menu_list_action_item, parent, false);
                }
                DrawerActionItem action = (DrawerActionItem) item;
                ((TextView) view.findViewById(R.id.text_view_1)).setText(context.getString(action.titleRes));
                view.findViewById(R.id.text_view_2).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.image_view)).setImageResource(action.iconRes);
                break;
            }
            // Type 3, and any other type, gets the divider layout, which binds no data.
            default: {
                if (view == null) {
                    view = inflater.inflate(R.layout.drawer_divider, parent, false);
                }
                break;
            }
        }
        return view;
    }
}
