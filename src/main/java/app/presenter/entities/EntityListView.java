/*
 * Screen callbacks that EntityListPresenter and DataConsumer call to show and reposition entities.
 */
package app.presenter.entities;

import java.util.List;

import app.model.EntityRecord;

import base.BaseView;

public interface EntityListView extends BaseView {

    void onSubsetsChanged();
    void scrollToTop();
    void showEntities(List<EntityRecord> entities);
}
