package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Updates a personal extern contact; the answer is its text.
 */
public class UpdateByPersonalIdTrans extends FNHttpsJsonTrans {

    public UpdateByPersonalIdTrans(ExternContact param) {
        super(2195, 474, param, null);
    }
}
