/*
 * Shows a menu in a bottom-sheet dialog. The items arrive as a parcelable list under the
 * "_menu_items" argument, are copied into a MenuAdapter in onCreate, and appear once onCreateView
 * binds the RecyclerView and attaches that adapter. Fragments run onAttach, then onCreate, then
 * onCreateView, so the adapter exists before the view needs it.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.util.ArrayList;

import menuactions.FragmentMenuListener;

import menuactions.MenuListener;

import menuitems.MenuItemBase;

public class MenuFragment
        extends AppCompatDialogFragment
{
    public MenuAdapter menuAdapter;
    public MenuListener listener;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        // A host that does not implement MenuListener leaves listener null.
        if (context instanceof MenuListener) {
            this.listener = (MenuListener) context;
        }
    }
    @Override public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.menuAdapter = new MenuAdapter(getContext());
        // The adapter reports selections to a FragmentMenuListener built on this fragment, not
        // directly to the host listener.
        this.menuAdapter.listener = new FragmentMenuListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments or a missing list leave the adapter empty.
            ArrayList<MenuItemBase> menuItems = arguments.getParcelableArrayList("_menu_items");

            if (menuItems != null) {
                menuAdapter.items.clear();
                menuAdapter.items.addAll(menuItems);
                menuAdapter.notifyDataSetChanged();
            }
        }
    }
    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Uses the fragment's theme, and the view from onCreateView becomes the content of this
        // bottom sheet.
        return new BottomSheetDialog(getContext(), getTheme());
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        ButterKnife.bind(this, view);

        recyclerView.setAdapter(menuAdapter);
        // LinearLayoutManager defaults to a vertical list, one menu row under another.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }
}
