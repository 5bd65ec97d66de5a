/*
 * Two shared Function instances for Rx chains: itemsMapper is a flatMap step that re-emits a
 * list's elements one by one, and imagesMapper maps a list of ids to images through ContentUtils.
 */
package app.feature;

import app.helpers.ContentUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public final class ListMapper implements Function {
    public static final ListMapper itemsMapper = new ListMapper(0);
    public static final ListMapper imagesMapper = new ListMapper(1);
    // 0: list to stream of its items, otherwise ids to images
    public final int mode;

    @Override
    public final Object apply(Object obj) {
        switch (mode) {
            case 0:
                return Observable.fromIterable((List) obj);
            default:
                return ContentUtils.getImagesForIds((List) obj);
        }
    }

    public ListMapper(int mode) {
        this.mode = mode;
    }
}
