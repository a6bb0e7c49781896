/*
 * Helpers for the contact selector: a softly held result intent with null-tolerant typed readers,
 * confirm and permission dialogs, a contact-permission test, and expansion of selected departments
 * into individual contacts. The result intent is stored by setResultIntent, as
 * showConfirmSendDialog does on OK. The getters return a non-null list, which is empty when the
 * intent is gone or lacks the key. buildContactsFromDepartments walks the cached department tree
 * recursively, skips hidden nodes, resolves each person through ContactsDataCache and applies the
 * three filters from SelectorParams.
 */
package im.yixin.contact.qiye.module.selector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import im.yixin.b.qiye.common.permision.PermisionActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.EasyAlertDialog;
import im.yixin.b.qiye.common.util.system.VersionUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartNumberContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.model.SpecialContactsContact;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.tree.Node;
import im.yixin.qiye.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SelectorUtils {
    
    /**
     * A SoftReference, so the garbage collector may drop the intent under memory pressure; every
     * reader treats a cleared reference the same as no result.
     */
    private static SoftReference<Intent> resultIntent;
    public static void setResultIntent(Intent intent) {
        resultIntent = new SoftReference<>(intent);
    }
    
    /**
     * Returns a fresh empty Intent when nothing is stored or the reference was cleared, so callers
     * never get null. Writing to that fresh intent does not store it.
     */
    public static Intent getResultIntent() {
        if (resultIntent == null || resultIntent.get() == null) {
            return new Intent();
        }
        return resultIntent.get();
    }
    
    public static ArrayList<String> getResultDataIds() {
        return getResultStringList("RESULT_DATA_ID");
    }
    
    @SuppressWarnings("unchecked")
    public static ArrayList<ExternContact> getResultExternalContacts() {
        if (resultIntent == null) {
            return new ArrayList<>();
        }
        Intent intent = resultIntent.get();
        if (intent == null) {
            return new ArrayList<>();
        }
        // Unchecked cast; a missing extra gives an empty list rather than null.
        ArrayList<ExternContact> list = (ArrayList<ExternContact>) intent.getSerializableExtra("RESULT_DATA_EXTERNAL_CONTACTS");
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<PhoneContact> getResultPhoneContacts() {
        if (resultIntent == null) {
            return new ArrayList<>();
        }
        Intent intent = resultIntent.get();
        if (intent == null) {
            return new ArrayList<>();
        }
        ArrayList<PhoneContact> list = (ArrayList<PhoneContact>) intent.getSerializableExtra("RESULT_DATA_PHONE");
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static ArrayList<String> getResultNames() {
        return getResultStringList("RESULT_DATA_NAME");
    }
    
    public static ArrayList<Integer> getResultTypes() {
        if (resultIntent == null) {
            return new ArrayList<>();
        }
        Intent intent = resultIntent.get();
        if (intent == null) {
            return new ArrayList<>();
        }
        ArrayList<Integer> list = intent.getIntegerArrayListExtra("RESULT_DATA_TYPE");
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
    
    /**
     * Shared reader for string-list extras. It returns an empty list when no intent is stored,
     * when the soft reference was cleared, or when the key is absent.
     */
    public static ArrayList<String> getResultStringList(String key) {
        if (resultIntent == null) {
            return new ArrayList<>();
        }
        Intent intent = resultIntent.get();
        if (intent == null) {
            return new ArrayList<>();
        }
        ArrayList<String> list = intent.getStringArrayListExtra(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void showConfirmSendDialog(final Activity activity, String message, int personCount, final Intent data) {
        createConfirmDialog(activity,
                        AppContextHolder.getString(R.string.confirm_send_to),
                        message,
                        personCount,
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void doOkAction() {
                                // The real data goes into the static holder, while the activity
                                // result carries an empty Intent. Receivers must read through
                                // getResultIntent or the typed getters, not through the returned
                                // intent.
                                setResultIntent(data);
                                activity.setResult(Activity.RESULT_OK, new Intent());
                                activity.finish();
                            }

                            @Override
                            public void doCancelAction() {
                            }
                        }).show();
    }

    /**
     * 构建确认发送对话框，消息显示不下时人数单独显示
     */
    public static EasyAlertDialog createConfirmDialog(final Context context, final CharSequence title, final CharSequence message, final int personCount, boolean flag, final ConfirmDialog.ConfirmDialogListener callback) {
        // The person-count handling runs in onCreate, after the base dialog is created.
        final EasyAlertDialog dialog = new EasyAlertDialog(context, R.layout.transfer_confirm_layout, R.style.dialog_default_style) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // A count of exactly 1 returns early and adds no count suffix.
                if (personCount == 1) {
                    return;
                }
                // For example, the message "Send to A, B" with 3 people becomes "Send to A,
                // B(3人)".
                final String text = message + "(" + personCount + "人)";
                final TextView view = (TextView) findViewById(R.id.easy_dialog_message_text_view);
                final TextView countView = (TextView) findViewById(R.id.person_count);
                view.setText(text);
                // Width of the full text under the view's paint, measured once before layout and
                // compared with the laid-out width below.
                float textWidth = view.getPaint().measureText(text);
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // If the view is no wider than the text, the combined text is treated as
                        // not fitting: the count moves to its own view and the message is shown
                        // alone. Otherwise the combined text stays and countView is hidden. The
                        // listener is never removed, so this runs on every layout pass.
                        if (view.getMeasuredWidth() <= textWidth) {
                            countView.setText("(" + personCount + "人)");
                            countView.setVisibility(View.VISIBLE);
                            view.setText(message);
                        } else {
                            countView.setVisibility(View.GONE);
                            view.setText(text);
                        }

                    }

                });
            }
        };

        // Both buttons dismiss the dialog before invoking the callback, so callback code runs with
        // the dialog already closed.
        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.doOkAction();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.doCancelAction();
            }
        };

        // An empty or null title or message hides its view instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            dialog.setTitleVisible(false);
        } else {
            dialog.setTitle(title);
        }

        if (TextUtils.isEmpty(message)) {
            dialog.setMessageVisible(false);
        } else {
            dialog.setMessage(message);
        }

        dialog.addPositiveButton(context.getString(R.string.ok), confirmListener);

        dialog.addNegativeButton(context.getString(R.string.cancel), cancelListener);

        // flag maps to setCancelable; showConfirmSendDialog passes true.
        dialog.setCancelable(flag);

        return dialog;
    }
    
    /**
     * 显示请求读取通讯录权限的对话框
     */
    public static void showReadContactDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.request_read_contact_dialog);
        // Not cancelable, so the back key does not close the dialog and the user must pick one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        dialog.findViewById(R.id.btn_no_open).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 不打开通讯录
                        dialog.dismiss();
                    }
                }
        );
        dialog.findViewById(R.id.btn_open).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String perm = Manifest.permission.READ_CONTACTS;
                        // Delegates the READ_CONTACTS request to PermisionActivity under request
                        // code 107.
                        PermisionActivity.start(activity, perm, 107);
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }
    
    /**
     * Requires VersionUtil.isCompatible to accept M, READ_CONTACTS to be not granted, and the
     * permission not to be both denied and without rationale. Since checkSelfPermission reports
     * only granted or denied, this reduces to denied plus shouldShowRequestPermissionRationale
     * being true. That rationale call returns false before the first request and after "don't ask
     * again", so both of those cases give false.
     */
    public static boolean shouldRequestContactPermission(final Activity activity) {
        return VersionUtil.isCompatible(Build.VERSION_CODES.M)
                && (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                && !(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS));
    }

    /**
     * Every element of result must be a DepartmentContact, or the cast throws. Departments missing
     * from ContactTreeCache, or with current visibility 0, are skipped. A person found under two
     * selected departments is added once for each, because nothing removes duplicates.
     */
    public static List<ContactsContact> buildContactsFromDepartments(List<IContact> result, SelectorParams params) {
        List<ContactsContact> contacts = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            DepartmentContact departmentContact = (DepartmentContact) result.get(i);
            Node departNode = ContactTreeCache.getInstance().getNode(departmentContact.getContactId());
            if (departNode != null && departNode.getCurrentVisible() != 0) {
                collectContacts(departNode, contacts, params);
            }
        }
        return contacts;
    }

    /**
     * Depth-first walk. Node type 1 is a sub-department and is recursed into when currently
     * visible. Every other type is a person: type 2 is looked up as an active contact and the rest
     * as not-active contacts.
     */
    private static void collectContacts(Node departNode, List<ContactsContact> contacts, SelectorParams params) {
        List<Node> nodes = departNode.getChildNodes();
        if (nodes == null) {
            return;
        }

        ContactsContact contact;
        ContactItem item;
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            if (node.getType() == 1) {
                if (node.getCurrentVisible() != 0) {
                    collectContacts(node, contacts, params);
                }
            } else {
                // A person is skipped only when both the parent department's visibility and the
                // person's current visibility are 0; if either is nonzero the person is kept.
                if (departNode.getVisible() == 0 && node.getCurrentVisible() == 0) {
                    continue;
                }
                Contact contactModel = null;
                if (node.getType() == 2) {
                    contactModel = ContactsDataCache.getInstance().getContact(node.getId());
                } else {
                    contactModel = ContactsDataCache.getInstance().getNotActiveContact(node.getId());
                }

                if (contactModel == null) {
                    continue;
                }

                // Mode 65543 wraps each person as DepartNumberContactsContact and every other mode
                // uses a plain ContactsContact. The ContactItem with type 1 exists only so the
                // filters can be applied.
                if (params.type == 65543) {
                    contact = new DepartNumberContactsContact(contactModel);

                } else {
                    contact = new ContactsContact(contactModel);
                }

                item = new ContactItem(contact, 1);
                // Runs before the filters, so the placeholder can be added even when this person
                // is then filtered out.
                addSpecialContactIfNeeded(contacts, params, contactModel);

                // The three filters are checked in order and null filters are ignored; any filter
                // returning true drops the person.
                if (params.itemFilter != null && params.itemFilter.filter(item)) {
                    continue;
                }
                if (params.itemSelectedDisabledFilter != null && params.itemSelectedDisabledFilter.filter(item)) {
                    continue;
                }
                if (params.itemNotSelectDisableFilter != null && params.itemNotSelectDisableFilter.filter(item)) {
                    continue;
                }
                contacts.add(contact);
            }
        }
    }

    /**
     * Acts only in mode 65543. A contact with a non-empty bound mobile and country code "86" needs
     * nothing. Otherwise one SpecialContactsContact is inserted at index 0, and the index-0 check
     * stops it from being inserted twice.
     */
    private static void addSpecialContactIfNeeded(List<ContactsContact> contacts, SelectorParams params, Contact contactModel) {
        if (params.type == 65543) {
            if (!TextUtils.isEmpty(contactModel.getBindMobile()) && "86".equals(contactModel.getCountryCode())) {
                return;
            }
            if (contacts.size() > 0 && contacts.get(0) instanceof SpecialContactsContact) {
                return;
            }
            contacts.add(0, new SpecialContactsContact());
        }
    }

}
