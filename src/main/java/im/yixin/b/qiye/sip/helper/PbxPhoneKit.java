/*
 * Normalises dialled or stored numbers by stripping or rewriting "-" separators and by replacing a
 * leading 0 with an 86 prefix. externalMatch runs convertPbxPhone on a number and looks it up
 * first among external contacts. If that gives no name and read-contacts permission is granted, it
 * looks in the phone's own contacts, returning a display name or null.
 */
package im.yixin.b.qiye.sip.helper;

import android.text.TextUtils;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.PhoneContactsDataCache;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.search.ContactsPermission;

public class PbxPhoneKit {

    /**
     * 特殊分机号在机器中存在形式
     * @param pbxPhone 分机号
     */
    public static String convertPbxPhone(String pbxPhone) {
        // A null argument throws here, so callers must pass a number.
        String[] results = pbxPhone.split("-");
        // Only with three or more parts is the first part dropped and replaced by "0":
        // "1-571-8888" becomes "05718888". With two parts or no dash the input is returned
        // unchanged.
        if (results.length > 2) {
            StringBuilder sb = new StringBuilder();
            sb.append(0);
            for (int i = 1; i < results.length; i++) {
                sb.append(results[i]);
            }
            return sb.toString();
        }
        return pbxPhone;
    }

    /**
     * 用户侧可能会添加间隔号，我们只需要纯数字构成分机号即可
     */
    public static String obtainPbxPhone(String orgContent) {
        // 先去掉"-"
        String[] results = orgContent.split("-");
        // Any dash makes the parts join with no separator: "571-8888" becomes "5718888".
        if (results.length >= 2) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < results.length; i++) {
                sb.append(results[i]);
            }
            return sb.toString();
        }
        return orgContent;
    }

    /**
     * 外部号码匹配的另一种形式
     */
    public static String convertMatch(String orgContent) {
        String altNumber = orgContent;

        // 匹配的时候，把所有的"-"去掉
        altNumber = altNumber.replace("-", "");

        // 以0开头时，去掉0并加上86前缀
        if (!TextUtils.isEmpty(altNumber)) {
            // Example: "0571-8888" loses its dash to become "05718888", then its leading 0 is
            // replaced, giving "865718888".
            String c = altNumber.substring(0, 1);
            if (TextUtils.equals(c, "0")) {
                String subcontent = altNumber.substring(1);
                altNumber = new StringBuffer()
                        .append("86")
                        .append(subcontent)
                        .toString();
            }
        }

        return altNumber;
    }

    /**
     * 用输入的号码完成外部联系人匹配
     */
    public static String externalMatch(String phone) {
        phone = convertPbxPhone(phone);
        ExternContact externContact = ContactsDataCache.getInstance().findExternContactByNum(phone);
        String displayName = null;

        if (externContact != null) {
            displayName = externContact.getName();
        }

        // The phone-contact lookup also runs when an external contact is found but its name is
        // empty.
        if (TextUtils.isEmpty(displayName)) {
            // 再从本地通讯录查找
            boolean phonePermission = ContactsPermission.hasReadContactsPermission();
            if (phonePermission) {
                PhoneContact phoneContact = PhoneContactsDataCache
                        .getInstance().getPhoneContactByNum(phone);
                if (phoneContact != null) {
                    displayName = phoneContact.getDisplayName();
                }
            }

        }

        // Null when neither source yields a name.
        return displayName;
    }

    /**
     * 以057开头且长度大于4的号码，去掉首位的0并加上86前缀
     */
    public static String convert0523NumtoPbxUse(String mobile) {
        if (TextUtils.isEmpty(mobile)){
            return mobile;
        }

        // Example: "05718888" becomes "865718888", while "0578" is kept as it is because the
        // length must exceed 4.
        if (mobile.startsWith("057") && mobile.length() > 4) {
            mobile = "86" + mobile.substring(1);
        }

        return mobile;
    }
}
