/*
 * Shows a file message as an icon chosen from the display name, the name itself, and a status line
 * built from the formatted size and, for incoming files, the download state, with a progress bar
 * during transfer. bindData stores the attachment in fileAttachment, which bindFileIcon and
 * buildStatusText then read, so neither may run before that assignment. A non-empty local path
 * takes the local-status branch; otherwise the attachment status picks the layout. buildStatusText
 * reads the progress bar's visibility, so the order of the visibility and text calls within each
 * branch decides the text.
 */
package im.yixin.b.qiye.module.session.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import im.yixin.b.qiye.common.util.file.FileHelper;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.module.file.FileIconResolver;
import im.yixin.b.qiye.module.session.activity.FilePreviewActivity;
import im.yixin.qiye.R;

public class FileMessageItem extends BaseMessageItem {

    private ImageView fileIcon;
    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private ProgressBar transferProgressBar;

    private FileAttachment fileAttachment;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.file_transport_right;
    }

    @Override
    protected void findViews() {
        fileIcon = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = (TextView) view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = (TextView) view.findViewById(R.id.message_item_file_status_label);
        transferProgressBar = (ProgressBar) view.findViewById(R.id.message_item_file_transfer_progress_bar);
    }

    @Override
    protected void bindData() {
        // The cast relies on this item being chosen only for FileAttachment messages and their
        // subclasses, as MessageItemRouter registers it.
        fileAttachment = (FileAttachment) message.getAttachment();
        String filePath = fileAttachment.getPath();
        bindFileIcon();
        if (!TextUtils.isEmpty(filePath)) {
            showLocalFileStatus();
        } else {
            AttachStatusEnum fileStatus = message.getAttachStatus();
            switch (fileStatus) {
                case def:
                    showDefaultStatus();
                    break;
                case transferring:
                    fileStatusLabel.setVisibility(View.VISIBLE);
                    transferProgressBar.setVisibility(View.VISIBLE);
                    // The tracker value is scaled by 100 and truncated, so 0.456 gives 45. Zero or
                    // less falls back to the default status, which hides the bar that was just
                    // made visible.
                    int progress = (int) (getProgressTracker().getProgress(message) * 100);
                    if (progress <= 0) {
                        showDefaultStatus();
                    } else {
                        transferProgressBar.setProgress(progress);
                        fileStatusLabel.setText(buildStatusText());
                    }
                    break;
                // Finished and failed transfers show the same size-and-state line as the default
                // state, with no progress bar.
                case transferred:
                case fail:
                    showDefaultStatus();
                    break;
            }
        }
    }

    private void showLocalFileStatus() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        fileStatusLabel.setText(buildStatusText());
        transferProgressBar.setVisibility(View.GONE);
    }

    private void bindFileIcon() {
        int resId = FileIconResolver.resolveIcon(fileAttachment.getDisplayName());
        fileIcon.setImageResource(resId);
        fileNameLabel.setText(fileAttachment.getDisplayName());
    }

    private void showDefaultStatus() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        transferProgressBar.setVisibility(View.GONE);
        fileStatusLabel.setText(buildStatusText());
    }

    /**
     * The text starts with the formatted size and two spaces. While the bar is visible and the
     * status is transferring, nothing more is added. Otherwise an incoming message gets
     * "downloaded" or "not downloaded" depending on whether a file exists at its save path, and an
     * outgoing message gets no suffix.
     */
    private String buildStatusText() {
        StringBuilder text = new StringBuilder();
        text.append(FileSizeFormatter.formatSize(fileAttachment.getSize()))
                .append("  ");

        if (transferProgressBar.getVisibility() == View.VISIBLE && message.getAttachStatus() == AttachStatusEnum.transferring) {
            return text.toString();
        } else {
            if (message.getDirect() == MsgDirectionEnum.In) {
                if (FileHelper.isExist(fileAttachment.getPathForSave())) {
                    text.append(context.getString(R.string.file_transfer_state_downloaded));
                } else {
                    text.append(context.getString(R.string.file_transfer_state_undownload));
                }
            }
            return text.toString();
        }
    }

    @Override
    protected void onItemClick() {
        // The third argument tells the preview whether a transfer is currently shown as running,
        // judged by the progress bar's visibility.
        FilePreviewActivity.start(context, message, transferProgressBar.getVisibility() == View.VISIBLE, false);
    }

}
