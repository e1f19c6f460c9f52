/*
 * Builds the drawer's list from three parallel arrays indexed by row position, and on a tap closes
 * the drawer and starts the screen class at that same position. onCreateView makes the rows and
 * their click handling. setUp, called by the host activity with the drawer and toolbar, stores the
 * DrawerLayout and the drawer's container view that the click handler needs, and links the
 * toolbar's toggle to the drawer. A tap before setUp has run would find drawerLayout still null.
 */
package com.jalrefen.intervaltraining;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The navigation drawer: one row for each of the Participants, History and Settings screens.
 */
public class NavigationDrawerFragment extends Fragment {
    /**
     * TITLES, ICONS and SCREENS share indices: row i shows TITLES[i] with ICONS[i] and opens
     * SCREENS[i], so an entry added to one array must be added to all three at the same place.
     */
    private static final String[] TITLES = {"Participants", "History", "Settings"};
    private static final int[] ICONS = {R.drawable.ic_participants, R.drawable.ic_history, R.drawable.ic_settings};
    private static final Class<?>[] SCREENS = {ViewParticipantActivity.class, ViewHistoryActivity.class, SettingActivity.class};

    private DrawerLayout drawerLayout;
    private View containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        final NavDrawerItem[] items = new NavDrawerItem[TITLES.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new NavDrawerItem();
            items[i].title = TITLES[i];
            items[i].iconId = ICONS[i];
        }

        // ArrayAdapter's own row text would come from the item's toString, so getView overwrites
        // it with the title and puts the icon on the left of the row.
        list.setAdapter(new ArrayAdapter<NavDrawerItem>(getActivity(), R.layout.nav_drawer_row, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(items[position].title);
                row.setCompoundDrawablesWithIntrinsicBounds(items[position].iconId, 0, 0, 0);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(containerView);
                startActivity(new Intent(getActivity(), SCREENS[position]));
            }
        });
        return list;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        containerView = getActivity().findViewById(fragmentId);

        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted rather than called, so it runs after the work already queued on the
        // drawer's message queue, and the toolbar icon then matches the drawer's state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
