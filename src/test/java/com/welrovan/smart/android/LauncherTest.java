/*
 * Robolectric tests of the search list that Launcher shows. Three apps are installed, AsyncTasks
 * run inline, and the list's adapter is read back as package names. The tests launch apps by
 * clicking rows, pause and resume the activity to reload the list, and check the order of the rows
 * and the title, which tells suggestions apart from a history shown alone.
 */
package com.welrovan.smart.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrovan.smart.android.search.model.AppModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static final String OWN = "com.welrovan.smart.android";
    private ActivityController<Launcher> controller;

    @Before
    public void installApps() throws Exception {
        TestApps.install("org.example.notes");
        TestApps.install("com.android.chrome");
        TestApps.install("com.whatsapp");
        // Running AsyncTasks on the calling thread lets each search finish before the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(Launcher.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shown() {
        ListView list = listView();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            packages.add(((AppModel) list.getAdapter().getItem(i)).packageName);
        }
        return packages;
    }

    private ListView listView() {
        // The search list is the first child of the content view.
        return (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private void launch(String packageName) {
        int position = shown().indexOf(packageName);
        // The click must start the clicked app, and this launch is what the history records.
        listView().performItemClick(null, position, position);
        assertEquals(packageName, shadowOf(controller.get()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void showsSuggestionsRankedThenLaunchedAppsFirst() {
        List<String> first = shown();
        // Before any launch the ranking puts these two first; the fourth row is the launcher's own
        // package beside the three installed apps.
        assertEquals(List.of("com.whatsapp", "com.android.chrome"), first.subList(0, 2));
        assertEquals(4, first.size());
        assertEquals("Suggested apps", controller.get().getTitle().toString());

        launch("org.example.notes");
        launch(OWN);
        // Pausing and resuming reloads the list, now with the launched apps first, newest first,
        // ahead of the ranked rest.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(OWN, "org.example.notes", "com.whatsapp", "com.android.chrome"), shown());
        // Two history entries do not fill the default of eight, so the list is still titled as
        // suggestions.
        assertEquals("Suggested apps", controller.get().getTitle().toString());
    }

    @Test
    public void aFullHistoryIsShownAlone() {
        launch("org.example.notes");
        launch("com.android.chrome");
        // commit writes at once, before the resume; a maximum of 2 equals the two launched apps,
        // so the history alone fills the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("search_max_result", 2).commit();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.android.chrome", "org.example.notes"), shown());
        // With the history filling the list, the title switches to recent apps.
        assertEquals("Recent apps", controller.get().getTitle().toString());
    }
}
