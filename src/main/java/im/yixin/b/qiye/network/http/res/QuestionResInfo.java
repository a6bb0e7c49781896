/*
 * Holds two strings, createPage and createPageMobile, stored and returned unchanged; choosing
 * which one to use is left to the caller.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

public class QuestionResInfo implements Serializable {
    private String createPage;
    private String createPageMobile;

    public String getCreatePage() {
        return createPage;
    }

    public void setCreatePage(String createPage) {
        this.createPage = createPage;
    }

    public String getCreatePageMobile() {
        return createPageMobile;
    }

    public void setCreatePageMobile(String createPageMobile) {
        this.createPageMobile = createPageMobile;
    }
}
