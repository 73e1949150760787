package com.valrorel.aartibhajanchalisa;

/**
 * Represents a left side drawer item as displayed by {@link DrawerAdapter} within its parent {@link ListView}.
 */
public class DrawerItem {
  public int iconRes;
  public String name;
  /**
   * iconRes is a drawable resource id that DrawerAdapter passes to setImageResource.
   */
  public DrawerItem(int iconRes, String name) {
    super();
    this.iconRes = iconRes;
    this.name = name;
  }
}
