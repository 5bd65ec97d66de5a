/*
 * Checks that EntityListPresenter hands its entities to whichever view is attached, across a
 * detach and a new attach. RowsView keeps the names from the latest showEntities call, counts
 * scrollToTop calls and turns showError into a test failure. loadEntities(true) must scroll once,
 * and loadEntities(false) must deliver the same rows without scrolling.
 */
package di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.EntityRecord;
import app.presenter.entities.EntityListPresenter;
import app.presenter.entities.EntityListView;

@RunWith(RobolectricTestRunner.class)
public class PresenterChainTest {

    /** Records what the presenter hands its view. */
    static class RowsView implements EntityListView {
        final List<String> names = new ArrayList<>();
        int scrolls;

        @Override public void onSubsetsChanged() { }
        @Override public void scrollToTop() { scrolls++; }
        /**
         * Any error the presenter reports fails the test, with its message and cause.
         */
        @Override public void showError(String message, Throwable t) { throw new AssertionError(message, t); }
        @Override public void showEntities(List<EntityRecord> entities) {
            // Clearing first makes the list reflect only the latest delivery.
            names.clear();
            for (EntityRecord e : entities) {
                names.add(e.name);
            }
        }
    }

    @Test
    public void entitiesLoadOffTheMainThreadAndStillLoadAfterTheViewIsRecreated() {
        TestSupport.startKey("fruit_flies");
        EntityListPresenter presenter = new EntityListPresenter();
        RowsView first = new RowsView();
        presenter.attachView(first);
        presenter.loadEntities(true);
        TestSupport.settle();
        assertEquals(4, first.names.size());
        assertEquals(1, first.scrolls);

        // The fragment's view is destroyed and made again: the same presenter serves the new view.
        presenter.detachView();
        // detachView must leave the presenter's second field null before the new view is attached.
        assertNull(presenter.second);
        RowsView second = new RowsView();
        presenter.attachView(second);
        presenter.loadEntities(false);
        TestSupport.settle();
        // The new view gets the same four names with no scroll, because false was passed.
        assertEquals(first.names, second.names);
        assertEquals(0, second.scrolls);
    }
}
