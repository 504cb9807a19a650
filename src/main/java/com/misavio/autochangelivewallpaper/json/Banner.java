package com.misavio.autochangelivewallpaper.json;

/**
 * An app entry of the cross-promotion feed: an AppItem whose icon is also served at iconUrl.
 */
public class Banner extends AppItem {

    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
