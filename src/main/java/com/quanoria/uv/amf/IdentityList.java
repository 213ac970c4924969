package com.quanoria.uv.amf;

import java.util.ArrayList;

/**
 * A list used to store the objects during {@code deepEquals(Object, Object)}
 * comparison which compares elements by the identity.
 */
final class IdentityList<T> extends ArrayList<T> {
    /**
     * Starts with room for 16 tracked objects.
     */
    public IdentityList() {
        super(16);
    }

    /**
     * Returns {@code true} if this list contains the specified element.
     *
     * @param o
     *            an element whose presence in this list is to be tested.
     * @return {@code true} if this list contains the specified element;
     *         {@code false} otherwise.
     */
    @Override
    public final boolean contains(final Object o) {
        // Compares with == rather than equals, so two distinct but equal objects, such as two
        // empty lists, count as different. The scan is linear in the list size.
        boolean contains = false;
        for (int i = 0, n = size(); i < n; i++) {
            if (get(i) == o) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Returns {@code true} if {@code o1} and {@code o2} were added one right
     * after the other, as deepEquals adds each pair it compares.
     */
    public final boolean containsPair(final Object o1, final Object o2) {
        for (int i = 0, n = size() - 1; i < n; i += 2) {
            if (get(i) == o1 && get(i + 1) == o2) {
                return true;
            }
        }
        return false;
    }
}
