/*
 * Static typefaces shared by the drawer and item list adapters.
 */
package com.valrorel.aartibhajanchalisa;

import android.graphics.Typeface;

public class Fonts {
  public static Typeface captionFont;
  public static Typeface drawerFont;
  public static boolean fontsLoaded = false;
}
