package androidx.appcompat.widget;

import base.BaseView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Built with 4 it is the presenter base: first holds the presenter's CompositeDisposable and second
 * the attached view. Built with 5 it is the key list result: first holds the Author, second the
 * list of keys.
 */
public class ObjectPair {

    public Object first;

    public Object second;

    public ObjectPair(int kind) {

        // Kind 5 leaves first null until the parser stores the author there.
        if (kind == 4) {
            first = new CompositeDisposable();
        }
    }

    public void attachView(BaseView view) {

        second = view;
    }

    /**
     * Clears rather than disposes first, so the presenter can be attached to a new view and load
     * again.
     */
    public void detachView() {

        ((CompositeDisposable) first).clear();
        second = null;
    }
}
