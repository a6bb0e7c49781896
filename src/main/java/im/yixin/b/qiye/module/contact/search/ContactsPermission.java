/*
 * Checks at runtime whether the app holds READ_CONTACTS, using the application context. The
 * compose search calls it before reading the phone book.
 */
package im.yixin.b.qiye.module.contact.search;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import im.yixin.b.qiye.model.app.AppContextHolder;

public class ContactsPermission {
    /**
     * 判断是否有读取联系人的权限
     */
    public static boolean hasReadContactsPermission() {
        return ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
