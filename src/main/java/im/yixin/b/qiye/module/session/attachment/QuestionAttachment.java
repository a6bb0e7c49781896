/*
 * A questionnaire card: five string fields plus a list of form summary lines, all stored under
 * keys of the same names. parseData reads the strings and then hands the same data to readForm for
 * the list, and packData writes the list back under form. The list is kept non-null by its initial
 * value, setForm and readForm.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * A questionnaire card: its titles, the form summary lines and the page it opens.
 */
public class QuestionAttachment extends CustomMsgAttachment {

    private String appId;
    private String title;
    private String headTitle;
    private String mobileUrl;
    private String url;
    /**
     * getForm returns this list itself, so a caller's changes to it show up in the next packData.
     */
    private List<String> form = new ArrayList<>();

    public QuestionAttachment() {
        super(CustomAttachmentParser.TYPE_QUESTION);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void parseData(JSONObject data) {
        appId = data.getString("appId");
        title = data.getString("title");
        headTitle = data.getString("headTitle");
        mobileUrl = data.getString("mobileUrl");
        url = data.getString("url");
        // Runs after the string fields; readForm replaces the list, so lines from an earlier parse
        // never pile up.
        readForm(data);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("appId", appId);
        data.put("title", title);
        data.put("headTitle", headTitle);
        data.put("mobileUrl", mobileUrl);
        data.put("url", url);
        data.put("form", form);
        return data;
    }

    public List<String> getForm() {
        return form;
    }

    public void setForm(List<String> form) {
        this.form = form == null ? new ArrayList<String>() : form;
    }

    /**
     * The form summary lines come with the rest of the fields.
     */
    public void readForm(JSONObject data) {
        form = new ArrayList<>();
        // A missing form key leaves the list empty; otherwise each element is taken in order
        // through getString.
        JSONArray array = data.getJSONArray("form");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                form.add(array.getString(i));
            }
        }
    }
}
