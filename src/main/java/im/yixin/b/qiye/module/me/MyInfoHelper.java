/*
 * Static helpers for the card screens. call and sendSms build dial and SMS intents and start them
 * through one private start method, which handles non-activity contexts and devices with no app to
 * take the intent. Replacing the head image takes two steps. uploadHeadImage sends the file to NOS
 * and then posts 2011 with the returned URL. onUserInfoUpdated, given the accepted request, copies
 * its non-null values into the cached contact and the contact table alike.
 */
package im.yixin.b.qiye.module.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.nos.NosService;

import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.req.UpdateUserInfoReqInfo;

import java.io.File;
import java.util.Collections;

/**
 * Helpers of the card screens: long text rows, calling or texting a number, replacing my head
 * image (upload, then 2011) and applying my own accepted profile change to the local contact.
 */
public class MyInfoHelper {

    /**
     * At most maxLines lines, ending in "…" when cut.
     */
    public static void limitLines(TextView textView, int maxLines) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void setupTextView(TextView textView, int maxLines) {
        limitLines(textView, maxLines);
    }

    public static void call(Context context, String number) {
        // A null or empty number starts nothing.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        start(context, intent);
    }

    public static void sendSms(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no dialer or messaging app
        }
    }

    /**
     * Uploads the picked image and sets it as my head (2011); the caller's screen hears the
     * 2011 reply. A failed upload ends the progress dialog with nothing sent.
     */
    public static void uploadHeadImage(Activity activity, String path) {
        // A missing path or file returns before the progress dialog opens, so no dialog is left to
        // dismiss.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        // On a successful upload this method does not dismiss the dialog; only the failure
        // callbacks do.
        DialogManager.showDialog(activity);
        // The file is sent with the image/jpeg type, and onSuccess receives the stored file's URL.
        NIMClient.getService(NosService.class).upload(new File(path), "image/jpeg").setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(String url) {
                // Only the icon is set on the request, so when the change is accepted,
                // onUserInfoUpdated changes only the icon.
                UpdateUserInfoReqInfo req = new UpdateUserInfoReqInfo();
                req.setIcon(url);
                FNHttpClient.updateUserInfo(req);
            }

            @Override
            public void onFailed(int code) {
                DialogManager.dismissDialog();
            }

            @Override
            public void onException(Throwable exception) {
                DialogManager.dismissDialog();
            }
        });
    }

    /**
     * My profile change was accepted (2011): the same values go into my cached and stored
     * contact.
     */
    public static void onUserInfoUpdated(UpdateUserInfoReqInfo req) {
        if (req == null) {
            return;
        }
        // Only my own contact is changed. If it is not in the cache, neither the cache nor the
        // table is touched.
        Contact contact = ContactsDataCache.getInstance().getContact(AppContextHolder.getUserId());
        if (contact == null) {
            return;
        }
        if (req.getName() != null) {
            contact.setName(req.getName());
        }
        if (req.getPosition() != null) {
            contact.setPosition(req.getPosition());
        }
        if (req.getMobile() != null) {
            contact.setMobile(req.getMobile());
        }
        if (req.getSex() != null) {
            contact.setSex(req.getSex());
        }
        if (req.getSignature() != null) {
            contact.setSign(req.getSignature());
        }
        if (req.getIcon() != null) {
            contact.setIcon(req.getIcon());
        }
        // A company-defined field is merged into the contact's ext JSON under its name, keeping
        // the other keys. For example, ext {"a":"1"} with name b and value "2" ends up holding
        // both a and b.
        if (!TextUtils.isEmpty(req.getExtName())) {
            JSONObject ext = TextUtils.isEmpty(contact.getExtField()) ? new JSONObject()
                    : JSONObject.parseObject(contact.getExtField());
            ext.put(req.getExtName(), req.getExtValue());
            contact.setExtField(ext.toJSONString());
        }
        // The cache is updated first, then the same contact is written to the database table.
        ContactsDataCache.getInstance().addOrUpdateContact(contact);
        ContactTableHelper.insertOrUpdate(Collections.singletonList(contact));
    }
}
