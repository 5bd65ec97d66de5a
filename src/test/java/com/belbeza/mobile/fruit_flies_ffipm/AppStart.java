/*
 * Drives the app inside Robolectric from a plain main method. main runs the nested Run class as a
 * JUnit test and turns its outcome into the exit code. Run keeps a stack of activity controllers
 * and, beside it, a stack of the start requests that created them, so finishTop can pop both
 * together and hand a result back to the activity below. After each input command, follow drains
 * started activities and services, unwinds finished activities, replays page loads, waits for the
 * looper, background threads and animations, and then prints and saves the screen. Counters of
 * screens and toasts, and the last notification text, let each print show only what is new.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The app's start on this machine: Robolectric is the host. Starts the manifest's Application, then its LAUNCHER
 * activity, follows the activities it starts and the results they return, prints each screen (activity, title,
 * visible texts) and saves it as a PNG under target/screens/. Reads commands from standard input, one a line:
 * tap TEXT-or-id-name | type id-name TEXT | submit id-name | back | menu TITLE-or-home | swipe left|right |
 * scroll down|up (the list drawn on top) | rotate | wait MS | link URL (a link followed in the shown web page) |
 * js OBJECT METHOD ARGS... (the page's script calling an interface the app added) | start CLASS (an activity
 * the rest of the program opens, as the host's am start -n does). Ends at the end of input.
 * A launcher, not a test.
 */
public class AppStart {

    /**
     * Runs Run through JUnitCore so that the Robolectric runner sets up the Android environment.
     * Each failure is printed with its trace, and the process exits with 1 if any test failed,
     * otherwise with 0.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> {
            System.out.println("FAILED: " + f.getMessage());
            System.out.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes draw produce real pixels for the saved PNGs. The qualifiers fix a
     * 360 by 640 dp screen at mdpi, where one dp is one pixel, so decor views are 360 px wide.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-mdpi", shadows = ShadowSearchables.class)
    public static class Run {
        /**
         * Controllers of the live activities; the head of the deque is the one shown. open pushes
         * here and onto starts only together, and finishTop pops both together, so the two deques
         * always have the same depth.
         */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /**
         * The request that opened each activity in stack, at the same depth. Its requestCode
         * decides whether finishing that activity delivers a result; -1 marks starts that expect
         * none.
         */
        private final Deque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>();
        /**
         * Counter for the saved PNG names. It is incremented before use, so the first file is
         * numbered 01.
         */
        private int screen;
        /**
         * How many toasts have already been reported. print advances it up to
         * ShadowToast.shownToastCount.
         */
        private int toasts;
        /**
         * The last address whose load callbacks ran for each WebView. The weak keys let views of
         * destroyed activities drop out without an explicit remove.
         */
        private final Map<WebView, String> loaded = new WeakHashMap<>();
        /**
         * Controllers of the services that were started and have not stopped themselves.
         * runningServices builds the ActivityManager list from this.
         */
        private final List<ServiceController<? extends Service>> services = new ArrayList<>();
        /**
         * The notification text printed last. It starts empty, so an empty first list prints
         * nothing, and an unchanged list is not printed again.
         */
        private String notifications = "";

