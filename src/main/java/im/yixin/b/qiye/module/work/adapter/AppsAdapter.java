/*
 * Feeds an AdapterView such as a grid with app tiles, each showing a name, a rounded icon and an
 * unread badge. getView reuses a recycled row through the holder stored in its tag, or inflates a
 * new one, and AppsItemHolder.refresh fills it from the item. An item without an app id keeps its
 * slot but hides its icon and name. Icons load through the Universal Image Loader with memory and
 * disk caching.
 */
package im.yixin.b.qiye.module.work.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.module.work.model.AppItem;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 应用适配器
 */
public class AppsAdapter extends BaseAdapter {
    private List<AppItem> mAppItems;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Built per adapter by createImageOptions: default icon while loading and on failure, RGB_565
     * bitmaps and 6-pixel rounded corners.
     */
    private DisplayImageOptions options = createImageOptions();
    public AppsAdapter(List<AppItem> items, Context context) {
        this.mAppItems = items;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    private static final DisplayImageOptions createImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.op_app_default_icon).showImageOnFail(R.drawable.op_app_default_icon).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(6));
        return builder.build();
    }

    @Override
    public int getCount() {
        return mAppItems == null ? 0 : mAppItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range.
        return mAppItems == null || mAppItems.size() == 0 ? null : mAppItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppsItemHolder viewHolder = null;
        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // row.
        if (convertView != null) {
            viewHolder = (AppsItemHolder) convertView.getTag();
        } else {
            convertView =  mInflater.inflate(R.layout.apps_space_item,parent,false);
            viewHolder = new AppsItemHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Expects a non-null list, which holds whenever getCount reports rows.
        viewHolder.refresh(mAppItems.get(position),position);
        return convertView;
    }

    private class AppsItemHolder {
        private TextView appName;
        private ImageView appIcon;
        private ImageView singleRedDot;
        private TextView numberRedDot;

        public AppsItemHolder(View itemView) {
            appName = (TextView)itemView.findViewById(R.id.op_app_name);
            appIcon = (ImageView)itemView.findViewById(R.id.op_app_icon);
            singleRedDot = (ImageView)itemView.findViewById(R.id.op_single_red);
            numberRedDot = (TextView)itemView.findViewById(R.id.op_numb_red);
        }

        public void refresh (AppItem appItem, final int position) {

            appName.setText(appItem.getAppName());


            String url = appItem.getIcon();
            // An empty icon URL falls back to a fixed drawable URI.
            if (StringUtils.isEmpty(url)) {
                url = "drawable://2131231401";
            }


            ImageLoader.getInstance().displayImage(url, appIcon, options);

            /**
             * 对增加应用功能的处理
             * */
            if(appItem.getAppId() == null) {
                // Hidden with INVISIBLE, so the empty slot still takes its grid space.
                appIcon.setVisibility(View.INVISIBLE);
                appName.setVisibility(View.INVISIBLE);
            } else {
                appIcon.setVisibility(View.VISIBLE);
                appName.setVisibility(View.VISIBLE);
            }

            // A null type shows no badge, the same as NO_RED_DOT.
            if (appItem.getType()!=null) {
                switch (appItem.getType()) {
                    // 无红点。
                    case NO_RED_DOT:
                        singleRedDot.setVisibility(View.GONE);
                        numberRedDot.setVisibility(View.GONE);
                        break;
                    case SIGLE_RED_DOT:
                        singleRedDot.setVisibility(View.VISIBLE);
                        numberRedDot.setVisibility(View.GONE);
                        break;
                    case NUMB_RED_DOT:
                        singleRedDot.setVisibility(View.GONE);
                        numberRedDot.setVisibility(View.VISIBLE);
                        // Counts above 99 show as "99+": 120 shows 99+, while 42 shows 42.
                        String count = appItem.getCount() > 99 ? "99+" : "" + appItem.getCount();
                        numberRedDot.setText(count);
                        break;
                }
            } else {
                singleRedDot.setVisibility(View.GONE);
                numberRedDot.setVisibility(View.GONE);
            }
        }
    }
}
