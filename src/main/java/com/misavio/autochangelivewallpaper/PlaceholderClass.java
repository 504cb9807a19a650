/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.misavio.autochangelivewallpaper;

public class PlaceholderClass {
}
