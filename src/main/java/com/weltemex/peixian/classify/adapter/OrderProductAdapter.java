/*
 * Lists one order's products, each row showing the image, name, unit price and quantity;
 * OrderAdapter builds one of these for the nested list in every order row. Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.weltemex.peixian.classify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.productListModel;

import java.util.ArrayList;
import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
    private Context context;
    private List<productListModel> list = new ArrayList<productListModel>();


    /**
     * Keeps the given list itself, and getCount and getView read it on every call.
     */
    public OrderProductAdapter(Context context, List<productListModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so the row at position 2 reports id 2.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_product, null);
            viewHolder = new ViewHolder();
            viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
            viewHolder.introduce = (TextView) convertView.findViewById(R.id.introduce);
            viewHolder.danjia = (TextView) convertView.findViewById(R.id.danjia);
            viewHolder.shuliang = (TextView) convertView.findViewById(R.id.shuliang);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        viewHolder.introduce.setText(list.get(position).getName() + "");
        viewHolder.danjia.setText("￥"+list.get(position).getPrice());
        // Quantity is shown as x followed by the count, so a count of 2 reads x2.
        viewHolder.shuliang.setText("x"+list.get(position).getCount());
        ImageLoader.getInstance().displayImage(list.get(position).getImgs() , viewHolder.goods_image);
        return convertView;
    }

    class ViewHolder {
        ImageView goods_image;
        TextView introduce;
        TextView danjia;
        TextView shuliang;
    }
}
