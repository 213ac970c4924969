/*
 * Keeps one cart row's checkbox in step with its stored entry: a toggle writes the checked flag
 * into the shared entity and the database, then redraws the list and asks the cart activity to
 * recompute its total.
 */
package com.rentenia.bmhshuihulu.shop;

import android.widget.CompoundButton;

final class CartItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ShoppingCartAdapter adapter;
    final GoodsEntity entity;

    CartItemCheckListener(ShoppingCartAdapter rAdapter, GoodsEntity rEntity) {
        this.adapter = rAdapter;
        this.entity = rEntity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.entity.setChecked(isChecked);
        ShoppingCartDao.saveEntity(this.entity);
        this.adapter.notifyDataSetChanged();
        this.adapter.activity.refreshTotal();
    }
}
