/*
 * Puts the file's name, url and size into a JSON body and sends it as command 907 under action
 * 2201. Only the reply's code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Records a file the user uploaded to storage.
 */
public class UploadNosRecordTrans extends FNHttpsJsonTrans {

    public UploadNosRecordTrans(String name, String url, long size) {
        super(2201, 907, new JSONObject()
                .fluentPut("name", name)
                .fluentPut("url", url)
                .fluentPut("size", size), NoResInfo.class);
    }
}
