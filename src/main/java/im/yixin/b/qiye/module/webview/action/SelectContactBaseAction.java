/*
 * Turns the member selector's result into the answer for the page's pending call. A subclass sets
 * the flags and the request code before the selector opens; JsActionManager matches requsetCode to
 * hand the activity result to this action. handleDefaultResult then reads the result intent that
 * SelectorUtils holds, builds one entry per distinct contact, records them in mSelctedSet and
 * mSelectedAccounts, and sends the answer through callJs.
 */
package im.yixin.b.qiye.module.webview.action;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.webview.JSMessage;
import im.yixin.b.qiye.module.webview.JsonParseUtil;
import im.yixin.b.qiye.module.webview.Validation.JssdkSecurity;
import im.yixin.b.qiye.module.webview.YXWebViewFragment;
import im.yixin.contact.qiye.module.selector.SelectorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared part of the page's member selectors: it reads the selector result and answers the page
 * with the chosen people (and departments when asked).
 */
public abstract class SelectContactBaseAction extends JsAction {

    /** Contact type of a department in the selector result. */
    private static final int TYPE_DEPARTMENT = 7;

    /**
     * When true, each contact also gets "email", taken from the same index of the result's emails
     * list.
     */
    protected boolean mHasEmail;
    /**
     * When true, ids go to the page as they are; otherwise they go through
     * JssdkSecurity.encryptUid.
     */
    protected boolean mDisableEncrypt;
    /**
     * When true, the answer also carries "departments".
     */
    protected boolean mContainDepId;
    /**
     * JsActionManager gives this action only the activity result whose request code equals this
     * value.
     */
    protected int requsetCode;
    /**
     * Encoded ids of the last answer; cleared at the start of each handleDefaultResult and used
     * there to drop repeats.
     */
    protected Set<String> mSelctedSet = new HashSet<>();
    protected JSONArray mSelectedAccounts = new JSONArray();

    public SelectContactBaseAction(JSMessage jsMessage, YXWebViewFragment fragment) {
        super(jsMessage, fragment);
    }

    /**
     * A null or empty icon becomes "", so headImg is never null.
     */
    public static String getDefalutIcon(String icon) {
        return TextUtils.isEmpty(icon) ? "" : icon;
    }

    protected String encodeId(String id) {
        return mDisableEncrypt ? id : JssdkSecurity.encryptUid(id);
    }

    /**
     * The selector lists ids, names and types side by side; the name of one id is the name at
     * the same index.
     */
    protected String getResultName(String id) {
        ArrayList<String> ids = SelectorUtils.getResultDataIds();
        ArrayList<String> names = SelectorUtils.getResultNames();
        // indexOf takes the first match; an id that is missing, or an index past the end of the
        // names, gives "". Example: ids [a, b] and names [A] give "" for b, since index 1 is not
        // below size 1.
        int index = ids.indexOf(id);
        return index >= 0 && index < names.size() ? names.get(index) : "";
    }

    /**
     * Puts the chosen departments under "departments" as {id, name}.
     */
    public void readDepartmentFromIntent(JSONObject data, Intent intent) {
        ArrayList<String> ids = intent.getStringArrayListExtra("RESULT_DATA_ID");
        ArrayList<String> names = intent.getStringArrayListExtra("RESULT_DATA_NAME");
        ArrayList<Integer> types = intent.getIntegerArrayListExtra("RESULT_DATA_TYPE");
        JSONArray departments = new JSONArray();
        if (ids != null && types != null) {
            // Stops at the shorter of ids and types; when names is shorter, the department still
            // goes out, with an empty name.
            for (int i = 0; i < ids.size() && i < types.size(); i++) {
                // The null check keeps a null Integer from being unboxed for the comparison.
                if (types.get(i) != null && types.get(i) == TYPE_DEPARTMENT) {
                    JSONObject dep = new JSONObject();
                    dep.put("id", encodeId(ids.get(i)));
                    dep.put("name", names != null && i < names.size() ? names.get(i) : "");
                    departments.add(dep);
                }
            }
        }
        // Always set when called, so the page gets an empty array when no department was chosen.
        data.put("departments", departments);
    }

    /**
     * Answers with {code, message, data: {contacts: [{id, name, headImg[, email]}][, departments]}}.
     */
    public void handleDefaultResult() {
        // Reads the result kept by SelectorUtils, not the intent passed to onActivityResult.
        Intent intent = SelectorUtils.getResultIntent();
        ArrayList<String> guids = intent.getStringArrayListExtra("guids");
        ArrayList<String> icons = intent.getStringArrayListExtra("icons");
        ArrayList<String> emails = intent.getStringArrayListExtra("emails");
        mSelctedSet.clear();
        JSONArray contacts = new JSONArray();
        if (guids != null) {
            for (int i = 0; i < guids.size(); i++) {
                String id = encodeId(guids.get(i));
                // Repeats are found by the encoded id. Example: guids [u1, u2, u1] give two
                // contacts, built from indexes 0 and 1; the icon and email at index 2 are not
                // read.
                if (!mSelctedSet.add(id)) {
                    continue;
                }
                JSONObject obj = new JSONObject();
                obj.put("id", id);
                // The name is looked up with the raw guid, because the selector's ids are not
                // encoded.
                obj.put("name", getResultName(guids.get(i)));
                obj.put("headImg", getDefalutIcon(icons != null && i < icons.size() ? icons.get(i) : null));
                if (mHasEmail && emails != null && i < emails.size()) {
                    obj.put("email", emails.get(i));
                }
                contacts.add(obj);
            }
        }
        mSelectedAccounts = contacts;
        JSONObject data = new JSONObject();
        data.put("contacts", contacts);
        if (mContainDepId) {
            readDepartmentFromIntent(data, intent);
        }
        JSONObject json = getBaseJSON(JsonParseUtil.JsResponseType.SUCCESS);
        json.put(JsonParseUtil.JsonKey.DATA, data);
        callJs(json);
    }
}
