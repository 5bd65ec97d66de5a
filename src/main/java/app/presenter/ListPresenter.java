package app.presenter;

/**
 * What the entity adapters read from their presenter. A count of -1 means nothing is loaded yet.
 */
public interface ListPresenter {
    Object getEntity(int position);
    int getEntityCount();
}
