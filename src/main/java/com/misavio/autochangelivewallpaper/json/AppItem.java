/*
 * One app's listing held as plain strings: name, category, downloads, package name, rating and
 * icon. The setters are filled from the "tools" arrays that AppListFragment and MainActivity
 * parse, and the list adapter reads the values back. It is Serializable so AppListFragment can
 * keep the featured app in its argument Bundle.
 */
package com.misavio.autochangelivewallpaper.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppItem implements Serializable {

  private String name;
  private String category;
  private String downloads;
  private String packageName;
  private String rating;
  /**
   * Name of a drawable resource in this app's package, not a path. AppListAdapter trims it and
   * looks the drawable up by that name.
   */
  private String icon;
  private Map<String, Object> extras = new HashMap<String, Object>();

  public String getName() {
      return name;
  }

  public void setName(String name) {
      this.name = name;
  }

  public String getPackageName() {
      return packageName;
  }

  public String getCategory() {
      return category;
  }

  public void setCategory(String category) {
      this.category = category;
  }

  public String getDownloads() {
      return downloads;
  }

  public void setPackageName(String packageName) {
      this.packageName = packageName;
  }

  public String getRating() {
      return rating;
  }

  public void setDownloads(String downloads) {
      this.downloads = downloads;
  }

  public String getIcon() {
      return icon;
  }

  public void setRating(String rating) {
      this.rating = rating;
  }

  public void setIcon(String icon) {
      this.icon = icon;
  }
}
