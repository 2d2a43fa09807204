/*
 * Shows a grid of Style1Entity items, each as a square image, a title and a checkbox. The list
 * comes from the caller and stays shared with it. Selection lives in each entity's issel flag: a
 * checkbox click or setSel rewrites the flags so that at most one stays set, then redraws every
 * row. getSel reads the flags back, and a click also reports the row to an optional OnSelListener.
 */
package com.solberen.certmake.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Style3GridAdapter extends RecyclerView.Adapter<Style3GridAdapter.ViewHolder> {
    private Context mContext;
    private List<Style1Entity> mList;
    public final static int ITEM_TYPE = 100;
    private OnSelListener onSelListener;

    public Style3GridAdapter(Context mContext, List<Style1Entity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied; the
        // image size is set on every bind instead.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.style1_grid_item, null, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The square side is a quarter of the screen width, e.g. a 1080 px wide screen gives a 270
        // x 270 image.
        holder.iv_img.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext) / 4, ScreenUtils.getScreenWidth(mContext) / 4));
        Glide.with(mContext)
                .load(mList.get(position).getPicurl())
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.iv_img);

        holder.tv_title.setText(mList.get(position).getTitle());
        if (mList.get(position).isIssel()) {
            holder.cbx_protocol.setChecked(true);
        } else {
            holder.cbx_protocol.setChecked(false);
        }
        holder.cbx_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Style1Entity entity : mList) {
                    entity.setIssel(false);
                }
                // By the time onClick runs the checkbox has already toggled, so its state is the
                // new choice. The loop above has cleared every flag, so a tick leaves this row the
                // only selected one and an untick leaves none.
                mList.get(position).setIssel(holder.cbx_protocol.isChecked());
                // Full refresh so the other rows' checkboxes lose their ticks.
                notifyDataSetChanged();
                if (onSelListener != null) {
                    onSelListener.OnSel(position, mList.get(position));
                }
            }
        });
    }

    /**
     * 勾选 / 取消
     */
    public void setSel(int position) {
        for (int i=0; i<mList.size(); i++) {
            if (i == position) {
                // Toggles only the given row and clears the rest: with row 2 selected, setSel(2)
                // leaves nothing selected and setSel(3) moves the selection to row 3.
                mList.get(i).setIssel(!mList.get(i).isIssel());
            } else {
                mList.get(i).setIssel(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中项
     */
    public List<Style1Entity> getSel() {
        // Builds a new list in list order; it is empty when nothing is selected.
        List<Style1Entity> temp = new ArrayList<>();
        for (int i=0; i<mList.size(); i++) {
            if (mList.get(i).isIssel()) {
                temp.add(mList.get(i));
            }
        }
        return temp;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_img)
        ImageView iv_img;
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.cbx_protocol)
        CheckBox cbx_protocol;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnSelListener(OnSelListener onSelListener) {
        this.onSelListener = onSelListener;
    }

    public interface OnSelListener {
        void OnSel(int position, Style1Entity entity);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so all holders come from one layout.
        return ITEM_TYPE;
    }
}
