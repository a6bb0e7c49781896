/*
 * Base for contact-list row holders: create stores the context and builds the row view through the
 * subclass's inflate, and refresh then binds an item at an adapter position. create must run
 * before refresh, since subclasses read context and the views inflate assigned.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;

public abstract class BaseContactViewHolder<T extends BaseContactItem> {

    protected Context context;

    protected View view;

    public final View getView() {
        return view;
    }

    public void create(Context context) {
        this.context = context;
        this.view = inflate(LayoutInflater.from(context));
    }

    // 创建视图，子类完成
    public abstract View inflate(LayoutInflater layoutInflater);

    // 刷新
    public abstract void refresh(ContactDataAdapter contactAdapter, final int position, T t);

    /**
     * Does nothing here; holders with call and message buttons override it.
     */
    public void addChildViewClick(OnItemChildClickListener listener, final int position, final T t) {}
}
