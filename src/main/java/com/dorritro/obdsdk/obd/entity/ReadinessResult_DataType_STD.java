/*
 * Keeps a list of ReadinessResultItem_DataType_STD entries created at construction and copies an
 * array of short results into them by position. get and getResult hand out the live entries.
 */
package com.dorritro.obdsdk.obd.entity;

import java.util.ArrayList;

public class ReadinessResult_DataType_STD {
    /**
     * Each instance holds its own twelve items. The constructor fills the list only
     * when it is still empty.
     */
    private ArrayList<ReadinessResultItem_DataType_STD> result = new ArrayList<>();

    public ReadinessResult_DataType_STD() {
        if (result.size() == 0) {
            for (int i = 0; i < 12; ++i) {
                result.add(new ReadinessResultItem_DataType_STD());
            }
        }
    }

    public ReadinessResultItem_DataType_STD get(int index) {
        return result.get(index);
    }

    public ArrayList<ReadinessResultItem_DataType_STD> getResult() {
        return result;
    }

    /**
     * Copies only the first min(v.length, list size) values. With five values, items 0 to 4 change
     * and the rest keep their earlier result. Surplus values are dropped, and null does nothing.
     */
    public void setResult(final short[] v) {
        if (v == null) {
            return;
        }
        for (int index = 0; (index < v.length) && (index < result.size()); ++index) {
            result.get(index).setItemResult(v[index]);
        }

    }
}
