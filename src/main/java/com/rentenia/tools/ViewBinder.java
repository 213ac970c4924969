/*
 * Fills a row view from an entity using a named ViewMapping that pairs view resource ids with
 * field names. Entities are read by key when they are Maps, or otherwise by reflection on their
 * declared fields. Each view keeps a ViewHolder in its tag, and binding is skipped while the
 * holder already shows the same entity instance. Text views get the value's string. Image views
 * get a resource id for Integer values, or else an image loaded asynchronously from the string
 * through the application's shared ImageLoader. The static overloads look up the mapping by name
 * on every call, while an instance looks it up once.
 */
package com.rentenia.tools;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.binding.CacheHub;
import com.rentenia.binding.ViewMapping;
import com.rentenia.bmhshuihulu.App;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

public class ViewBinder implements Serializable {
	private ViewMapping mMapping;
	private ItemListener mListener;
	private ImageHandler mImageHandler;

	public ViewBinder(String mappingName) {
		this(mappingName, null);
	}

	public ViewBinder(String mappingName, ItemListener listener) {
		mListener = listener;
		// The mapping is resolved once here, and the instance bind reuses it on every call.
		mMapping = CacheHub.getInstance().getMappings().getMapping(mappingName);
	}

	/**
	 * Binds the mapped fields of the entity to the views of the given view.
	 */
	@SuppressLint("NewApi")
	private static final void bind(View v, Object o, int position, ViewMapping mapping, ItemListener listener,
			ImageHandler imageHandler) {
		ViewHolder holder;
		// A view's first bind creates its ViewHolder and stores it in the tag. Later binds cast
		// the tag back, so the tag must hold only this holder.
		if (v.getTag() == null) {
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The check is by identity, so an equal but distinct object rebinds, while a mutated
		// instance that is already bound does not.
		if (holder.entity != o) { // bind only when the entity changes
			holder.entity = o;
			SparseArray<String> entries = mapping.getEntries();
			for (int i = 0; i < entries.size(); i++) {
				String fieldName = entries.valueAt(i);// 字段
				int entry_id = entries.keyAt(i);// 字段对应的资源ID
				Object fieldValue = null;
				if (o instanceof Map) {
					fieldValue = ((Map<String, Object>) o).get(fieldName);
				} else if (o instanceof Object) {
					Class entityClass = o.getClass();
					Field declaredField;
					try {
						// getDeclaredField sees only fields declared on the entity's own class,
						// not inherited ones. A missing field leaves fieldValue null.
						declaredField = entityClass.getDeclaredField(fieldName);
						declaredField.setAccessible(true);
						fieldValue = declaredField.get(o);
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
				// Null values skip the view, which then keeps whatever an earlier entity put
				// there.
				if (fieldValue != null) {
					View itemView = holder.getView(entry_id);// 资源ID对应的UI控件
					if (itemView instanceof TextView) {
						((TextView) itemView).setText(fieldValue.toString());
					} else if (itemView instanceof ImageView) {
						// An Integer value is used as a drawable resource id.
						if (fieldValue instanceof Integer) {
							setViewImage(((ImageView) itemView), Integer.parseInt(fieldValue.toString()));
						} else if (imageHandler != null) {
							fieldValue.toString();
						} else {
							setViewImage(((ImageView) itemView), fieldValue.toString());
						}
					}
					if (listener != null) {
						fieldValue.toString();
					}
				}
			}
		}
	}

	/**
	 * These overloads fill in null for the listener or image handler, or position 0.
	 */
	public static final void bind(View view, Object o, int position, String mappingName) {
		bind(view, o, position, mappingName, null, null);
	}

	public static final void bind(View view, Object o, int position, String mappingName, ItemListener listener) {
		bind(view, o, position, mappingName, listener, null);
	}

	public static final void bind(View view, Object o, int position, String mappingName, ItemListener listener,
			ImageHandler imageHandler) {
		ViewMapping mapping = CacheHub.getInstance().getMappings().getMapping(mappingName);

		bind(view, o, position, mapping, listener, imageHandler);
	}

	public static final void bind(View view, Object o, String mappingName, ItemListener listener,
			ImageHandler imageHandler) {
		bind(view, o, 0, mappingName, listener, imageHandler);
	}

	private static void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * Requests the image at level 0 with an ImageViewCallback for v. The call returns at once, and
	 * the image arrives later through the callback.
	 */
	private static void setViewImage(ImageView v, String imagePath) {
		ImageLoader loader = App.getInstance().getImageLoader();
		loader.loadDrawableAsync(imagePath, 0, new ImageViewCallback(v));
		App.getInstance().setImageLoader(loader);
	}

	/**
	 * Binds with the mapping, listener and image handler held by this instance.
	 */
	public void bind(View view, Object o, int position) {
		bind(view, o, position, mMapping, mListener, mImageHandler);
	}

	public void setImageHandler(ImageHandler imageHandler) {
		this.mImageHandler = imageHandler;
	}

	public void setListenter(ItemListener listner) {
		mListener = listner;
	}

}
