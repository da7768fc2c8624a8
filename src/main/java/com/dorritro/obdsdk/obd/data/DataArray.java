package com.dorritro.obdsdk.obd.data;

import java.util.ArrayList;

/**
 * A list that keeps at most maxSize elements: adding to a full list drops the oldest element.
 * Without a size it is unbounded.
 */
public class DataArray<T> extends ArrayList<T> {

    private final int maxSize;

    public DataArray() {
        this(Integer.MAX_VALUE);
    }

    public DataArray(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public boolean add(T t) {
        if (size() >= maxSize) {
            remove(0);
        }
        return super.add(t);
    }
}
