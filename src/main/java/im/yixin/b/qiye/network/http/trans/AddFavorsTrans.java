package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.b.qiye.network.http.res.FavorListResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Keeps messages as favourites; the answer lists the favourites as the server now holds them.
 */
public class AddFavorsTrans extends FNHttpsJsonTrans {

    public AddFavorsTrans(List<FavorModel> favors) {
        super(2088, 438, new JSONObject().fluentPut("favors", favors), FavorListResInfo.class);
    }
}
