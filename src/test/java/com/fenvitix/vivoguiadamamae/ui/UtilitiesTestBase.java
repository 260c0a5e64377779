package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new subscriber's start, then Home's drawer → Utilidades → one of its items. */
abstract class UtilitiesTestBase extends AppTestBase {

    protected String phone;

    /** 0 names, 1 wall, 2 maternity list, 3 vaccines, 4 bookmarks. */
    protected <T extends Activity> T openUtility(int position) throws Exception {
        return open(signIn(), position);
    }

    protected HomeActivity signIn() throws Exception {
        phone = newPhone();
        return subscriberHome(phone);
    }

    /**
     * The screen's replies come after its first frame, as over a phone's network: screens whose
     * tabs join the list header on its first layout need that.
     */
    protected <T extends Activity> T open(HomeActivity home, int position) throws Exception {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(row(drawer, 5), 5, 5);
        idle();
        ListView menu = (ListView) home.findViewById(R.id.listMenuUtilities);
        server.hold();
        menu.performItemClick(row(menu, position), position, position);
        T screen = next(home);
        idle();
        server.release();
        return screen;
    }

    /** The child finished: Android hands its result back to the screen that started it. */
    protected static void returnFrom(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** A finger held on the list's row at that position past the long-press time, then lifted. */
    protected static void longPress(ListView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at the adapter position, after a layout pass. */
    protected static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
