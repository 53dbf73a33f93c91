/*
 * Stand-in for a class of Android SDK 36 that android-all 35 lacks and that Robolectric 4.18.1's
 * WallpaperManager shadow names: empty, so that WallpaperManager loads under Robolectric.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
