package androidx.appcompat.widget;

import base.BaseView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Built with 4 it is the presenter base: c holds the presenter's CompositeDisposable and d_4 the
 * attached view. Built with 5 it is the key list result: c holds the Author, d_4 the list of keys.
 */
public class v_2 {

    public Object c;

    public Object d_4;

    public v_2(int kind) {

        // Kind 5 leaves c null until the parser stores the author there.
        if (kind == 4) {
            c = new CompositeDisposable();
        }
    }

    public void f(BaseView view) {

        d_4 = view;
    }

    /**
     * Clears rather than disposes c, so the presenter can be attached to a new view and load again.
     */
    public void g() {

        ((CompositeDisposable) c).clear();
        d_4 = null;
    }

    public void attachView(BaseView view) {

        f(view);
    }

    public void detachView() {

        g();
    }
}
