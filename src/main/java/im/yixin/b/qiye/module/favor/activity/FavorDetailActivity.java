/*
 * Shows one favorited item passed in as an intent extra, with the sender's name, avatar, the time
 * it was favorited and a content fragment chosen by the favor's type. onCreate binds the header
 * views, then initView reads the favor and fills them. The favor field set there is later used by
 * the "more" menu and by onActivityResult: sharing opens a contact selector with request code
 * 1000, and its result rebuilds a text or image message from the favor's attachment and forwards
 * it. Remote action 3021 closes the screen.
 */
package im.yixin.b.qiye.module.favor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ListDialog;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.model.image.ImageLoaderHelper;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.favor.fragment.AudioFragment;
import im.yixin.b.qiye.module.favor.fragment.ImageFragment;
import im.yixin.b.qiye.module.favor.fragment.OaFragment;
import im.yixin.b.qiye.module.favor.fragment.TextFragment;
import im.yixin.b.qiye.module.favor.fragment.ThirdFragment;
import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.b.qiye.module.favor.model.TextAttach;
import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.qiye.module.session.helper.ForwardHelper;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.webview.TransferProxy;
import im.yixin.qiye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏条目详情
 */
public class FavorDetailActivity extends TActionBarActivity {

    /**
     * The favor travels under "EXTRA_FAVOR" and is read back with getSerializableExtra in
     * initView.
     */
    public static void start(Context context, FavorModel favor) {
        Intent intent = new Intent(context, FavorDetailActivity.class);
        intent.putExtra("EXTRA_FAVOR", favor);
        context.startActivity(intent);
    }

    /**
     * Assigned in initView during onCreate; the menu click and result handlers dereference it
     * afterwards.
     */
    private FavorModel favor;

