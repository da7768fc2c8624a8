/*
 * Pairs a view id with an optional parent id so ViewFinder.findViewByInfo can search inside the
 * parent; equality and hashing use both fields.
 */
package com.dorritro.lms.sdk.xutils.view;

public final class ViewInfo {
    public int value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        ViewInfo viewInfo = (ViewInfo) o;

        if (value != viewInfo.value)
            return false;
        return parentId == viewInfo.parentId;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix: value 2 with parentId 5 gives 67.
        int result = value;
        result = 31 * result + parentId;
        return result;
    }
}
