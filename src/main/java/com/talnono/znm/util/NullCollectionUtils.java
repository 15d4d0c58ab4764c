/*
 * Provides one shared, read-only empty list. NullCollection reports size 0, and add or set fall
 * through to AbstractList, which throws UnsupportedOperationException. nullCollection hands out
 * that same instance with an unchecked cast, so every element type shares it.
 */
package com.talnono.znm.util;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;

public class NullCollectionUtils {


    public static final Collection NULL_COLLECTION = new NullCollection();

    /**
     * 返回一个空集合.
     *
     * @param <T> type
     * @return empty collection
     */
    public static final <T> Collection<T> nullCollection() {
        return (List) NULL_COLLECTION;
    }

    static class NullCollection extends AbstractList<Object> {

        private Object readResolve() {
            return null;
        }

        /**
         * always return null.
         *
         * @param index index
         * @return null
         */
        public Object get(int index) {
            return null;
        }

        /**
         * always return 0.
         *
         * @return 0
         */
        public int size() {
            return 0;
        }

        public boolean contains(Object o) {
            return o == null;
        }
    }

}