    private HeadImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvFavorTime;

    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getAction()) {
            // Only action 3021 is handled; every other action is ignored.
            case 3021:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor_detail);

        // findViews must run first because initView writes into the bound views.
        findViews();
        initView();
    }

    private void initView() {
        favor = (FavorModel) getIntent().getSerializableExtra("EXTRA_FAVOR");

        // Name lookup order: a special account's fixed name; otherwise, for a group favor whose
        // team is found, is the user's team and has a name, "memberName-teamName" (member A in
        // team B shows "A-B"); in every other case the plain contact name.
        boolean isSpecial = SpecialContactEnum.isSpecialAccount(favor.getFromUid());
        String userName;
        if (isSpecial) {
            userName = SpecialContactEnum.getSpecialContactByUid(favor.getFromUid()).getName();
        } else if (!TextUtils.isEmpty(favor.getFromGid())) {
            Team team = TeamDataCache.getInstance().getTeamById(favor.getFromGid());
            if (team != null && team.isMyTeam() && !TextUtils.isEmpty(team.getName())) {
                userName = TeamDataCache.getInstance().getTeamMemberDisplayName(favor.getFromGid(), favor.getFromUid()) + "-" + team.getName();
            } else {
                userName = ContactsDataCache.getInstance().getContactName(favor.getFromUid());
            }
        } else {
            userName = ContactsDataCache.getInstance().getContactName(favor.getFromUid());
        }
        tvUserName.setText(userName);

        String startDate = TimeFormatUtil.formatDate(favor.getCreateTime());
        tvFavorTime.setText(getString(R.string.favor_start_from, startDate));

        // Special accounts show a bundled icon resource; everyone else gets an avatar loaded by
        // uid at the favor avatar size in pixels.
        if (isSpecial) {
            ivAvatar.setImageDrawable(null);
            ivAvatar.setImageResource(SpecialContactEnum.getSpecialContactByUid(favor.getFromUid()).getIcon());
        } else {
            final int px = getResources().getDimensionPixelSize(R.dimen.avatar_size_in_favor);
            ivAvatar.loadAvatar(favor.getFromUid(), px);
        }

        TFragment fragment = null;
        // Types 1, 2, 3, 5 and 6 each map to a fragment; any other type leaves the container
        // empty.
        switch (favor.getType()) {
            case 2:
                fragment = AudioFragment.newInstance(favor);
                break;
            case 3:
                fragment = ImageFragment.newInstance(favor);
                break;
            case 5:
                fragment = OaFragment.newInstance(favor);
                break;
            case 6:
                fragment = ThirdFragment.newInstance(favor);
                break;
            case 1:
                fragment = TextFragment.newInstance(favor);
                break;
        }

        if (fragment != null) {
            fragment.setContainerId(R.id.container);
            switchFragmentContent(fragment);
        }
    }

    private void findViews() {
        ivAvatar = findView(R.id.avatar);
        tvUserName = findView(R.id.user_name);
        tvFavorTime = findView(R.id.favor_time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);

        // If the menu item has no action view, no listener is attached and the menu never opens.
        View moreView = menu.findItem(R.id.item).getActionView();
        if (moreView != null) {
            moreView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 always offers sharing; type 3 offers it only when the image is
                    // already in the local cache, because the share result sends that cached file.
                    // Types 2, 5 and 6 only get delete, which is always last.
                    List<String> items = new ArrayList<>(2);
                    switch (favor.getType()) {
                        case 1:
                            items.add(getString(R.string.menu_share_to_contact));
                            break;
                        case 3:
                            ImageAttachment attachment = (ImageAttachment) FavorHelper.getAttach(favor);
                            if (ImageLoaderHelper.getCacheFile(attachment.getUrl()) != null) {
                                items.add(getString(R.string.menu_share_to_contact));
                            }
                            break;
                        case 2:
                        case 5:
                        case 6:
                            break;
                    }
                    items.add(getString(R.string.delete));
                    showMenu(items);
                }
            });
        }
        return true;
    }

    private void showMenu(List<String> items) {
        ListDialog menu = new ListDialog(this, items, new ListDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int position, String text) {
                // Items are matched by their displayed text, so the share and delete labels must
                // stay different.
                if (TextUtils.equals(text, getString(R.string.menu_share_to_contact))) {
                    // Request code 1000 is the one onActivityResult checks.
                    ContactSelectorFactory.startSelectorActivity(FavorDetailActivity.this, ContactSelectorFactory.createSpecialAccountConfig(null), 1000);
                } else if (TextUtils.equals(text, getString(R.string.delete))) {
                    // Deletion is keyed by the favor's message UUID.
                    FavorHelper.hintForDeleteFavor(FavorDetailActivity.this, favor.getMsgUUID());
                }
            }
        });
        menu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only on a successful selector result that carries an intent; the forward target is
        // read from that intent.
        if (resultCode == RESULT_OK && requestCode == 1000 && intent != null) {
            IMMessage message = null;
            switch (favor.getType()) {
                case 1:
                    TextAttach attach = (TextAttach) FavorHelper.getAttach(favor);
                    // The favorited text is re-sent as a new text message; the session fields are
                    // left null.
                    message = MessageBuilder.createTextMessage(null, null, attach.getMsg());
                    break;
                case 3:
                    ImageAttachment attachment = (ImageAttachment) FavorHelper.getAttach(favor);
                    // The cached file is expected to exist because sharing was only offered when
                    // it was cached; the original extension is copied onto the new attachment.
                    File sourceFile = ImageLoaderHelper.getCacheFile(attachment.getUrl());
                    message = MessageHelper.createImageMessage(null, null, sourceFile);
                    FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
                    fileAttachment.setExtension(attachment.getExtension());
                    break;
                case 2:
                case 5:
                case 6:
                    break;
            }

            // Types 2, 5 and 6 build no message, so nothing is forwarded for them.
            if (message != null) {
                ForwardHelper.forward(this, intent, message, new TransferProxy());
            }
        }
    }
}
