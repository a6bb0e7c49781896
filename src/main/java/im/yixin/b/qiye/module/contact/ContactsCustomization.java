package im.yixin.b.qiye.module.contact;

import android.content.Context;

import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * Extra function rows a selector config puts on top of the list (teams, @all, file aide...),
 * with the holder that draws them and what a tap on one does. Travels inside SelectorParams.
 */
public abstract class ContactsCustomization implements Serializable {

    public abstract Class<? extends BaseContactViewHolder<? extends BaseContactItem>> onGetFuncViewHolderClass();

    public abstract List<BaseContactItem> onGetFuncItems();

    public abstract void onFuncItemClick(Context context, BaseContactItem item);
}
