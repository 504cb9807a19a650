/*
 * A titled group of banners. MainActivity orders its tabs by matching section titles and takes the
 * banners of the section titled "BANNERS". The banner list starts empty, and setBanners replaces
 * it.
 */
package com.misavio.autochangelivewallpaper.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Section {

  private ArrayList<Banner> banners = new ArrayList<Banner>();
  private String title;
  private Map<String, Object> extras = new HashMap<String, Object>();

  public ArrayList<Banner> getBanners() {
      return banners;
  }
  public void setTitle(String title) {
      this.title = title;
 }
  public void setBanners(ArrayList<Banner> banners) {
      this.banners = banners;
  }
  public String getTitle() {
	  return title;
  }
}
