/*
 * Orders strings by where SortOrder.defaultValue's indexOf places them, lower index first;
 * non-String arguments throw ClassCastException.
 */
package app.common.util;

import java.util.Comparator;

public class IndexOrderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        String str1 = (String)o1;
        String str2 = (String)o2;
        return SortOrder.defaultValue.indexOf(str1) - SortOrder.defaultValue.indexOf(str2);
    }
}
