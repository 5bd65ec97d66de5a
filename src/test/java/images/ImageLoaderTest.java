/*
 * Checks image loading with native graphics, so decoded pixels can be compared. The first test
 * compares the centre colour of each row's thumbnail with the asset it should show, through
 * assertThumbnail, on the feature and state rows, the remaining list and the search results. The
 * second test calls ImageLoader.load directly. A path found nowhere leaves no drawable but keeps
 * the placeholder background, and a copy then written to the external download directory is shown.
 * Glide is torn down before each test.
 */
package images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.search.SearchActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.helpers.UrlUtils;
import app.helpers.ViewHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Before
    public void freshGlide() {
        // Glide is a process-wide singleton: drop the one an earlier test bound to its own application.
        Glide.tearDown();
    }

    /** Job: the feature, state, entity and search rows show their thumbnails, read from the assets. */
    @Test
    public void rowsShowTheirThumbnailsFromTheAssets() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        View available = main.availableFragmentRef.get().getView();
        // Tapping "Wing" must bring the "Wing pattern" row on screen, and tapping that row brings
        // up its states.
        TestSupport.tap(available, "Wing");
        assertThumbnail(available, "Wing pattern", "fruit_flies/thumbs/sample2.png");
        TestSupport.tap(available, "Wing pattern");
        assertThumbnail(available, "banded", "fruit_flies/thumbs/sample1.png");
        assertThumbnail(available, "clear", "fruit_flies/thumbs/sample2.png");

        // Switches to the remaining list, whose rows hold the entity thumbnails.
        main.bottomNavigation.setSelectedItemId(R.id.nav_remaining);
        TestSupport.settle();
        View remaining = main.remainingFragmentRef.get().getView();
        assertThumbnail(remaining, "Bactrocera dorsalis", "fruit_flies/thumbs/sample1.png");
        assertThumbnail(remaining, "Bactrocera cucurbitae", "fruit_flies/thumbs/sample2.png");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // true submits the query, and the search rows read "1. " and "2. " before the entity
        // names.
        search.mSearchView.setQuery("fly", true);
        TestSupport.settle();
        assertThumbnail(search.mRecyclerView, "1. Bactrocera dorsalis", "fruit_flies/thumbs/sample1.png");
        assertThumbnail(search.mRecyclerView, "2. Bactrocera cucurbitae", "fruit_flies/thumbs/sample2.png");
    }

    /** Where an image is looked for: the assets, then the downloaded copy; found nowhere, the view keeps its placeholder. */
    @Test
    public void missingImageKeepsThePlaceholderAndADownloadedCopyIsShown() throws Exception {
        TestSupport.startKey("fruit_flies");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        view.setBackgroundResource(R.drawable.image_placeholder);
        // The 96×96 size gives the view a centre pixel to sample.
        activity.setContentView(view, new ViewGroup.LayoutParams(96, 96));
        // sample3.png is neither in the assets nor downloaded, so the first load can find it
        // nowhere.
        String path = UrlUtils.imageUrl("sample3.png");

        // Neither in the assets nor downloaded: the server has none either (nothing answers, or the stub's 404).
        ImageLoader.load(Glide.with(activity), view, path, new RequestOptions());
        TestSupport.awaitImage(view);
        // No drawable was set, and the placeholder background is still in place.
        assertNull(view.getDrawable());
        assertTrue(view.getBackground() != null);

        // The copy the downloads screen saved (external storage is this build's setting).
        File copy = new File(ViewHelper.getExternalDownloadFile(activity, "images"), path);
        // Creates the directories the path needs under the download directory before the file is
        // written.
        copy.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open("fruit_flies/images/sample1.png");
             OutputStream out = new FileOutputStream(copy)) {
            in.transferTo(out);
        }
        ImageLoader.load(Glide.with(activity), view, path, new RequestOptions());
        TestSupport.awaitImage(view);
        assertEquals(TestSupport.assetColour("fruit_flies/images/sample1.png"), TestSupport.centreColour(view));
    }

    /**
     * Finds the view showing rowText, then climbs to the ancestor whose parent is a RecyclerView,
     * which is the row item. It reads that row's image_view, so the thumbnail checked belongs to
     * the same row as the text. It fails with "no row" when the text is absent, and it waits for
     * the image before comparing centre colours.
     */
    static void assertThumbnail(View root, String rowText, String asset) {
        View row = TestSupport.text(root, rowText);
        if (row == null) {
            throw new AssertionError("no row: " + rowText);
        }
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ImageView thumbnail = row.findViewById(R.id.image_view);
        TestSupport.awaitImage(thumbnail);
        assertEquals(rowText, TestSupport.assetColour(asset), TestSupport.centreColour(thumbnail));
    }
}
