/*
 * A MultiTypeAdapter for team member rows that also holds two callbacks, one to open the member
 * list and one to open a member selector, which callers fetch through the getters, plus an
 * optional member click listener. getView lets the base class build or reuse the row, then hands
 * that listener to the row's MemberInfoViewHolder taken from the view tag.
 */
package im.yixin.b.qiye.module.team.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.module.team.member.MemberInfoViewHolder;

import java.util.List;

public class TeamMemberAdapter extends MultiTypeAdapter {

    /**
     * One row's data: a MemberMode plus title, subtitle and detail strings, all fixed at
     * construction.
     */
    public static class ItemInfo {
        private MemberMode type;
        private String title, subtitle, detail;

        public ItemInfo(MemberMode type, String title, String subtitle, String detail) {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.detail = detail;
        }

        public MemberMode getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    public interface ClickCallback {
        void openMemberList();
    }

    public interface ActionCallback {
        void openMemberSelector();
    }

    public ActionCallback getListener() {
        return listener;
    }

    public ClickCallback getCallback() {
        return callback;
    }

    public static enum MemberMode {
        NORMAL,
        ADD,
        ALL,
    }

    private ClickCallback callback;

    private ActionCallback listener;
    private Context context;

    private MemberInfoViewHolder.OnMemberClickListener selectedItem;

    public TeamMemberAdapter(Context context, List<?> objects, ViewHolderProvider viewTypeResolver, ClickCallback callback, ActionCallback listener) {
        super(context, objects, viewTypeResolver);
        this.context = context;
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * The listener reaches rows only as getView next binds them; rows already on screen keep their
     * old listener until they are redrawn.
     */
    public void setSelectedItem(MemberInfoViewHolder.OnMemberClickListener selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (selectedItem != null) {
            // When a listener is set, every row's tag must be a MemberInfoViewHolder, or this cast
            // throws.
            MemberInfoViewHolder viewHolder = (MemberInfoViewHolder) view.getTag();
            viewHolder.setListener(selectedItem);
        }
        return view;
    }
}
