/*
 * One activity serves as both menu and screen. Without the screen extra it lists the two settings
 * screens; a tap starts a new instance carrying the tapped position as the extra, and that
 * instance shows the matching fragment.
 */
package com.welrovan.smart.android.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrovan.smart.android.R;

/**
 * Lists the settings screens; a row opens its screen in a new SettingsActivity.
 */
public class SettingsActivity extends Activity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_SCREEN = "screen";
    public static final int SCREEN_DESKTOP = 0;
    public static final int SCREEN_DISPLAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 as the default marks a plain start with no screen, which shows the menu.
        int screen = getIntent().getIntExtra(EXTRA_SCREEN, -1);
        if (screen < 0) {
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                    getString(R.string.setting_title_desktop), getString(R.string.setting_title_display)}));
            list.setOnItemClickListener(this);
            setContentView(list);
        } else if (savedInstanceState == null) {
            // Only on a first creation: after a recreation the fragment manager restores the
            // fragment itself, and adding again would stack a second copy. Any screen number other
            // than SCREEN_DESKTOP gets the display fragment.
            getFragmentManager().beginTransaction().add(android.R.id.content,
                    screen == SCREEN_DESKTOP ? new DesktopFragment() : new DisplayFragment()).commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position doubles as the screen number, so the list order must match
        // SCREEN_DESKTOP and SCREEN_DISPLAY.
        startActivity(new Intent(this, SettingsActivity.class).putExtra(EXTRA_SCREEN, position));
    }
}
