/*
 * Orders EntityLink objects by the natural ordering of their types, through one shared INSTANCE
 * built in the static initializer; non-EntityLink arguments fail the cast.
 */
package app.ui.listeners;

import com.belbeza.lucid.mobile.core.model.EntityLink;

import java.util.Comparator;

public final class EntityTypeComparator implements Comparator {

    public static final EntityTypeComparator INSTANCE;

    @Override
    public final int compare(Object first, Object second) {

        EntityLink link1 = (EntityLink) first;

        EntityLink link2 = (EntityLink) second;

        return link1.getType().compareTo(link2.getType());

    }

    static {
        INSTANCE = new EntityTypeComparator();
    }

}
