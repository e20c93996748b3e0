// Stand-in for the maker's preload library (cn.drabevex.android.preload): one item the splash preloads.
package cn.drabevex.android.preload;

/**
 * An item delivered to EasySplashActivity.onPreloadFinish. The app reads none of its fields.
 */
public class Preload {
}
