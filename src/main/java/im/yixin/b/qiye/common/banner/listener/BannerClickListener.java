/*
 * Receives taps on a banner picture.
 */
package im.yixin.b.qiye.common.banner.listener;

public interface BannerClickListener {

    /**
     * position counts from 1.
     */
    void OnBannerClick(int position);
}
