/*
 * Fills each row of a fixed layout from a map of view ids to data keys. For every row it reads
 * each key's value from the item, as a map entry or as a declared field found by reflection. It
 * writes the value into the view with that id: text views get its string form, and image views get
 * a resource id for an Integer or an async-loaded image otherwise. An optional OnItemBindListener
 * runs on each row before this binding, so mapped views overwrite what it set. ViewHolder objects
 * stored as view tags carry each row's current item.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.tools.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ItemListAdapter extends BaseAdapter {

    private int layoutId;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private OnItemBindListener itemListener;
    private List<Object> items = new ArrayList<Object>();
    /**
     * Maps a view id in the row layout to the map key or field name whose value fills it; null
     * turns automatic binding off.
     */
    private Map<Integer, String> bindingKeys;

    public final void clear() {
        if (this.items != null)
            this.items.clear();
    }

    public final void setItemListener(OnItemBindListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * add and clear only change the list; nothing here notifies observers.
     */
    public final void add(Object item) {
        this.items.add(item);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // New rows are inflated without a parent and tagged with a fresh holder, so a recycled
            // view gets its holder back and only its data is swapped.
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder(this, convertView, item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.data = item;
        }
        if (itemListener != null) {
            itemListener.onItemBind(position, holder);
        }
        if (bindingKeys != null) {
            Iterator<Integer> iterator = bindingKeys.keySet().iterator();
            while (iterator.hasNext()) {
                int vid = iterator.next();
                String key = bindingKeys.get(vid);
                Object value = null;
                if (item instanceof Map) {
                    // A missing key gives null and leaves the view untouched, so a recycled row
                    // keeps the previous item's content there.
                    value = ((Map<?, ?>) item).get(key);
                } else if (item instanceof Object) {
                    Class<? extends Object> clazz = item.getClass();
                    Field field;
                    try {
                        // Only fields declared on the item's own class are found, not inherited
                        // ones; a missing or inaccessible field is logged and the view is skipped.
                        field = clazz.getDeclaredField(key);
                        value = field.get(item);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                if (value != null) {
                    View view = holder.findView(vid);
                    if (view instanceof TextView) {
                        ((TextView) view).setText(value.toString());
                    } else if (view instanceof ImageView) {
                        // An Integer is treated as a drawable resource id.
                        if (value instanceof Integer) {
                            ((ImageView)view).setImageResource(Integer.parseInt(value.toString()));
                        } else {
                            ImageView imageView = (ImageView) view;
                            String url = value.toString();
                            // Any other value is used as an image URL; the callback sets the image
                            // when it arrives.
                            imageLoader.loadDrawableAsync(url, 0, new AdapterImageCallback(this, imageView));
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * The row layout is fixed; with null bindingKeys only the item listener fills rows.
     */
    public ItemListAdapter(Activity activity, Map<Integer, String> bindingKeys) {
        this.layoutId = R.layout.topic_list_item;
        this.bindingKeys = bindingKeys;
        inflater = LayoutInflater.from(activity);
        imageLoader = new ImageLoader();

    }
}
