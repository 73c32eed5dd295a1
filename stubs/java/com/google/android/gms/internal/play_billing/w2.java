// Stand-in for Google Play Billing (com.google.android.gms.internal.play_billing.w2, an immutable list).
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

public final class w2<E> extends AbstractList<E> {
    private final Object[] items;

    private w2(Object[] items) {
        this.items = items;
    }

    /** An unmodifiable copy of the collection. */
    public static <E> w2<E> n(Collection<? extends E> items) {
        return new w2<E>(items.toArray());
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
