/*
 * Tests the case list screen reached from the main menu and supplies helpers that EntryFormTest
 * reuses. startApp runs the splash until it asks for its next screen, then logs in through a fresh
 * login screen; caseList continues from the main menu into NewCaseListActivity. The test checks
 * the subtitle, the tab-to-fragment mapping, the routes menu item and the back button.
 */
package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sipl.bombino.R;

import org.junit.Test;

import sipl.bombino.fragments.DeliveredFragment;
import sipl.bombino.fragments.PendingFragment;
import sipl.bombino.fragments.UnDeliveredFragment;
import sipl.bombino.newActivities.Map;
import sipl.bombino.newActivities.NewCaseListActivity;
import sipl.bombino.newActivities.NewOptionsActivity;
import sipl.bombino.newActivities.NewSplash;

public class CaseListTest extends AppTest {
    /** Starts the app at its splash (which fills the master tables) and logs in. */
    static NewOptionsActivity startApp(String user, String password) throws Exception {
        NewSplash splash = start(NewSplash.class);
        // The splash's next activity is only awaited and consumed, never started; login builds its
        // own login screen afterwards.
        waitUntil(() -> shadowOf(splash).getNextStartedActivity() != null);
        return login(user, password);
    }

    static NewCaseListActivity caseList(String user, String password) throws Exception {
        NewOptionsActivity menu = startApp(user, password);
        menu.findViewById(R.id.btnCaseList).performClick();
        return next(menu, NewCaseListActivity.class);
    }

    @Test
    public void tabsMenuAndBack() throws Exception {
        NewCaseListActivity list = caseList("E100", "pass100");
        assertEquals("Ravi Kumar - E100", list.getSupportActionBar().getSubtitle());
        // tabs and shown are paired by index: the dashboard tab shows DeliveredFragment,
        // notifications shows UnDeliveredFragment and home shows PendingFragment.
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_home};
        Class<?>[] shown = {DeliveredFragment.class, UnDeliveredFragment.class, PendingFragment.class};
        assertTrue(frame(list) instanceof PendingFragment);
        for (int i = 0; i < tabs.length; i++) {
            list.findViewById(tabs[i]).performClick();
            // Idling lets the fragment transaction started by the tab click commit before the
            // frame is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown[i].isInstance(frame(list)));
        }
        shadowOf(list).clickMenuItem(R.id.routes);
        assertEquals(Map.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Back both starts the main menu and finishes the list.
        list.onBackPressed();
        assertEquals(NewOptionsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    private static Fragment frame(NewCaseListActivity list) {
        return list.getSupportFragmentManager().findFragmentById(R.id.frameFragment);
    }
}
