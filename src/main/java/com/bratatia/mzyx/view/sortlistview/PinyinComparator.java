/*
 * Orders brands by their sort letters, putting "#" and brands with null letters after all the
 * others.
 */
package com.bratatia.mzyx.view.sortlistview;

import com.bratatia.mzyx.model.Brand;

import java.util.Comparator;

/**
 * 按首字母排序品牌，"#"（非字母开头）排在最后。
 */
public class PinyinComparator implements Comparator<Brand> {

    @Override
    public int compare(Brand o1, Brand o2) {
        String s1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String s2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (s1.equals(s2)) {
            return 0;
        }
        if ("#".equals(s1)) {
            return 1;
        }
        if ("#".equals(s2)) {
            return -1;
        }
        // This is plain String order and is case-sensitive, so "Z" sorts before "a".
        return s1.compareTo(s2);
    }
}
