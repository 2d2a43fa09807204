/*
 * Shows a list of files as rows. Each row has a thumbnail that Glide loads from the file, with the
 * file's name next to it, in the select_type_item layout. getCount follows the list passed in, and
 * getView builds each row from the File at that position.
 */
package com.solberen.certmake.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberen.certmake.R;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseAdapter
{
    /**
     * This is the caller's list itself, so the row count follows later changes to that list
     * whenever the list is drawn again.
     */
    private List<File> mFiles;
    private LayoutInflater mInflater;
    private Activity mContext;

    public FileAdapter(Activity context, List<File> files)
    {
        mContext = context;
        mFiles = files;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return mFiles.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        File item = mFiles.get(position);
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.select_type_item, null);
        holder.ItemImg = (ImageView) convertView.findViewById(R.id.ItemImg);// 得到控件
        holder.ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
        // Glide decodes the file directly. The launcher icon shows while the file loads and if
        // decoding fails. DiskCacheStrategy.ALL keeps both the source and the resized result on
        // disk.
        Glide.with(mContext)
                .load(item)
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.ALL).
                into(holder.ItemImg);
        holder.ItemTitle.setText(item.getName());// 设置图片名称
        return convertView;
    }

    /**
     * 相当于Item中的组件
     */
    public final class ViewHolder
    {
        public ImageView ItemImg;
        public TextView ItemTitle;
    }
}
