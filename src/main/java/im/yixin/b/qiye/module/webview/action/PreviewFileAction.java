/*
 * Handles a web page's request to open a file from a url, using the url, fileName, fileSize and
 * fileType params of the JS message. An empty url gets a parameter-error reply and nothing else
 * happens. Otherwise success is reported first, and then the file is opened. If the extension can
 * be previewed, it goes to the in-app preview screen; if not, an EmailAttachment pointing at a
 * local download path is built and handed to the attachment screen.
 */
package im.yixin.b.qiye.module.webview.action;

import android.text.TextUtils;

import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.common.util.storage.StorageHelper;
import im.yixin.b.qiye.common.util.codec.PasswordCodec;
import im.yixin.b.qiye.common.media.picker.activity.PreviewUrlOrFileActivity;
import im.yixin.b.qiye.module.webview.JSMessage;
import im.yixin.b.qiye.module.webview.JsonParseUtil;
import im.yixin.b.qiye.module.webview.YXWebViewFragment;
import im.yixin.b.qiye.module.work.email.attachment.AttachmentActivity;
import im.yixin.b.qiye.module.work.email.attachment.EmailAttachment;

import java.io.File;
import java.util.ArrayList;

/**
 * 预览webview附件
 */
public class PreviewFileAction extends JsAction {

    public PreviewFileAction(JSMessage jsMessage, YXWebViewFragment fragment) {
        super(jsMessage, fragment);
    }

    @Override
    public void excute() {
        // All four params are read up front but only url is checked, so fileName, fileSize and
        // fileType may hold whatever JsonParseUtil returns for missing keys.
        String url = JsonParseUtil.getStringFromJsonByKey(jsMessage.params, "url");
        String fileName = JsonParseUtil.getStringFromJsonByKey(jsMessage.params, "fileName");
        long fileSize = JsonParseUtil.getLongFromJsonByKey(jsMessage.params, "fileSize");
        String fileType = JsonParseUtil.getStringFromJsonByKey(jsMessage.params, "fileType");
        if (!isDataValid(url)) {
            callJs(getBaseJSON(JsonParseUtil.JsResponseType.PARAMERROR));
            return;
        }
        // Success is sent as soon as the url is non-empty, before and apart from opening any
        // screen, so a finishing or absent activity still leaves the page with a success reply.
        callJs(getBaseJSON(JsonParseUtil.JsResponseType.SUCCESS));

        // 可直接预览的类型走预览页，其他文件走附件页
        if (mActivity != null && !mActivity.isFinishing()) {
            // A dot is put in front of fileType before the check, so "pdf" is tested as ".pdf" and
            // an empty type as ".".
            if (FileSizeFormatter.isPreviewableExtension("." + fileType)) {
                // The preview screen takes a list and a start index; a one-element list with index
                // 0 shows just this url.
                ArrayList<String> list = new ArrayList<>(1);
                list.add(url);
                PreviewUrlOrFileActivity.start(mActivity, list, 0);
            }
            else {
                EmailAttachment attachment = new EmailAttachment();
                attachment.setUrl(url);
                attachment.setSize(fileSize);
                attachment.setDisplayName(fileName);
                // The local file name is built from the url, not from fileName, so the same url
                // always maps to the same download path; fileName is used only for display.
                String fileNameF = PasswordCodec.encodeName(url);
                String path = null;
                // Example: fileType "docx" gives <downloadDir>/<encoded>.docx, while an empty
                // fileType leaves the path without an extension; the two branches differ only in
                // that suffix.
                if (!TextUtils.isEmpty(fileType)) {
                    fileNameF += "." + fileType;
                    path = StorageHelper.getDownloadDir() +  File.separator + fileNameF;
                } else {
                    path = StorageHelper.getDownloadDir() + File.separator + fileNameF;
                }
                attachment.setPath(path);
                attachment.setExtension(fileType);
                AttachmentActivity.start(mActivity, attachment);
            }
        }
    }

    /**
     * Only a null or empty url fails; any other string passes, whatever its form.
     */
    private boolean isDataValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return true;
    }
}
