package app.presenter.entities;

import app.presenter.ListPresenter;

/**
 * This interface is defined for the Entity List API.
 */
public interface EntityListContract extends ListPresenter {
}
