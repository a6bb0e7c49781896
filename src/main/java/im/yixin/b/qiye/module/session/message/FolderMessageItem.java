/*
 * Shows a folder message with its name and formatted total size, using a left-side icon for
 * received messages and a right-side icon for sent ones. Icon visibility is set before the
 * attachment check, so it updates even when the attachment is not a FolderAttachment or has no
 * folder data; in those cases the name and size views keep what they held before. Tapping does
 * nothing.
 */
package im.yixin.b.qiye.module.session.message;

import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.module.session.attachment.FolderAttachment;
import im.yixin.b.qiye.module.session.model.FolderModel;
import im.yixin.qiye.R;

public final class FolderMessageItem extends BaseMessageItem {

    private TextView nameText;
    private TextView sizeText;
    private View leftIcon;
    private View rightIcon;

    private FolderModel folderModel;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_folder;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.file_transport_right;
    }

    @Override
    protected void findViews() {
        nameText = (TextView) view.findViewById(R.id.folder_name);
        sizeText = (TextView) view.findViewById(R.id.folder_size);
        leftIcon = view.findViewById(R.id.icon_left);
        rightIcon = view.findViewById(R.id.icon_right);
    }

    @Override
    protected void bindData() {
        if (isReceived()) {
            leftIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
        }
        if (message.getAttachment() != null && message.getAttachment() instanceof FolderAttachment) {
            // Replaced on every bind; when the attachment carries no folder data it becomes null
            // and the method stops.
            folderModel = ((FolderAttachment) message.getAttachment()).getFolderData();
            if (folderModel == null) {
                return;
            }
            nameText.setText(folderModel.getName());
            sizeText.setText(FileSizeFormatter.formatSizeWithUnit(folderModel.getSize()));
        }
    }

    @Override
    protected void onItemClick() {
    }

}
