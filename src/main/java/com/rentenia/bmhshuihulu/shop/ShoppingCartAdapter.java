/*
 * Binds the locally stored cart to a ListView and edits it in place. The goods list is loaded from
 * ShoppingCartDao at construction and again after deletions. The quantity buttons and checkboxes
 * change an entity in that list, write it back with ShoppingCartDao.saveEntity, redraw the list
 * and have ShoppingCartActivity refresh its total. getTotalPrice and buildCheckedItemsString read
 * only the checked entries, and buildCheckedItemsString also collects them in selectedItems.
 */
package com.rentenia.bmhshuihulu.shop;

import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.tools.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public final class ShoppingCartAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Filled only by buildCheckedItemsString and cleared at the start of each call, so it always
     * matches the last string built.
     */
    public List<GoodsEntity> selectedItems = new ArrayList<>();
    ShoppingCartActivity activity;
    /**
     * In-memory copy of the cart rows. Every entity here carries its rowid, so saving one updates
     * its own row.
     */
    private ArrayList<GoodsEntity> goods = new ArrayList<>();
    private LayoutInflater inflater;

    public ShoppingCartAdapter(ShoppingCartActivity act) {
        this.activity = act;
        this.inflater = LayoutInflater.from(act);
        this.goods = ShoppingCartDao.loadAll();
    }

    @Override
    public final int getCount() {
        return this.goods.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Each checked entry is deleted by its rowid. The whole list is then reloaded from the
     * database rather than pruned in memory.
     */
    public final void removeCheckedItems() {
        for (GoodsEntity e : this.goods) {
            if (e.isChecked()) {
                SQLiteDatabase db = new ShoppingCartDbHelper().getWritableDatabase();
                db.delete(ShoppingCartDbHelper.TABLE, " rowid=" + e.getRowId(), null);
                db.close();
            }
        }
        this.goods = ShoppingCartDao.loadAll();
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CartItemViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.shopping_cart_list_item, null);
            holder = new CartItemViewHolder(this);
            convertView.setTag(holder);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.picture = (ImageView) convertView.findViewById(R.id.ivPicture);
            holder.skuName = (TextView) convertView.findViewById(R.id.tvSkuName);
            holder.minusButton = (ImageView) convertView.findViewById(R.id.ivMinus);
            holder.numEdit = (EditText) convertView.findViewById(R.id.etNum);
            holder.plusButton = (ImageView) convertView.findViewById(R.id.ivPlus);
            // One adapter listener serves the buttons of every row. The entity tag set on each
            // bind tells onClick which item to change.
            holder.minusButton.setOnClickListener(this);
            holder.plusButton.setOnClickListener(this);
        } else {
            holder = (CartItemViewHolder) convertView.getTag();
        }
        GoodsEntity entity = this.goods.get(position);
        // The tags are reset on every bind because a recycled row may now show a different entity.
        holder.plusButton.setTag(entity);
        holder.minusButton.setTag(entity);
        holder.checkBox.setOnCheckedChangeListener(null); // a recycled row's listener is for its last item
        holder.checkBox.setChecked(entity.isChecked());
        // A fresh listener captures this position's entity, so a toggle changes the item the row
        // now shows.
        holder.checkBox.setOnCheckedChangeListener(new CartItemCheckListener(this, entity));
        holder.title.setText(entity.getTitle());
        holder.price.setText(entity.getPrice() + "");
        holder.skuName.setText(entity.getSkuName());
        holder.numEdit.setText(entity.getNum() + "");
        ImageLoader2.displayImage(holder.picture, entity.getPic());
        return convertView;
    }

    public final double getTotalPrice() {
        double t = 0.0d;
        for (GoodsEntity e : this.goods) {
            // Example: a checked item at 12.5 x 2 and an unchecked one at 3.0 x 1 give 25.0.
            // Unchecked rows add nothing.
            t = e.isChecked() ? t + (e.getPrice() * e.getNum()) : t;
        }
        return t;
    }

    /** Builds "itemId:skuId:num:ext;" for every checked entry and collects them in selectedItems. */
    public final String buildCheckedItemsString() {
        this.selectedItems.clear();
        String s = "";
        for (GoodsEntity e : this.goods) {
            if (e.isChecked()) {
                // Example: itemId 7, skuId a1, num 2 and a null ext give "7:a1:2:;". A null ext
                // becomes an empty field.
                s = (s + e.getItemId() + ":" + e.getSkuId() + ":" + e.getNum() + ":" + (e.getExt() == null ? "" : e.getExt()) + ";") + "";
                this.selectedItems.add(e);
            }
        }
        return s;
    }

    @Override
    public final void onClick(View v) {
        GoodsEntity e = (GoodsEntity) v.getTag();
        // A click from any view other than the two buttons returns before anything is saved.
        switch (v.getId()) {
            case R.id.ivPlus:
                e.setNum(e.getNum() + 1);
                break;
            case R.id.ivMinus:
                e.setNum(e.getNum() - 1);
                // Minus stops at 0, and an entry at zero stays in the cart.
                if (e.getNum() < 0) {
                    e.setNum(0);
                    break;
                }
                break;
            default:
                return;
        }
        // The entity already holds its rowid, so this overwrites its own row instead of merging
        // counts.
        ShoppingCartDao.saveEntity(e);
        this.activity.refreshTotal();
        notifyDataSetChanged();
    }
}
