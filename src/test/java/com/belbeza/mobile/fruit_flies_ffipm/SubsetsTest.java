package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SubsetsTest {

    @Test
    public void choosingAFeatureSubsetFiltersTheFeaturesAndShowsTheFilterBar() {
        ActivityController<MainActivity> main = TestSupport.startMain("fruit_flies");
        main.pause();
        ActivityController<SubsetsActivity> subsets = Robolectric.buildActivity(SubsetsActivity.class,
                new Intent().putExtra("_subset_type", (byte) 1)).setup();
        ListView list = subsets.get().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        subsets.get().onBackPressed();
        subsets.pause().stop().destroy();
        main.resume();
        TestSupport.settle();

        AvailableFragment fragment = main.get().availableFragmentRef.get();
        View bar = fragment.getView().findViewById(R.id.filter_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Filter: Wing features", ((TextView) bar.findViewById(R.id.text_view)).getText().toString());
        assertEquals(1, fragment.listAdapter.getItemCount());
    }
}
