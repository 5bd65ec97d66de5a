/*
 * Runnable that, when run, sets MainActivity's view pager to the page index captured at
 * construction, so the switch can be queued.
 */
package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

public class PageSwitcher implements Runnable {

    public final MainActivity activity;
    public final int page;

    @Override
    public void run() {

        this.activity.viewPager.setCurrentItem(this.page);

    }

    public PageSwitcher(MainActivity activity, int page) {

        this.activity = activity;
        this.page = page;

    }

}
