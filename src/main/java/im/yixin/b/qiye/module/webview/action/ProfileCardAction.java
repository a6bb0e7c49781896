/*
 * Opens a contact's profile card for the "openid" a web page sends, and reports the outcome
 * through callJs. Unless disableEncrypt is 1, the id is first decrypted. The result is then
 * checked against the current user's guid and looked up in the local contact table. Every path
 * ends in exactly one reply: parameter error, failure with a message text, or success once the
 * card activity has been started.
 */
package im.yixin.b.qiye.module.webview.action;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.webview.JSMessage;
import im.yixin.b.qiye.module.webview.JsonParseUtil;
import im.yixin.b.qiye.module.webview.Validation.JssdkSecurity;
import im.yixin.b.qiye.module.webview.YXWebViewFragment;
import im.yixin.qiye.R;

/**
 * 查看名片
 */
public class ProfileCardAction extends JsAction{

    public ProfileCardAction(JSMessage jsMessage, YXWebViewFragment fragment) {
        super(jsMessage, fragment);
    }

    @Override
    public void excute() {
        String openId = JsonParseUtil.getStringFromJsonByKey(jsMessage.params, "openid");
        // Only the value 1 turns decryption off; any other value, including the default for a
        // missing key, keeps it on.
        int isNoEncrypt = JsonParseUtil.getIntFromJsonByKey(jsMessage.params, "disableEncrypt");
        boolean disableEncrypt = (isNoEncrypt == 1);

        if (StringUtils.isEmpty(openId)) {
            callJs(getBaseJSON(JsonParseUtil.JsResponseType.PARAMERROR));
        } else {

            if (!disableEncrypt) {
                //对openId进行解密得到用户Id
                openId = JssdkSecurity.decryptOpenid(openId);
            }
            // 跳转到ProfileCardActivity
            if (!StringUtils.isEmpty(openId)) {
                // The decrypted or raw id is treated as a guid; asking for the current user's own
                // card gets a failure reply with a message instead of opening the card.
                if (openId.equals(AppContextHolder.getSelfGuid())) {
                    JSONObject json = getBaseJSON(JsonParseUtil.JsResponseType.FAILURE);
                    json.put("data", AppContextHolder.getString(R.string.auto_gen_stringid387));
                    callJs(json);
                }
                else {
                    // A contact with a userId is opened by userId with the flag true; otherwise it
                    // falls back to its contactId with false. Success is replied only after the
                    // start call.
                    Contact contact = ContactTableHelper.getContactByGuid(openId);
                    if (contact != null) {
                        if (!StringUtils.isEmpty(contact.getUserId())) {
                            ProfileCardActivity.start(mActivity, contact.getUserId(), true, true);
                        }
                        else {
                            ProfileCardActivity.start(mActivity, contact.getContactId(), false, true);
                        }
                        callJs(getBaseJSON(JsonParseUtil.JsResponseType.SUCCESS));
                    }
                    else {
                        // A guid with no local contact row gets the same reply as an id that came
                        // out empty.
                        findNonContact();
                    }
                }

            }
            else {
                // Reached when the id is empty after the optional decryption step, even though the
                // raw openid was not empty.
                findNonContact();
            }
        }
    }

    /**
     * 非通讯录联系人提示
     */
    private void findNonContact() {
        // The failure reply carries a localized message string under "data" for the page to show.
        JSONObject json = getBaseJSON(JsonParseUtil.JsResponseType.FAILURE);
        json.put("data",AppContextHolder.getString(R.string.auto_gen_stringid386));
        callJs(json);
    }


}