        /**
         * The whole session. It opens the launcher activity, shows its first screen, and then
         * carries out one command per input line until input ends or the last activity has closed.
         */
        @Test
        public void start() throws Exception {
            // free space on the device's storage (Robolectric has none): 2 GB
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
            // Asks the package manager for the intent a home screen would use for this package;
            // null means no activity matched.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            if (launch == null) {
                System.out.println("could not start: the manifest names no LAUNCHER activity");
                return;
            }
            // Request code -1 marks the launch as a plain start, so finishing it delivers no
            // result. If the activity cannot be built, the session ends here with nothing shown.
            if (!open(new ShadowActivity.IntentForResult(launch, -1))) {
                return;
            }
            // Handles whatever the first activity started on its own, and prints the first screen,
            // before any command is read.
            follow();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // The loop stops at end of input, or once follow has emptied the stack because the
            // last activity finished; top would fail on an empty stack.
            for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped without being echoed, so a
                // script file can carry notes.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // A command that throws (a bad number, a missing word, a failed cast) is printed
                // and dropped so the session goes on. follow still runs, so whatever the command
                // changed before failing is shown.
                try {
                    command(line);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                follow();
            }
        }

        /**
         * peek returns null on an empty stack, so callers check isEmpty first wherever the stack
         * can have emptied.
         */
        private Activity top() {
            return stack.peek().get();
        }

        /**
         * w holds at most three words, so the third keeps its spaces: "type search_box red fly"
         * gives w = [type, search_box, "red fly"]. arg is everything after the first space,
         * trimmed, so "tap Add new trap" gives "Add new trap". A one-word line gives arg "" and a
         * w of length 1.
         */
        private void command(String line) throws Exception {
            String[] w = line.split("\\s+", 3);
            String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
            switch (w[0]) {
                // tap searches by id, then by whole text or description, then by part of it, and
                // clicks through click so that list rows and clickable parents get the tap.
                case "tap": {
                    View v = find(arg, false);
                    if (v == null) {
                        System.out.println("no view: " + arg);
                    } else {
                        click(v);
                    }
                    break;
                }
                case "type":
                case "submit": {
                    // The field is looked up by id only. If the id names a container rather than a
                    // text view, the first shown EditText inside it is used instead. A missing
                    // w[1] throws, and start reports it.
                    View v = find(w[1], true);
                    if (!(v instanceof TextView)) {
                        View child = v == null ? null : firstEditText(v);
                        v = child;
                    }
                    // submit sends the search editor action to the field, as a keyboard's search
                    // key would. type replaces the whole text, with "" when no text is given.
                    if (v == null) {
                        System.out.println("no text field: " + w[1]);
                    } else if (w[0].equals("type")) {
                        // typing goes to the focused field of the focused window
                        stack.peek().windowFocusChanged(true);
                        v.requestFocus();
                        ((TextView) v).setText(w.length > 2 ? w[2] : "");
                    } else {
                        ((TextView) v).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                    }
                    break;
                }
                case "back": {
                    // The topmost showing dialog gets back first, as on a device. Only with no
                    // dialog does the activity get it, which may finish the activity; follow then
                    // unwinds the stack.
                    Dialog d = topDialog();
                    if (d != null) {
                        d.onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                    break;
                }
                case "menu":
                    menu(arg);
                    break;
                case "swipe": {
                    // Uses the first shown ViewPager of the top activity, searched depth first.
                    // left moves to the next page (index + 1), as a finger dragging leftward
                    // would; right moves back. ViewPager keeps the index within its pages, and the
                    // smooth scroll is waited for by still in follow.
                    ViewPager pager = (ViewPager) findType(top().getWindow().getDecorView(), ViewPager.class);
                    if (pager == null) {
                        System.out.println("no pager");
                    } else {
                        pager.setCurrentItem(pager.getCurrentItem() + (arg.equals("left") ? 1 : -1), true);
                    }
                    break;
                }
                case "link": {
                    // roots().get(0) is the topmost window, so a page shown in a dialog or popup
                    // wins; the activity's own decor is searched as the fallback.
                    WebView web = (WebView) findType(roots().get(0), WebView.class);
                    if (web == null) {
                        web = (WebView) findType(top().getWindow().getDecorView(), WebView.class);
                    }
                    if (web != null && !arg.matches("^[a-zA-Z]+:.*") && web.getUrl() != null) {
                        arg = java.net.URI.create(web.getUrl()).resolve(arg).toString().replaceFirst("^file:/(?!/)", "file:///");
                    }
                    if (web == null) {
                        System.out.println("no web page");
                    } else if (!Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(arg))) {
                        web.loadUrl(arg);
                    }
                    break;
                }
                case "js": {
                    // a[0] names an object registered with the top activity's first shown WebView,
                    // a[1] the method, and the rest are its arguments. An int parameter gets the
                    // parsed number and any other parameter gets the string, so "js app setCount
                    // 4" on setCount(int) passes 4. A parameter of another type makes invoke
                    // throw, and start reports it.
                    WebView web = (WebView) findType(top().getWindow().getDecorView(), WebView.class);
                    String[] a = arg.split("\\s+");
                    Object target = web == null ? null : Shadows.shadowOf(web).getJavascriptInterface(a[0]);
                    if (target == null) {
                        System.out.println("no script interface: " + a[0]);
                        break;
                    }
                    // Every public method, inherited ones included, with this name and this
                    // argument count is invoked, so two matching overloads both run.
                    for (Method m : target.getClass().getMethods()) {
                        if (m.getName().equals(a[1]) && m.getParameterCount() == a.length - 2) {
                            Object[] values = new Object[a.length - 2];
                            for (int i = 0; i < values.length; i++) {
                                Class<?> t = m.getParameterTypes()[i];
                                values[i] = t == int.class ? (Object) Integer.parseInt(a[i + 2]) : a[i + 2];
                            }
                            m.invoke(target, values);
                        }
                    }
                    break;
                }
                case "scroll": {
                    View list = null;
                    // Windows are tried topmost first, and within a window the last-drawn
                    // scrollable view is chosen, so an open drawer's or dialog's list scrolls
                    // rather than the page under it.
                    for (View root : roots()) {
                        if ((list = lastScrollable(root)) != null) {
                            break;
                        }
                    }
                    // Each step is two thirds of the view's height, negative for up: a list 600 px
                    // high moves by 400 px. AbsListView moves its rows with scrollListBy; other
                    // views use scrollBy.
                    int dy = list == null ? 0 : (arg.equals("up") ? -1 : 1) * list.getHeight() * 2 / 3;
                    if (list == null) {
                        System.out.println("nothing to scroll");
                    } else if (list instanceof AbsListView) {
                        ((AbsListView) list).scrollListBy(dy);
                    } else {
                        list.scrollBy(0, dy);
                    }
                    break;
                }
                // arg must be the full class name, since open loads it with Class.forName; the
                // package set here is only the component's package.
                case "start":
                    // As the host does for a component the rest of the program starts (am start -n).
                    open(new ShadowActivity.IntentForResult(
                            new Intent().setClassName(top().getPackageName(), arg), -1));
                    break;
                case "rotate":
                    // recreate destroys the top activity and rebuilds it with its saved state, as
                    // a configuration change does. The qualifiers are not changed, so the layout
                    // stays the same.
                    stack.peek().recreate();
                    break;
                case "wait":
                    // Advances the main looper's clock in steps of at most 100 ms and draws a
                    // frame after each, so animations go on: wait 250 gives steps of 100, 100 and
                    // 50. The short real sleep gives background threads time between steps. A
                    // value of 0 or less does nothing.
                    long ms = Long.parseLong(arg);
                    for (long t = 0; t < ms; t += 100) {
                        ShadowLooper.idleMainLooper(Math.min(100, ms - t), TimeUnit.MILLISECONDS);
                        frame();
                        Thread.sleep(5);
                    }
                    break;
                default:
                    System.out.println("unknown command: " + w[0]);
            }
        }

        /**
         * A minimal request for shouldOverrideUrlLoading: a main-frame GET made by a gesture, not
         * a redirect. Clients that test hasGesture or isForMainFrame therefore treat it as a
         * tapped link. Each call returns a new, empty headers map.
         */
        private WebResourceRequest request(String url) {
            return new WebResourceRequest() {
                public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return true; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
            };
        }

        /** Web pages: runs the page-load callbacks once per new address, and prints the page's text and links. */
        private void web(View v, String prefix, boolean load) {
            // With load true it only runs callbacks and prints nothing; with load false it only
            // prints. Address and HTML come from the shadow's record of the last loadUrl or
            // loadDataWithBaseURL.
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // the other pages of a pager lie beside the screen; a page may have no height yet
            if (!v.isShown() || at[0] < 0 || at[0] >= v.getRootView().getWidth()) {
                return;
            }
            if (v instanceof WebView) {
                WebView web = (WebView) v;
                ShadowWebView shadow = Shadows.shadowOf(web);
                String url = shadow.getLastLoadedUrl();
                String html = null;
                // The base URL and HTML of loadDataWithBaseURL replace the loaded address when no
                // loadUrl was recorded, or once this view already has an entry in loaded.
                if (shadow.getLastLoadDataWithBaseURL() != null && (url == null || loaded.containsKey(web))) {
                    url = shadow.getLastLoadDataWithBaseURL().baseUrl;
                    html = shadow.getLastLoadDataWithBaseURL().data;
                }
                if (load) {
                    // Callbacks run only when the address differs from the last one handled for
                    // this view, so repeated follow calls do not replay a load. A view without a
                    // client is not recorded, so it is checked again on the next pass.
                    if (url != null && !url.equals(loaded.get(web)) && shadow.getWebViewClient() != null) {
                        loaded.put(web, url);
                        // the page's load as a WebView reports it to its client
                        shadow.getWebViewClient().onPageStarted(web, url, null);
                        shadow.getWebViewClient().onPageFinished(web, url);
                    }
                    return;
                }
                System.out.println(prefix + "[web] " + url);
                if (html == null && url != null && url.startsWith("file:///android_asset/")) {
                    try (InputStream in = web.getContext().getAssets().open(url.substring(22).replaceAll("[#?].*", ""))) {
                        html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        html = null;
                    }
                }
                if (html != null) {
                    // Jsoup gives the page's text on one line, and each anchor with an href as
                    // "text -> href"; that href is the form the link command takes.
                    Document doc = Jsoup.parse(html);
                    System.out.println(prefix + "[web] " + doc.text());
                    for (Element a : doc.select("a[href]")) {
                        System.out.println(prefix + "[web link] " + a.text() + " -> " + a.attr("href"));
                    }
                }
            } else if (v instanceof ViewGroup) {
                // Other containers are walked so that web views nested at any depth are found.
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    web(((ViewGroup) v).getChildAt(i), prefix, load);
                }
            }
        }

        /**
         * "home" sends the up button's item id, as the action bar does. Otherwise the options menu
         * is built fresh into a RoboMenu through the create and prepare calls the activity
         * receives on a device. The item is then found by title, ignoring case, in submenus too.
         */
        private void menu(String title) {
            Activity a = top();
            if (title.equalsIgnoreCase("home")) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
                return;
            }
            RoboMenu menu = new RoboMenu(a);
            a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
            MenuItem item = findItem(menu, title);
            if (item == null) {
                System.out.println("no menu item: " + title);
            } else {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        }

        /**
         * Depth first: an item's own title is checked before its submenu, and the first match in
         * menu order wins. Items without a title are skipped, but their submenus are still
         * searched.
         */
        private MenuItem findItem(Menu menu, String title) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(title)) {
                    return item;
                }
                if (item.hasSubMenu()) {
                    MenuItem sub = findItem(item.getSubMenu(), title);
                    if (sub != null) {
                        return sub;
                    }
                }
            }
            return null;
        }

        /**
         * Walks from the view up towards the root. At each level, a view whose parent is an
         * AdapterView first gets an item click at its row position; otherwise a view with a click
         * listener, or marked clickable, gets performClick. Tapping a label inside a list row
         * therefore selects the row. If nothing qualifies, the view itself gets performClick.
         */
        private void click(View v) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p.getParent();
                    int pos = list.getPositionForView(p);
                    list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                    return;
                }
                if (p.hasOnClickListeners() || p.isClickable()) {
                    p.performClick();
                    return;
                }
            }
            v.performClick();
        }

        /**
         * Windows ordered from top to bottom: showing dialogs newest first, then the popup
         * sub-windows the window manager holds, and last the top activity's decor. find, scroll
         * and link rely on this order, and print uses the last index to tell the activity apart
         * from the other windows.
         */
        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                    roots.add(dialogs.get(i).getWindow().getDecorView());
                }
            }
            for (View w : ((ShadowWindowManagerImpl) Shadow.extract(top().getWindowManager())).getViews()) {
                if (popup(w) && w.isShown()) {
                    roots.add(w);
                }
            }
            roots.add(top().getWindow().getDecorView());
            return roots;
        }

        /** A popup window (a drop-down list, a popup menu): a sub-window of the activity's. */
        private boolean popup(View root) {
            // Views added through the window manager carry WindowManager.LayoutParams. Popup
            // windows use the sub-window type range, while dialogs and activities use application
            // window types.
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
        }

        /**
         * Returns the newest dialog that is still showing, or null. The shown-dialogs list can
         * hold dismissed dialogs, hence the isShowing check.
         */
        private Dialog topDialog() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    return dialogs.get(i);
                }
            }
            return null;
        }

        /**
         * How many more matches find must pass over; each match counts it down, and the match seen
         * at zero is returned. For "tap Delete#2" it starts at 1: the first Delete drops it to 0
         * and the second is returned. It is reset for each pass.
         */
        private int skip;

        /**
         * A shown view by id name, else by its text or description (whole, then part), topmost window first;
         * "KEY#N" takes the N-th shown match.
         */
        private View find(String key, boolean idOnly) {
            // "Save#3" gives key "Save" and nth 3; without a suffix nth is 1. A suffix of #0
            // starts skip at -1, which never reaches 0, so nothing matches.
            int nth = 1;
            if (key.matches(".*#\\d+")) {
                nth = Integer.parseInt(key.substring(key.lastIndexOf('#') + 1));
                key = key.substring(0, key.lastIndexOf('#'));
            }
            // The id name is looked up in the app's package, then among the platform's ids. When
            // neither has it, id stays 0, pass 0 finds nothing, and the text passes still run.
            int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
            if (id == 0) {
                id = top().getResources().getIdentifier(key, "id", "android");
            }
            // Pass 0 matches by id, pass 1 by whole text or description ignoring case, pass 2 by
            // containment; idOnly runs pass 0 alone. Each pass walks every window, so an exact
            // match in the activity beats a partial one in a dialog above it.
            for (int pass = 0; pass < (idOnly ? 1 : 3); pass++) {
                skip = nth - 1;
                for (View root : roots()) {
                    View v = find(root, key, id, pass);
                    if (v != null) {
                        return v;
                    }
                }
            }
            return null;
        }

        /**
         * Visits a parent before its children. A hidden view, or one with no visible area on
         * screen, is skipped together with its subtree. TextView text is trimmed before
         * comparison; the description is compared as it is.
         */
        private View find(View v, String key, int id, int pass) {
            if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return null;
            }
            if (pass == 0 && id != 0 && v.getId() == id && skip-- == 0) {
                return v;
            }
            if (pass > 0) {
                String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()).trim() : null;
                String desc = v.getContentDescription() == null ? null : v.getContentDescription().toString();
                for (String s : new String[]{text, desc}) {
                    if (s != null && (pass == 1 ? s.equalsIgnoreCase(key)
                            : s.toLowerCase().contains(key.toLowerCase())) && skip-- == 0) {
                        return v;
                    }
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View found = find(g.getChildAt(i), key, id, pass);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the first shown instance in parent-before-children order, which may be v itself,
         * or null.
         */
        private View findType(View v, Class<?> type) {
            if (type.isInstance(v) && v.isShown()) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = findType(((ViewGroup) v).getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** The shown view that scrolls vertically and is drawn last (a drawer over the page), or null. */
        private View lastScrollable(View v) {
            if (!v.isShown()) {
                return null;
            }
            if (v instanceof ViewGroup) {
                for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                    View found = lastScrollable(((ViewGroup) v).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            // Either direction counts, so a list already at its end is still chosen. WebViews are
            // left out.
            return !(v instanceof WebView) && (v.canScrollVertically(1) || v.canScrollVertically(-1)) ? v : null;
        }

        private View firstEditText(View v) {
            return findType(v, EditText.class);
        }

        /** Lets the looper and the background work run until nothing is left for now (seen twice in a row). */
        private void settle() throws InterruptedException {
            // At least 11 rounds, about 175 ms of sleep: idle is only counted from round 9, and
            // two idle rounds in a row end the loop. Before round 40 the loop goes on even if idle
            // is not reached. After that, it continues only while a background thread is busy, up
            // to 800 rounds or about 20 s. The final idle runs work posted after the last check.
            for (int i = 0, idle = 0; idle < 2 && (i < 40 || (busy() && i < 800)); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(i < 5 ? 5 : 25);
                idle = i > 8 && Shadows.shadowOf(Looper.getMainLooper()).isIdle() && !busy() ? idle + 1 : 0;
            }
            ShadowLooper.idleMainLooper();
        }

        /** Draws frames 16 ms apart until nothing on the screen moves (a pager's or a drawer's slide has ended). */
        private void still() {
            // Stops when the positions hash has been the same for two frames in a row, so at least
            // 3 frames (48 ms of looper time), or after 60 frames (960 ms) if the screen keeps
            // moving.
            for (int i = 0, last = 0, same = 0; i < 60 && same < 2; i++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                frame();
                int now = positions(top().getWindow().getDecorView());
                same = now == last ? same + 1 : 0;
                last = now;
            }
        }

        private int positions(View v) {
            // Left, top, both scroll offsets and x translation of every view, folded in child
            // order, so a pager's, drawer's or list's slide changes the value.
            int hash = java.util.Objects.hash(v.getLeft(), v.getTop(), v.getScrollX(), v.getScrollY(), v.getTranslationX());
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                hash = 31 * hash + positions(((ViewGroup) v).getChildAt(i));
            }
            return hash;
        }

        /** Draws the screen once, as a display frame would, so that drawer and scroll animations move on. */
        private void frame() {
            // A decor with no size yet is not drawn. The bitmap is thrown away, since only the
            // drawing pass matters here.
            View decor = top().getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }

        /**
         * True while work the app handed to other threads runs: an AsyncTask (key start, restart, find best, actions),
         * an Rx scheduler's worker, an executor's thread. Their threads wait in their pool's getTask when idle.
         */
        private boolean busy() {
            // Thread names starting with "AsyncTask ", "Rx" or "pool-" are checked;
            // pool-N-thread-M is the default naming of java.util.concurrent executors. A pool
            // thread that is waiting for work sits in getTask, so any such thread without a
            // getTask frame counts as busy. Each call takes a fresh snapshot of all stacks.
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey().getName().matches("AsyncTask .*|Rx.*|pool-.*") && java.util.Arrays.stream(t.getValue())
                        .noneMatch(f -> f.getMethodName().equals("getTask"))) {
                    return true;
                }
            }
            return false;
        }

        /** Handles the activities started and finished since the last step, then prints the screen on top. */
        private void follow() throws Exception {
            // Each round of at most 20 settles, opens started activities, starts services,
            // destroys services that stopped themselves and unwinds finishing activities. Rounds
            // repeat while activities changed, since a new activity can start another or finish at
            // once. Service changes alone do not start another round.
            for (int round = 0; round < 20; round++) {
                settle();
                boolean changed = false;
                ShadowActivity.IntentForResult next;
                // Each call asks the current top, which open may just have replaced, so a chain of
                // starts made during creation is followed to its end.
                while ((next = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null) {
                    changed |= open(next);
                }
                Intent service;
                while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    startService(service);
                }
                for (ServiceController<? extends Service> s : new ArrayList<>(services)) {
                    // A service that called stopSelf is destroyed and removed, and the running
                    // list is rebuilt. Iterating over a copy allows the removal.
                    if (Shadows.shadowOf(s.get()).isStoppedBySelf()) {
                        s.destroy();
                        services.remove(s);
                        runningServices();
                        System.out.println("service stopped: " + s.get().getClass().getSimpleName());
                    }
                }
                // Unwinds finishing activities one by one, so one that finishes on getting a
                // result is removed in the same round.
                while (!stack.isEmpty() && top().isFinishing()) {
                    finishTop();
                    changed = true;
                }
                if (stack.isEmpty()) {
                    System.out.println("the app has closed");
                    return;
                }
                if (!changed) {
                    break;
                }
            }
            // Page loads are replayed for new addresses in every window, and settle runs again
            // because load callbacks may post work. still then waits for slides before the screen
            // is printed.
            for (View root : roots()) {
                web(root, "", true);
            }
            settle();
            still();
            print();
        }

        @SuppressWarnings("unchecked")
        private boolean open(ShadowActivity.IntentForResult start) {
            Intent intent = start.intent;
            ComponentName c = intent.getComponent();
            if (c == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                if (info != null && info.activityInfo != null
                        && info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    c = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            if (c == null) {
                System.out.println("intent to outside the app: " + describe(intent));
                return false;
            }
            Class<? extends Activity> cls;
            try {
                cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("could not start " + c.getClassName() + ": no such class in the build");
                return false;
            }
            // The new activity gets a copy that names its component, while start keeps the
            // original intent for the result delivered later.
            Intent copy = new Intent(intent).setComponent(c);
            // The same class on top, with a single-top launch mode or flag, receives the intent
            // itself. Nothing is pushed, so starts gains no entry either.
            if (!stack.isEmpty() && top().getClass() == cls && singleTop(copy)) {
                // a singleTop activity on top takes the intent itself: paused, onNewIntent, resumed
                stack.peek().pause().newIntent(copy).resume();
                return true;
            }
            if (!stack.isEmpty()) {
                // The old top is paused and stopped before the new one is built, as when a new
                // activity covers it. If the build fails, it is started and resumed again.
                stack.peek().pause().stop();
            }
            try {
                // setup takes the new activity through creation, start and resume to visible.
                stack.push(Robolectric.buildActivity(cls, copy).setup());
            } catch (RuntimeException e) {
                System.out.println("could not start " + c.getClassName() + ": " + e);
                e.printStackTrace(System.out);
                if (!stack.isEmpty()) {
                    stack.peek().start().resume();
                }
                return false;
            }
            // Pushed only after a successful build, so starts keeps the same depth as stack.
            starts.push(start);
            return true;
        }

        /**
         * Single-top comes from the manifest launch mode or the intent flag. A component the
         * package manager does not know throws, which counts as not single-top.
         */
        private boolean singleTop(Intent intent) {
            try {
                ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
                return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Result code and data are read before destroy. With nothing below, the app has closed and
         * no result goes anywhere. Otherwise the result reaches the activity below before its
         * restart and resume, the order a device uses.
         */
        private void finishTop() {
            ActivityController<? extends Activity> done = stack.pop();
            ShadowActivity.IntentForResult start = starts.pop();
            int code = Shadows.shadowOf(done.get()).getResultCode();
            Intent data = Shadows.shadowOf(done.get()).getResultIntent();
            done.pause().stop().destroy();
            if (stack.isEmpty()) {
                return;
            }
            // -1 is the request code of plain starts, including those made from here, so only
            // startActivityForResult with a code of 0 or more gets a result.
            if (start.requestCode >= 0) {
                Shadows.shadowOf(top()).receiveResult(start.intent, code, data);
            }
            stack.peek().restart().resume();
        }

        @SuppressWarnings("unchecked")
        private void startService(Intent intent) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
                runningServices();
                System.out.println("service started: " + cls.getSimpleName());
            } catch (Exception e) {
                System.out.println("service not started: " + describe(intent) + " " + e);
            }
        }

        /** The services started and not yet stopped, as the system lists them (ActivityManager.getRunningServices). */
        private void runningServices() {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (ServiceController<? extends Service> s : services) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(s.get(), s.get().getClass());
                running.add(info);
            }
            Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(running);
        }

        /**
         * Gives the action, which prints as null when absent, then the data if present, then each
         * extra as key=value.
         */
        private String describe(Intent intent) {
            StringBuilder s = new StringBuilder("action=" + intent.getAction());
            if (intent.getData() != null) {
                s.append(" data=").append(intent.getData());
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String k : extras.keySet()) {
                    s.append(' ').append(k).append('=').append(extras.get(k));
                }
            }
            return s.toString();
        }

        /**
         * Prints a header line, then each window's texts: the last window, the activity, gets a
         * plain indent, and the others are marked popup or dialog by window type. It then prints
         * web pages, new toasts, changed notifications, and saves a PNG.
         */
        private void print() throws Exception {
            Activity a = top();
            System.out.println("== " + a.getClass().getSimpleName() + " | title: " + a.getTitle());
            List<View> roots = roots();
            for (int i = 0; i < roots.size(); i++) {
                List<String> texts = new ArrayList<>();
                texts(roots.get(i), texts);
                String prefix = i == roots.size() - 1 ? "   " : popup(roots.get(i)) ? "   [popup] " : "   [dialog] ";
                for (String t : texts) {
                    System.out.println(prefix + t);
                }
                web(roots.get(i), prefix, false);
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
            }
            notifications();
            View decor = a.getWindow().getDecorView();
            // A decor with no size yet gets no PNG, and screen is not advanced.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                decor.draw(canvas);
                // Only the topmost dialog is drawn over the activity, centred: a 300 by 200 dialog
                // on a 360 by 640 screen is drawn at (30, 220). Popup windows are not drawn into
                // the PNG.
                Dialog d = topDialog();
                if (d != null && d.getWindow() != null) {
                    View dv = d.getWindow().getDecorView();
                    canvas.save();
                    canvas.translate(Math.max(0, (decor.getWidth() - dv.getWidth()) / 2f),
                            Math.max(0, (decor.getHeight() - dv.getHeight()) / 2f));
                    dv.draw(canvas);
                    canvas.restore();
                }
                File dir = new File("target/screens");
                dir.mkdirs();
                // Screen 7 of MainActivity becomes target/screens/07-MainActivity.png, relative to
                // the working directory; from screen 100 the number has three digits.
                File file = new File(dir, String.format("%02d-%s.png", ++screen, a.getClass().getSimpleName()));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   (screen " + file.getPath() + ")");
            }
        }

        /** The notifications shown, when they changed since the last screen: title, text, progress, actions. */
        private void notifications() {
            // One line per notification: the title, ": text" when there is text, progress when its
            // maximum is above 0, and each action's title in brackets. The whole text is compared
            // with the last one printed.
            StringBuilder shown = new StringBuilder();
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
                shown.append("   [notification] ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE, ""));
                if (n.extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                    shown.append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
                if (n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0) {
                    shown.append(" (progress ").append(n.extras.getInt(Notification.EXTRA_PROGRESS)).append('/')
                            .append(n.extras.getInt(Notification.EXTRA_PROGRESS_MAX)).append(')');
                }
                for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
                    shown.append(" [").append(action.title).append(']');
                }
                shown.append('\n');
            }
            if (!shown.toString().equals(notifications)) {
                notifications = shown.toString();
                System.out.print(notifications);
            }
        }

        /**
         * Parent before children. Non-empty text is trimmed and newlines become spaces, so each
         * view stays on one line. An empty EditText shows its hint in parentheses, and a non-text
         * leaf with a description shows it in brackets. Hidden or off-screen views are skipped
         * with their subtrees.
         */
        private void texts(View v, List<String> out) {
            if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return;
            }
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t != null && t.toString().trim().length() > 0) {
                    out.add(t.toString().trim().replace('\n', ' '));
                } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                    out.add("(" + ((EditText) v).getHint() + ")");
                }
            } else if (v.getContentDescription() != null && !(v instanceof ViewGroup)) {
                out.add("[" + v.getContentDescription() + "]");
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    texts(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
    }
}
