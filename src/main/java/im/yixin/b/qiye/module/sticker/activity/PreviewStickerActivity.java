/*
 * Shows a single sticker message enlarged and offers a menu to forward it or, for messages from
 * others, add it to the user's own sticker collection. start passes the IMMessage as an intent
 * extra. initView reads it back, sizes the StickerImageView from the emoji's width and height, and
 * asks Loader to draw it. Forwarding opens the contact selector with request code 1000 and
 * completes in onActivityResult. Adding sends an HTTP request and keeps its transaction in
 * fnHttpsTrans, so onReceiveRemote can match the reply.
 */
package im.yixin.b.qiye.module.sticker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.dialog.ListDialog;
import im.yixin.b.qiye.common.util.file.FileUtils;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentListener;
import im.yixin.qiye.module.session.helper.ForwardHelper;
import im.yixin.b.qiye.module.sticker.helper.StickerHelper;
import im.yixin.b.qiye.module.sticker.helper.UiHelper;
import im.yixin.b.qiye.module.sticker.loader.Loader;
import im.yixin.b.qiye.module.sticker.view.StickerImageView;
import im.yixin.b.qiye.network.http.res.EmojiInfo;
import im.yixin.b.qiye.network.http.trans.AddCollectStickerTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewStickerActivity extends TActionBarActivity {

    /**
     * Written by start and read back with getSerializableExtra in initView.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Stays null until initView runs. The menu, addSticker and onActivityResult all dereference
     * it.
     */
    private IMMessage message;

    private StickerImageView sticker;

    private View btnAction;

    /**
     * Handle of the latest add-to-collection request, and null until addSticker runs.
     * onReceiveRemote compares each reply with it, so results of other requests are ignored.
     */
    private FNHttpsTrans fnHttpsTrans;

    /**
     * *********************** 启动 *****************************
     */

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, PreviewStickerActivity.class);
        intent.putExtra(EXTRA_DATA, message);
        context.startActivity(intent);
    }

    /**
     * ***************************************** 生命周期 *******************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_sticker);
        // findViews must come before initView, which uses sticker and btnAction.
        findViews();
        installToolbar();
        initView();
    }

    /**
     * ******************************** 菜单 ********************************
     */

    private View.OnClickListener menuClickAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list is rebuilt on every tap. Forward is always present and add-to-emoji is
            // added only for messages not sent by this user, so the dialog shows one or two
            // entries.
            List<String> items = new ArrayList<String>(2);
            items.add(getString(R.string.tel_con_send_contact));

            if (!isMsgSendByMe()) {
                items.add(getString(R.string.add_to_emoji));
            }

            ListDialog listDialog = new ListDialog(PreviewStickerActivity.this, items,
                    new ListDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int index, String desc) {
                            // Dispatch compares the tapped text rather than the index, because the
                            // second entry exists only for received messages. The sender check is
                            // repeated before adding.
                            if (TextUtils.equals(desc, getString(R.string.tel_con_send_contact))) {
                                dispatchMsgToOther();
                            } else if (TextUtils.equals(desc, getString(R.string.add_to_emoji))) {
                                if (!isMsgSendByMe()) {
                                    addSticker();
                                }
                            }
                        }
                    });
            listDialog.show();
        }
    };

    private void addSticker() {
        // Shows a progress hint, then sends the request. The outcome arrives later as remote
        // action 2077, handled in onReceiveRemote.
        DialogManager.showDialog(this, getString(R.string.adding_hint), false);
        fnHttpsTrans = StickerHelper.addCustomStickerRequest(this,
                ((CustomAttachmentListener)message.getAttachment()).getEmojiInfoData());
    }

    /**
     * *********************** 处理数据 **********************
     */

    private void dispatchMsgToOther() {
        // Request code 1000 ties the selector's answer to the check in onActivityResult.
        ContactSelectorFactory.startSelectorActivity(this, ContactSelectorFactory.createSpecialAccountConfig(message), 1000);
    }

    private void initView() {
        btnAction.setOnClickListener(menuClickAction);
        // Both bounds are the same 110 dp value. They are passed with the emoji's own width and
        // height to FileUtils.calcDisplaySize, whose two results become the view's width and
        // height.
        int maxSize = DensityUtils.dip2px(110.0F);
        int minSize = DensityUtils.dip2px(110.0F);
        // The attachment is cast to CustomAttachmentListener here and in addSticker, so this
        // screen works only for messages whose attachment implements it.
        message = (IMMessage)getIntent().getSerializableExtra(EXTRA_DATA);
        EmojiInfo info = ((CustomAttachmentListener)message.getAttachment()).getEmojiInfoData();
        int[] dim = FileUtils.calcDisplaySize(info.getW(), info.getH(), minSize, maxSize);
        ViewGroup.LayoutParams lp = sticker.getLayoutParams();
        lp.width = dim[0];
        lp.height = dim[1];
        sticker.setLayoutParams(lp);
        Loader.getInstance().load(sticker, false, true, null, info.getCategory(), info.getName(), info.getUrl(),
                info.getSuffix(), true);
    }

    private boolean isMsgSendByMe() {
        // Direction Out means the current user sent the message; such messages are never offered
        // for adding.
        return message.getDirect() == MsgDirectionEnum.Out;
    }

    /**
     * *********************** 布局相关 **********************
     */

    private void findViews() {
        sticker = (StickerImageView)findViewById(R.id.sticker);
        btnAction = findViewById(R.id.btn_action);
    }

    /**
     * *************************************** api ***************************
     */
    @Override
    public void onReceiveRemote(Remote remote) {
        // Guards against a null remote before reading its action.
        if (remote == null) {
            return;
        }

        // Only action 2077 is handled. Its object is cast to AddCollectStickerTrans, and same()
        // against fnHttpsTrans drops replies to other requests.
        if (remote.getAction() == 2077) {
            AddCollectStickerTrans trans = (AddCollectStickerTrans)remote.getObject();
            if (trans.same(fnHttpsTrans)) {
                UiHelper.processAddResult(this, trans);
            }
        }
    }

    /**
     * ******************************** 回调 ********************************
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only when the selector returned OK for request 1000 with result data. Cancel or
        // back leaves the message untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000 && data != null) {
            ForwardHelper.forward(PreviewStickerActivity.this, data, message, null);
        }
    }

}
