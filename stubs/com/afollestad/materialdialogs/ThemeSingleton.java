/*
 * Stand-in for material-dialogs' ThemeSingleton (com.afollestad:material-dialogs): the button
 * colours that MaterialDialog applies when it shows; 0 leaves a button's colour as it is.
 */
package com.afollestad.materialdialogs;

public class ThemeSingleton {
    private static ThemeSingleton instance;

    public int positiveColor;
    public int neutralColor;
    public int negativeColor;

    public static ThemeSingleton get() {
        if (instance == null) {
            instance = new ThemeSingleton();
        }
        return instance;
    }
}
