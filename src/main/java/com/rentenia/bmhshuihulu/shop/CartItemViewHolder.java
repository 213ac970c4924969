/*
 * Holds the views of one cart list row so ShoppingCartAdapter.getView can reuse a recycled row
 * through its tag instead of looking each view up again; the adapter fills every field once, when
 * it inflates the row.
 */
package com.rentenia.bmhshuihulu.shop;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

final class CartItemViewHolder {
    public CheckBox checkBox;
    public EditText numEdit;
    public ImageView picture;
    public ImageView plusButton;
    public TextView price;
    public TextView skuName;
    final ShoppingCartAdapter adapter;
    public ImageView minusButton;
    public TextView title;

    CartItemViewHolder(ShoppingCartAdapter rAdapter) {
        this.adapter = rAdapter;
    }
}
