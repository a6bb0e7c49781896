/*
 * Builds the call-option menu for an external contact and opens the system dialer for a number;
 * both read strings or start activities through the application context from AppContextHolder.
 */
package im.yixin.b.qiye.sip.helper;

import android.content.Intent;
import android.net.Uri;

import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.qiye.R;

/**
 * 拨号中
 */

public class DialogHelper {

    /**
     * 建立拨打电话弹框
     */
    public static CallDialogFragment.CallMenu buildDialogEntity(ExternContact contact) {
        String contactNum = contact.getMobile();
        // The title shows the name and mobile. Both items, business call and ordinary call, carry
        // the same mobile in extra, so the number is available whichever item is picked.
        CallDialogFragment.CallMenu menu = new CallDialogFragment.CallMenu();

        menu.title = "呼叫：" + contact.getName() + "(" + contactNum + ")";

        CallDialogFragment.MenuItem2 item = new CallDialogFragment.MenuItem2();
        item.label = AppContextHolder.getContext().getString(R.string.business_call);
        item.iconRes = R.drawable.ic_business_call_blue;
        item.extra = contactNum;
        menu.items.add(item);

        item = new CallDialogFragment.MenuItem2();
        item.label = AppContextHolder.getContext().getString(R.string.ordinary_call);
        item.iconRes = R.drawable.ic_ordinary_call_blue;
        item.extra = contactNum;
        menu.items.add(item);

        return menu;
    }

    public static void goCallPhone(String numberText) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.parse("tel:" + numberText);
        intent.setData(data);
        AppContextHolder.getContext().startActivity(intent);
    }
}
