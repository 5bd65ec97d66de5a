/*
 * Opens one of four content screens (about, glossary, how-to or terms), chosen by the type passed
 * at construction, then logs a matching analytics event. run calls openContent on the worker
 * thread, which fills contentPath and launches the screen. onResult then calls logShowEvent on the
 * main thread, which reads that contentPath. The two switches must stay in step so that each type
 * opens and logs the same screen.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import config.AppConfig;
import core.AppContext;
import app.helpers.ImageGalleryHelper;
import navigation.IntentLauncher;
import text.StringUtils;

public class InfoContentAction extends AsyncAction<Boolean> {

    /**
     * Any type other than these three opens the terms content, in both openContent and
     * logShowEvent.
     */
    static final int ABOUT = 0;
    static final int GLOSSARY = 1;
    static final int HOW_TO = 2;

    /**
     * Selects the branch in both switches and is fixed at construction.
     */
    public final int type;

    /**
     * Assigned by openContent before launching, so logShowEvent can attach it; it stays null when
     * the feature check returns false first.
     */
    public String contentPath;

    public InfoContentAction(final Context context, final int type) {
        super(context);
        this.type = type;
    }

    @Override
    public Boolean run() {

        // Runs on the AsyncTask worker thread, before onResult.
        return openContent();
    }

    @Override
    public void onResult(Boolean result) {

        // The launch result is ignored, so a show event is logged even when openContent returned
        // false.
        logShowEvent();
    }

    /**
     * Each branch takes the same steps. It checks the build flag and the runtime settings flag,
     * takes the content path from settings, falls back to a string resource when that path is
     * empty, then launches the intro content screen with a title, the path and back navigation
     * enabled. It returns false only when a flag is off, and true after a launch.
     */
    public Boolean openContent() {

        switch(type) {

            case ABOUT:

                // A disabled build flag or disabled setting returns false before contentPath is
                // assigned.
                if (!AppConfig.isFeatureEnabled(R.bool.enable_about)
                        || !AppContext.getInstance().getSettings().aboutEnabled) {

                    return false;
                }

                contentPath = AppContext.getInstance().getSettings().aboutPath;
                // An empty settings path falls back to the about_path string resource.
                if (StringUtils.isEmpty(contentPath)) {

                    contentPath = ImageGalleryHelper.getStringResource(context, R.string.about_path);
                }

                Intent aboutIntent = new Intent(context, IntroContentActivity.class);

                aboutIntent.putExtra("_title", ImageGalleryHelper.getStringResource(context, R.string.about));
                aboutIntent.putExtra("_content_path", contentPath);
                aboutIntent.putExtra("_back_navigation", true);

                IntentLauncher.start(context, aboutIntent);

                return true;

            case GLOSSARY:

                if (!AppConfig.isFeatureEnabled(R.bool.enable_glossary)
                        || !AppContext.getInstance().getSettings().glossaryEnabled) {

                    return false;
                }

                contentPath = AppContext.getInstance().getSettings().glossaryPath;
                if (StringUtils.isEmpty(contentPath)) {

                    contentPath = ImageGalleryHelper.getStringResource(context, R.string.glossary_path);
                }

                Intent glossaryIntent = new Intent(context, IntroContentActivity.class);

                glossaryIntent.putExtra("_title", ImageGalleryHelper.getStringResource(context, R.string.glossary));
                glossaryIntent.putExtra("_content_path", contentPath);
                glossaryIntent.putExtra("_back_navigation", true);

                IntentLauncher.start(context, glossaryIntent);

                return true;

            // HOW_TO takes its title from the title_howto resource, while its path fallback is
            // how_to_path.
            case HOW_TO:

                if (!AppConfig.isFeatureEnabled(R.bool.enable_how_to)
                        || !AppContext.getInstance().getSettings().howToEnabled) {

                    return false;
                }

                contentPath = AppContext.getInstance().getSettings().howToPath;
                if (StringUtils.isEmpty(contentPath)) {

                    contentPath = ImageGalleryHelper.getStringResource(context, R.string.how_to_path);
                }

                Intent howtoIntent = new Intent(context, IntroContentActivity.class);

                howtoIntent.putExtra("_title", ImageGalleryHelper.getStringResource(context, R.string.title_howto));
                howtoIntent.putExtra("_content_path", contentPath);
                howtoIntent.putExtra("_back_navigation", true);

                IntentLauncher.start(context, howtoIntent);

                return true;

            default:

                // terms
                if (!AppConfig.isFeatureEnabled(R.bool.enable_terms)
                        || !AppContext.getInstance().getSettings().termsEnabled) {

                    return false;
                }

                // Same order as the other branches: the settings path first, the terms_path
                // resource when it is empty.
                contentPath = AppContext.getInstance().getSettings().termsPath;
                if (StringUtils.isEmpty(contentPath)) {

                    contentPath = ImageGalleryHelper.getStringResource(context, R.string.terms_path);
                }

                Intent termsIntent = new Intent(context, IntroContentActivity.class);

                termsIntent.putExtra("_title", ImageGalleryHelper.getStringResource(context, R.string.terms));
                termsIntent.putExtra("_content_path", contentPath);
                termsIntent.putExtra("_back_navigation", true);

                IntentLauncher.start(context, termsIntent);

                return true;

        }
    }

    /**
     * Logs show_about, show_glossary, show_how_to or show_terms with a content_path parameter, and
     * only when analytics is enabled. The value sent is whatever openContent, or any other writer
     * of the public field, last assigned.
     */
    public void logShowEvent() {

        switch(type) {

            case ABOUT:

                if (ImageGalleryHelper.isAnalyticsEnabled()) {

                    // A fresh Bundle for each event carries only the content path.
                    Bundle params = new Bundle();
                    params.putString("content_path", contentPath);

                    AppContext.getInstance().getAnalytics().logEvent("show_about", params);
                }

                // Each case breaks, so one call logs a single event.
                break;

            case GLOSSARY:

                if (ImageGalleryHelper.isAnalyticsEnabled()) {

                    Bundle params = new Bundle();
                    params.putString("content_path", contentPath);

                    AppContext.getInstance().getAnalytics().logEvent("show_glossary", params);
                }

                break;

            case HOW_TO:

                if (ImageGalleryHelper.isAnalyticsEnabled()) {

                    Bundle params = new Bundle();
                    params.putString("content_path", contentPath);

                    AppContext.getInstance().getAnalytics().logEvent("show_how_to", params);
                }

                break;

            default:

                if (ImageGalleryHelper.isAnalyticsEnabled()) {

                    Bundle params = new Bundle();
                    params.putString("content_path", contentPath);

                    AppContext.getInstance().getAnalytics().logEvent("show_terms", params);
                }

        }
    }
}
