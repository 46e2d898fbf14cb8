// Stand-in (see Games): the loaded items of a buffer.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.List;

public class ListBuffer<T> {
    private final List<T> items;

    protected ListBuffer(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public void release() {
    }
}
