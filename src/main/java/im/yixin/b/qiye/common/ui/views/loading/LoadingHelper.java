package im.yixin.b.qiye.common.ui.views.loading;

import android.view.View;

import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;

/**
 * The background of a list while and after it loads: the company watermark (see WaterMarkHelper).
 */
public class LoadingHelper {

    public static HttpTrans setLoading(View background, boolean fetch) {
        return WaterMarkHelper.updateWaterMark(background, fetch);
    }
}
