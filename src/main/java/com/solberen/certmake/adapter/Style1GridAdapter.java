/*
 * Shows Style1Entity items as a grid of cells, each with an image, a title and a checkbox, and
 * keeps a single-choice selection in each entity's issel flag. getView sizes and fills each cell
 * and wires its checkbox. A click clears all flags, sets this item to the box's new state, redraws
 * and notifies the OnSelListener. setSel changes the flags the same way from code, and getSel
 * reads them back.
 */
package com.solberen.certmake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberen.certmake.R;
import com.solberen.certmake.entity.Style1Entity;
import com.solberen.certmake.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class Style1GridAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list itself, so flags set here
     * change the caller's entities.
     */
    private List<Style1Entity> styles = new ArrayList<>();

    static class ViewHolder {
        @Bind(R.id.cbx_protocol)
        CheckBox cbx_protocol;
        @Bind(R.id.iv_img)
        ImageView iv_img;
        @Bind(R.id.tv_title)
        TextView tv_title;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public Style1GridAdapter(Context ctx, List<Style1Entity> styles) {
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
            convertView = inflater.inflate(R.layout.style1_grid_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Style1Entity style = styles.get(position);
        if (style != null) {
            // The image is set to a square a quarter of the screen width wide before Glide loads
            // into it, for example 270 by 270 pixels on a 1080-pixel-wide screen.
            viewHolder.iv_img.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(ctx) / 4, ScreenUtils.getScreenWidth(ctx) / 4));
            // dontAnimate drops Glide's transition, so the loaded image appears at once.
            Glide.with(ctx)
                    .load(style.getPicurl())
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(viewHolder.iv_img);
            viewHolder.tv_title.setText(style.getTitle());
            if (style.isIssel()) {
                viewHolder.cbx_protocol.setChecked(true);
            } else {
                viewHolder.cbx_protocol.setChecked(false);
            }
            // The anonymous listener needs a final copy of the holder, because viewHolder is
            // assigned twice.
            final ViewHolder holder = viewHolder;
            // Set again on each bind so that a reused cell acts on its current item, not the one
            // it showed before.
            viewHolder.cbx_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Style1Entity item : styles) {
                        item.setIssel(false);
                    }
                    // The box has already toggled before onClick runs. Clicking the checked cell
                    // therefore leaves nothing selected, and clicking another cell selects only
                    // that one.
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
     * Toggles the item at select and clears all others. An index outside the list just clears
     * every item.
     */
    public void setSel(int select) {
        for (int i = 0; i < styles.size(); i++) {
            if (i == select) {
                styles.get(i).setIssel(!styles.get(i).isIssel());
            } else {
                styles.get(i).setIssel(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the flagged items in list order, empty when none is set.
     */
    public List<Style1Entity> getSel() {
        List<Style1Entity> list = new ArrayList<>();
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).isIssel()) {
                list.add(styles.get(i));
            }
        }
        return list;
    }

    public interface OnSelListener {
        public void OnSel(int pos, Style1Entity style);
    }


    private OnSelListener onSelListener;

    public void setOnSelListener(OnSelListener onSelListener) {
        this.onSelListener = onSelListener;
    }

}
