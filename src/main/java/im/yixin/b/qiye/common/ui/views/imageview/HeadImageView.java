package im.yixin.b.qiye.common.ui.views.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import im.yixin.b.qiye.model.image.ImageLoaderHelper;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.qiye.R;

/**
 * An avatar: a contact's icon from the contacts cache, or the default person or team picture.
 */
public class HeadImageView extends AppCompatImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static DisplayImageOptions options(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageOnFail(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * The contact's icon; defaultRes (or, when it is -1, the default avatar) while loading and
     * when the contact has none.
     */
    public void loadAccountAvatar(String account, int defaultRes) {
        int placeholder = defaultRes > 0 ? defaultRes : R.drawable.ic_avatar_def;
        setTag(account);
        Contact contact = TextUtils.isEmpty(account) ? null : ContactsDataCache.getInstance().getContact(account);
        String url = contact == null ? null : contact.getIcon();
        if (TextUtils.isEmpty(url)) {
            setImageResource(placeholder);
        } else {
            ImageLoaderHelper.displayImage(url, this, options(placeholder));
        }
    }

    public void loadAvatar(String account) {
        loadAccountAvatar(account, -1);
    }

    /**
     * size: the picture's edge in px; the loader fits the view anyway, so it only documents the
     * caller's wish.
     */
    public void loadAvatar(String account, int size) {
        loadAvatar(account);
    }

    public void loadUserAvatar(String account) {
        loadAvatar(account);
    }

    public void loadBuddyAvatar(String userId) {
        loadAvatar(userId);
    }

    public void loadHead(String userId) {
        loadAvatar(userId);
    }

    public void setAccount(String account) {
        loadAvatar(account);
    }

    public void setUserId(String userId) {
        loadAvatar(userId);
    }

    public void loadTeamAvatar(String teamId) {
        setTag(teamId);
        setImageResource(R.drawable.ic_group_avatar_def);
    }

    public void setTeamId(String teamId) {
        loadTeamAvatar(teamId);
    }

    /**
     * Back to the default avatar (for a recycled row).
     */
    public void resetImage() {
        setTag(null);
        setImageResource(R.drawable.ic_avatar_def);
    }

    public void reset() {
        resetImage();
    }
}
