/*
 * Stand-in for the ad-banner SDK (smapps), which is not available here: the callback that the SDK
 * calls when a banner is acted on or closed.
 */
package smapps;

public interface BannerListener {

    void onMenuAction(int type);
}
