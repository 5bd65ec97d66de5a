/*
 * View that receives loaded entity records; errors arrive through BaseView.
 */
package app.presenter;

import java.util.List;

import app.model.EntityRecord;

import base.BaseView;

public interface EntitiesView extends BaseView {
    void onLoadEntities(List<EntityRecord> entities);
}
