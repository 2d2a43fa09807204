/*
 * Shows StyleEntity items as a grid of square images with checkboxes and keeps a single-choice
 * selection in each entity's issel flag. A checkbox click in getView, or a setSel call, clears all
 * flags, sets the chosen one and redraws the grid. getSel reads the flags back, and the
 * OnSelListener is told of each click.
 */
package com.solberen.certmake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberen.certmake.R;
import com.solberen.certmake.entity.StyleEntity;
import com.solberen.certmake.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list itself, so flags set here
     * change the caller's entities.
     */
    private List<StyleEntity> styles = new ArrayList<>();

    static class ViewHolder {
        @Bind(R.id.cbx_protocol)
        CheckBox cbx_protocol;
        @Bind(R.id.iv_img)
        ImageView iv_img;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public GridAdapter(Context ctx, List<StyleEntity> styles) {
        this.ctx = ctx;
        this.styles = styles;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int position) {
        return styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final StyleEntity style = styles.get(position);
        if (style != null) {
            // The image is cropped to a square one third of the screen width wide, for example 360
            // by 360 pixels on a 1080-pixel-wide screen. The launcher icon shows while it loads or
            // on error.
            Glide.with(ctx)
                    .load(style.getPicurl())
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .centerCrop()
                    .override(ScreenUtils.getScreenWidth(ctx) / 3, ScreenUtils.getScreenWidth(ctx) / 3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(viewHolder.iv_img);
            if (style.issel()) {
                viewHolder.cbx_protocol.setChecked(true);
            } else {
                viewHolder.cbx_protocol.setChecked(false);
            }
            // The anonymous listener needs a final copy of the holder, because viewHolder is
            // assigned twice.
            final ViewHolder holder = viewHolder;
            // Set again on every bind, because a reused row would otherwise still act on the item
            // it showed before.
            viewHolder.cbx_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (StyleEntity item : styles) {
                        item.setIssel(false);
                    }
                    // The checkbox has already toggled when onClick runs. Clicking a checked box
                    // therefore leaves no item selected, and clicking an unchecked one selects
                    // only this item.
                    style.setIssel(holder.cbx_protocol.isChecked());
                    notifyDataSetChanged();
                    if (onSelListener != null) {
                        onSelListener.OnSel(position, style);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Toggles the item at select, clears all others, then redraws. An index outside the list just
     * clears every item.
     */
    public void setSel(int select) {
        for (int i = 0; i < styles.size(); i++) {
            if (i == select) {
                styles.get(i).setIssel(!styles.get(i).issel());
            } else {
                styles.get(i).setIssel(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the flagged items in list order, empty when none is set.
     */
    public List<StyleEntity> getSel() {
        List<StyleEntity> list = new ArrayList<>();
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).issel()) {
                list.add(styles.get(i));
            }
        }
        return list;
    }

    public interface OnSelListener {
        public void OnSel(int pos, StyleEntity style);
    }

    private OnSelListener onSelListener;

    public void setOnSelListener(OnSelListener onSelListener) {
        this.onSelListener = onSelListener;
    }

}
