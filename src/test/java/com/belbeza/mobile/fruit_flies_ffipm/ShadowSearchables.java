/*
 * Replaces Robolectric's SearchManager lookup, so a SearchView can find the searchable
 * configuration that an activity declares. The package manager gives the activity's meta-data, the
 * XML resource id is taken from "android.app.searchable", and SearchableInfo's own hidden parser
 * is called on it by reflection.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

/**
 * Robolectric's SearchManager knows no searchable activity; Android reads an activity's
 * "android.app.searchable" meta-data. This one does the same, so a SearchView gets its
 * suggestions provider.
 */
@Implements(SearchManager.class)
public class ShadowSearchables extends ShadowSearchManager {

    @Implementation
    @Override
    protected SearchableInfo getSearchableInfo(ComponentName name) {
        try {
            Context context = RuntimeEnvironment.getApplication();
            ActivityInfo info = context.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
            // If the bundle is missing or lacks the key, the id is 0 and null is returned, as for
            // an activity that is not searchable.
            int xml = info.metaData == null ? 0 : info.metaData.getInt("android.app.searchable");
            if (xml == 0) {
                return null;
            }
            // The parser is a private static method, so it is invoked with a null receiver.
            Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData",
                    Context.class, XmlPullParser.class, ComponentName.class);
            read.setAccessible(true);
            return (SearchableInfo) read.invoke(null, context, context.getResources().getXml(xml), name);
        } catch (Exception e) {
            // Lookup and reflection failures become unchecked, so the test fails loudly.
            throw new IllegalStateException(e);
        }
    }
}
