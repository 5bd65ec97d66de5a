/*
 * Drives the image gallery and the image strips under Robolectric. Each test taps a thumbnail or a
 * strip cell on the main screen or an item page and reads the Intent that was started. It then
 * builds the gallery or pager from that Intent and checks position labels, captions, wrap-round
 * paging, fading overlays and state kept over recreation. The static helpers at the end do the
 * shared view work. thumbnail and tap find what to click by walking up the view tree, shownImage
 * and settleScroll read and finish a ViewPager scroll, idle advances the main looper, and paths
 * and find pull image paths and fragments back out.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.helpers.ContentUtils;
import q5.ImageItem;

/**
 * Native graphics mode gives the loaded images real pixels, which the centre-colour checks in the
 * strip test compare against the shipped assets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGalleryTest {

    @Before
    public void freshGlide() {
        // Glide is a process-wide singleton: drop the one an earlier test bound to its own application.
        Glide.tearDown();
    }

    /** Job: an entity's thumbnail opens the gallery at its first image; paging wraps round; overlays fade; rotation keeps the image. */
    @Test
    public void entityThumbnailOpensTheGalleryThatWrapsFadesKeepsItsImageAndCloses() {
        // The Remaining tab is selected and settled first so its rows exist before thumbnail()
        // looks one up by its text.
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        main.bottomNavigation.setSelectedItemId(R.id.nav_remaining);
        TestSupport.settle();
        tap(thumbnail(main.remainingFragmentRef.get().getView(), "Bactrocera cucurbitae"));
        // Robolectric only records the started activity, so the gallery is built by hand below
        // from this same Intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The entity's two images arrive in this order, and the gallery's labels and captions
        // below follow it.
        assertEquals(Arrays.asList("fruit_flies/images/sample2.png", "fruit_flies/images/sample1.png"), paths(intent));

        ActivityController<ImageGalleryActivity> controller = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup();
        ImageGalleryActivity gallery = controller.get();
        // Pager index 1 holds the first image; index 0 is the copy of the last image that lets
        // paging wrap, as the swipe below shows.
        assertEquals(1, gallery.viewPager.getCurrentItem());
        assertEquals("1/2", gallery.positionText.getText().toString());
        assertEquals("Adult male", gallery.captionText.getText().toString());

        // Swiping back from the first image lands on the last one, and the pager moves onto its real page.
        gallery.viewPager.setCurrentItem(0, true);
        // The label changes as soon as page 0 is selected, before the scroll has run; the move
        // onto the real page comes only once the scroll settles.
        assertEquals("2/2", gallery.positionText.getText().toString());
        // After the scroll settles the pager sits on index 2, the real page of the second image,
        // so 2/2 and its caption hold there too.
        settleScroll(gallery.viewPager);
        assertEquals(2, gallery.viewPager.getCurrentItem());
        assertEquals("2/2", gallery.positionText.getText().toString());
        assertEquals("Wing, dorsal view", gallery.captionText.getText().toString());
        // Leaving the app and coming back keeps the image shown.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, gallery.viewPager.getCurrentItem());

        // A tap on the image fades the bars out; a second tap brings them back, a third hides them again.
        tap(shownImage(gallery.viewPager));
        // Advancing the looper 400 ms lets the fade run to its end before the alpha is read; a
        // delta of 0 makes the checks exact.
        idle(400);
        assertEquals(0f, gallery.navigationLayout.getAlpha(), 0f);
        assertEquals(0f, gallery.captionLayout.getAlpha(), 0f);
        tap(shownImage(gallery.viewPager));
        idle(400);
        assertEquals(1f, gallery.navigationLayout.getAlpha(), 0f);
        // The third tap leaves the bars hidden, so the recreation below checks that the hidden
        // state is carried over as well as the page.
        tap(shownImage(gallery.viewPager));
        idle(400);

        // recreate() replaces the activity, so the gallery reference is fetched again before
        // anything is read from it.
        controller.recreate();
        TestSupport.settle();
        idle(400);
        gallery = controller.get();
        assertEquals(2, gallery.viewPager.getCurrentItem());
        assertEquals("2/2", gallery.positionText.getText().toString());
        assertEquals(0f, gallery.navigationLayout.getAlpha(), 0f);

        gallery.findViewById(R.id.close_container).performClick();
        assertTrue(gallery.isFinishing());
    }

    /** Feature and state thumbnails: a feature's own images from the first; a state's, among its feature's, from its own. */
    @Test
    public void featureAndStateThumbnailsOpenTheirImages() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        View available = main.availableFragmentRef.get().getView();
        // Opening the Wing group is needed before the Wing pattern row and its thumbnail exist.
        TestSupport.tap(available, "Wing");

        tap(thumbnail(available, "Wing pattern"));
        Intent feature = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList("fruit_flies/images/sample2.png"), paths(feature));
        // A feature opens on its first image with mode 0.
        assertEquals(0, feature.getIntExtra("_gallery_index", -1));
        assertEquals(0, feature.getIntExtra("_gallery_mode", -1));

        // Expanding Wing pattern lists its states, so the row of the state clear can be found.
        TestSupport.tap(available, "Wing pattern");
        tap(thumbnail(available, "clear"));
        TestSupport.settle();
        Intent state = shadowOf(main).getNextStartedActivity();
        // The state's image sits second among its feature's images, so the index is 1 and the
        // gallery opens on 2/2.
        assertEquals(Arrays.asList("fruit_flies/images/sample1.png", "fruit_flies/images/sample2.png"), paths(state));
        assertEquals(1, state.getIntExtra("_gallery_index", -1));
        assertEquals(1, state.getIntExtra("_gallery_mode", -1));

        // Mode 1 is the light layout; the gallery opens on the state's image.
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, state).setup().get();
        assertEquals("2/2", gallery.positionText.getText().toString());
        assertEquals("Clear wing", gallery.captionText.getText().toString());
        assertEquals(0xFF212121, gallery.positionText.getCurrentTextColor());

        // A state with a fact sheet opens its page instead.
        TestSupport.tap(available, "Back");
        TestSupport.tap(available, "Scutum colour");
        tap(thumbnail(available, "black"));
        assertEquals(StateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job: the image strips of the entity, feature and state pages show the shipped images and open the gallery at the tapped one. */
    @Test
    public void imageStripsShowTheImagesAndOpenTheGalleryAtTheTappedOne() {
        // Loads the key without the main screen; each page is built straight from an Intent
        // carrying its _item_id.
        TestSupport.startKey("fruit_flies");
        // Each row holds the page class, the item id it is opened with, and the image paths its
        // strip should show, in order.
        Object[][] pages = {
                {EntityActivity.class, 1, Arrays.asList("fruit_flies/images/sample1.png", "fruit_flies/images/sample2.png")},
                {FeatureActivity.class, 12, Arrays.asList("fruit_flies/images/sample1.png", "fruit_flies/images/sample2.png")},
                {StateActivity.class, 22, Arrays.asList("fruit_flies/images/sample2.png")},
        };
        for (Object[] page : pages) {
            // The cast is unchecked because the table is an Object array.
            @SuppressWarnings("unchecked")
            Class<? extends FragmentActivity> type = (Class<? extends FragmentActivity>) page[0];
            Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("_item_id", (int) page[1]);
            FragmentActivity activity = Robolectric.buildActivity(type, start).setup().get();
            TestSupport.settle();
            ImageGridFragment grid = (ImageGridFragment) find(activity, ImageGridFragment.class);
            RecyclerView cells = grid.mRecyclerView;
            List<?> expected = (List<?>) page[2];
            // The page's class name is the failure message, so a wrong cell count shows which page
            // failed.
            assertEquals(type.getSimpleName(), expected.size(), cells.getChildCount());
            for (int i = 0; i < cells.getChildCount(); i++) {
                ImageView cell = (ImageView) cells.getChildAt(i);
                // awaitImage waits for the image to be loaded into the cell, so the centre pixel
                // is read from the real image.
                TestSupport.awaitImage(cell);
                assertEquals(TestSupport.assetColour((String) expected.get(i)), TestSupport.centreColour(cell));
            }

            // Tapping the last cell gives an expected index of size - 1: 1 for the two-image pages
            // and 0 for the state's single image.
            tap(cells.getChildAt(cells.getChildCount() - 1));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected, paths(intent));
            assertEquals(expected.size() - 1, intent.getIntExtra("_gallery_index", -1));
        }

        // The pager strip (the other setting of image_grid) gets the same items: a label, and the tapped page.
        ArrayList<ImageItem> items = ContentUtils.toGalleryItems(ContentUtils.getFeatureImages(12));
        // A bare FragmentActivity hosts the pager fragment; commitNow attaches it at once, so
        // find() can see it on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImagePagerFragment.newInstance(items)).commitNow();
        ImagePagerFragment pager = (ImagePagerFragment) find(host, ImagePagerFragment.class);
        // This strip's label is written with spaces around the slash, unlike the gallery's 1/2.
        assertEquals("1 / 2", pager.mTextView.getText().toString());
        pager.mViewPager.setCurrentItem(1);
        // Running the looper 100 ms lets the page change reach the label before it is read.
        idle(100);
        assertEquals("2 / 2", pager.mTextView.getText().toString());
        ImageView page = shownImage(pager.mViewPager);
        TestSupport.awaitImage(page);
        assertEquals(TestSupport.assetColour("fruit_flies/images/sample2.png"), TestSupport.centreColour(page));
        tap(page);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The tapped page's index is passed on, with both of the feature's images.
        assertEquals(1, intent.getIntExtra("_gallery_index", -1));
        assertEquals(2, paths(intent).size());
    }

    /** The pages keep their strip over a rotation (the images are saved with the fragment). */
    @Test
    public void imageStripKeepsItsImagesWhenRecreated() {
        TestSupport.startKey("fruit_flies");
        ArrayList<ImageItem> items = ContentUtils.toGalleryItems(ContentUtils.getEntityImages(1));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImageGridFragment.newInstance(items)).commitNow();
        // The fragment is rebuilt by the recreated activity, so its two cells have to come back
        // from its saved state.
        controller.recreate();
        TestSupport.settle();
        ImageGridFragment grid = (ImageGridFragment) find(controller.get(), ImageGridFragment.class);
        assertEquals(2, grid.mRecyclerView.getChildCount());

        // A cell position outside the list opens nothing.
        grid.onImageSelected(5);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }

    /**
     * Reads the _gallery_images list from the Intent and keeps each item's contentPath in list
     * order.
     */
    static List<String> paths(Intent gallery) {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : gallery.<ImageItem>getParcelableArrayListExtra("_gallery_images")) {
            paths.add(item.contentPath);
        }
        return paths;
    }

    /**
     * Returns the first match among the activity's fragments or their direct children, or null
     * when none matches. Fragments nested deeper are not searched.
     */
    static Object find(FragmentActivity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The image of the page the pager shows. */
    static ImageView shownImage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit side by side, so the shown page is the child whose left edge equals the
            // pager's scroll offset. A pager caught mid-scroll matches no child and reaches the
            // AssertionError.
            if (child.getLeft() - pager.getScrollX() == 0) {
                return (ImageView) child;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Runs the pager's scroll frames until it has come to rest. */
    static void settleScroll(ViewPager pager) {
        // 100 frames of 16 ms each. computeScroll is called by hand each frame so the pager's
        // scroller advances to its end.
        for (int i = 0; i < 100; i++) {
            idle(16);
            pager.computeScroll();
        }
        TestSupport.settle();
    }

    /**
     * Runs the main-looper tasks that fall due within the given milliseconds, moving the looper's
     * clock forward.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The thumbnail of the list row showing the text. */
    static View thumbnail(View root, String rowText) {
        // Climbs from the matched text to the view directly under the RecyclerView, the row, and
        // then takes that row's image_layout.
        View row = TestSupport.text(root, rowText);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.image_layout);
    }

    /** A tap: the view, or the nearest parent that handles clicks. */
    static void tap(View v) {
        // Climbs from the view through its parents and clicks the first one with a click listener.
        // If none has one, it fails with an AssertionError.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
        }
        throw new AssertionError("nothing handles a tap on " + v);
    }
}
