/*
 * Checks the fruit_flies key, started through TestSupport. For an entity, a feature and a state,
 * the image galleries, captions, thumbnails and fact sheets it looks up must point at asset files
 * that are present. Unknown ids must give empty results or -1. The test runs under Robolectric so
 * the Android asset and database calls work in a JVM test.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityLink;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.AppContext;
import q5.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class ContentLookupTest {

    @Test
    public void imagesAndFactSheetsOfAnEntityAFeatureAndAStateAreTheShippedFiles() throws Exception {
        // This must come first, because the lookups below read the key's database through
        // AppContext.
        TestSupport.startKey("fruit_flies");

        // entity 1: two images; the one without a caption takes the entity's display name
        List<ImageItem> entity = ContentUtils.toGalleryItems(ContentUtils.getEntityImages(1));
        assertEquals(2, entity.size());
        assertEquals("fruit_flies/images/sample1.png", entity.get(0).contentPath);
        assertEquals("Adult female", entity.get(0).caption);
        assertEquals("<i>Bactrocera dorsalis</i> (Oriental fruit fly)", entity.get(1).caption);
        // Each gallery path must resolve to an asset that exists, not just carry the expected
        // name.
        for (ImageItem item : entity) {
            assertTrue(item.contentPath, AssetUtils.isAssetPresent(item.contentPath));
        }
        Entity dorsalis = AppContext.getInstance().getDatabaseHelper().getEntityDao().getEntity(1);
        // hasFactSheet takes a type byte and an id; here 3 goes with entity 1, and below 1 goes
        // with features 11 and 12.
        assertTrue(ContentUtils.hasFactSheet((byte) 3, 1));
        assertTrue(AssetUtils.isAssetPresent(UrlUtils.textUrl(dorsalis.getFactSheetPath())));
        assertTrue(AssetUtils.isAssetPresent(UrlUtils.thumbUrl(dorsalis.getThumbnailPath())));
        // The entity's description link is checked apart from its fact sheet, and it must be a
        // single asset that is present.
        List<EntityLink> description = AssetUtils.getLinksOfType(1, "description");
        assertEquals(1, description.size());
        assertTrue(AssetUtils.isAssetPresent(UrlUtils.textUrl(description.get(0).getPath())));

        // feature 11: its own image, caption capitalised; feature 12: a fact sheet
        List<ImageItem> feature = ContentUtils.toGalleryItems(ContentUtils.getFeatureImages(11));
        assertEquals(1, feature.size());
        assertEquals("fruit_flies/images/sample2.png", feature.get(0).contentPath);
        assertEquals("Wing pattern", feature.get(0).caption);
        // Feature 11 has an image but no fact sheet, so the image and fact sheet lookups are
        // checked separately.
        assertFalse(ContentUtils.hasFactSheet((byte) 1, 11));
        assertTrue(ContentUtils.hasFactSheet((byte) 1, 12));
        Feature scutum = AppContext.getInstance().getDatabaseHelper().getFeatureDao().getFeature(12);
        assertTrue(AssetUtils.isAssetPresent(UrlUtils.textUrl(scutum.getFactSheetPath())));

        // state 20: the <p> caption is unwrapped; its thumbnail; no fact sheet
        List<ImageItem> state = ContentUtils.toGalleryItems(ContentUtils.getStateImages(20));
        assertEquals(1, state.size());
        assertEquals("fruit_flies/images/sample1.png", state.get(0).contentPath);
        assertEquals("Banded wing", state.get(0).caption);
        assertTrue(ViewHelper.hasImages(20));
        assertTrue(AssetUtils.isAssetPresent(UrlUtils.thumbUrl(ViewHelper.getThumbnailPath(20))));
        // A state without a fact sheet gives an empty path, not null.
        assertEquals("", ViewHelper.getFactSheetPath(20));
        // The state-to-feature lookup ties state 20 back to feature 11 above.
        assertEquals(11, ViewHelper.getFeatureIdForState(20));

        // an id the key does not have
        assertTrue(ContentUtils.getEntityImages(99).isEmpty());
        assertTrue(ContentUtils.getFeatureImages(99).isEmpty());
        assertTrue(ContentUtils.getStateImages(99).isEmpty());
        assertTrue(AssetUtils.getLinksOfType(99, "description").isEmpty());
        assertEquals(-1, ViewHelper.getFeatureIdForState(99));
        // The presence check is false for a file the key does not ship.
        assertFalse(AssetUtils.isAssetPresent(UrlUtils.textUrl("missing.htm")));
    }
}
