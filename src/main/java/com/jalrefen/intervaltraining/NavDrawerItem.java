/*
 * Holds a drawer entry's title and icon resource id.
 */
package com.jalrefen.intervaltraining;

public class NavDrawerItem {
    String title;
    int iconId;
}
