package core;

import android.app.Application;
import android.content.Context;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;

import java.io.InputStream;
import java.util.List;

import analytics.AnalyticsTracker;
import app.helpers.UrlUtils;
import app.xml.KeyXmlParser;
import config.AppSettings;
import keys.IdentificationKey;
import session.KeySession;
import store.SessionStore;

/**
 * The application: the key list from assets/keys.xml, the current key with its settings and
 * database, and the one state of that key.
 */
public class AppContext extends Application {

    private static AppContext instance;

    public final KeyStore keyStore = new KeyStore();
    // the page the main screen shows
    public int selectedPage;

    private IdentificationKey key;
    private AppSettings settings;
    private DatabaseHelper databaseHelper;
    private final KeySession session = new KeySession();
    private final SessionStore sessionStore = new SessionStore(session);
    private final AnalyticsTracker analytics = new AnalyticsTracker();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Reads the key list once.
     */
    @SuppressWarnings("unchecked")
    public synchronized void ensureLoaded() {
        if (keyStore.keys == null) {
            try (InputStream in = getAssets().open("keys.xml")) {
                keyStore.keys = (List<IdentificationKey>) new KeyXmlParser().parse(in).second;
            } catch (Exception e) {
                throw new IllegalStateException("keys.xml", e);
            }
        }
    }

    /**
     * The current key; the first of the list until another is set.
     */
    public synchronized IdentificationKey getKey() {
        if (key == null) {
            ensureLoaded();
            useKey(keyStore.keys.get(0));
        }
        return key;
    }

    public String getKeyPath() {
        return UrlUtils.basePath();
    }

    /**
     * The key with this name, ignoring case; null if none.
     */
    public IdentificationKey findKey(String name) {
        ensureLoaded();
        for (IdentificationKey k : keyStore.keys) {
            if (k.name.equalsIgnoreCase(name)) {
                return k;
            }
        }
        return null;
    }

    /**
     * Switches to the key: its settings, its database (the previous one is closed) and a cleared
     * state, which resetKey() starts again.
     */
    public void setCurrentKey(IdentificationKey key) {
        useKey(key);
        // outside the lock on this: the state's methods lock the state, then this
        session.reset();
    }

    private synchronized void useKey(IdentificationKey key) {
        this.key = key;
        settings = new AppSettings(key);
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    /**
     * Switches to the key and starts it afresh (init() clears what reset() would), under the state's lock and
     * without clearing its flag: a screen reading the state meanwhile never sees it uninitialised.
     */
    public void initKey(IdentificationKey key) {
        synchronized (session) {
            useKey(key);
            resetKey();
        }
    }

    /**
     * A fresh start of the current key: every entity remaining, nothing selected.
     */
    public void resetKey() {
        session.init();
    }

    public synchronized DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(this, getKeyPath(), getKey().version);
        }
        return databaseHelper;
    }

    public DatabaseHelper getDatabase() {
        return getDatabaseHelper();
    }

    public AppSettings getSettings() {
        getKey();
        return settings;
    }

    public AppSettings getConfig() {
        return getSettings();
    }

    public KeySession getKeyState() {
        return session;
    }

    public KeySession getSession() {
        return session;
    }

    public KeySession getState() {
        return session;
    }

    public KeySession getSelectionState() {
        return session;
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    /**
     * Saved sessions of the current key are named with its id.
     */
    public String getSessionPrefix() {
        return String.valueOf(getKey().id);
    }

    public boolean isReportingEnabled() {
        return getKey().enableReporting;
    }

    public boolean isSearchEnabled() {
        return getKey().enableSearch;
    }

    /**
     * The tracker the screens hand their events to when analytics_enabled is set.
     */
    public AnalyticsTracker getAnalytics() {
        return analytics;
    }

    /**
     * The keys of keys.xml, in file order.
     */
    public static class KeyStore {
        public List<IdentificationKey> keys;

        public IdentificationKey getKey(int id) {
            for (IdentificationKey k : keys) {
                if (k.id == id) {
                    return k;
                }
            }
            return null;
        }
    }
}
