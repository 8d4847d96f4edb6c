/*
 * Identifies one video list or one filter set for ContentCache's tables, in one of three forms: by
 * search word, by category, or by type, order, tag, year and area, with unused fields left at -1
 * or null. Each constructor builds a string key from all seven fields, and hashCode hashes that
 * string.
 */
package com.sysato.kankan.util;

final class CacheKey {

    int type;
    int order;
    int tag;
    String year;
    String area;
    int category;
    String searchWord;
    String key;

    /**
     * Which fields are compared depends on this key's form: a search word alone decides, otherwise
     * a category of 0 or more alone decides, otherwise type, order, tag, year and area must all
     * match, with two null years or two null areas counting as equal.
     */
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof CacheKey))
            return false;
        CacheKey another = (CacheKey) o;
        if (searchWord != null)
            return searchWord.equals(another.searchWord);
        if (category >= 0)
            return category == another.category;
        if (type == another.type && order == another.order && tag == another.tag && ((year == null && year == another.year) || (year != null && year.equals(another.year))) && ((area == null && area == another.area) || (area != null && area.equals(another.area))))
            return true;
        return false;
    }

    public final int hashCode() {
        return key.hashCode();
    }

    public CacheKey(int type, int order, int tag, String year, String area) {
        this.type = -1;
        this.order = -1;
        this.tag = -1;
        this.year = null;
        this.area = null;
        category = -1;
        searchWord = null;
        this.type = type;
        this.order = order;
        this.tag = tag;
        this.year = year;
        this.area = area;
        category = -1;
        searchWord = null;
        // With %s a null prints as "null", so CacheKey(3, 1, 2, "2010", null) yields
        // "3122010null-1null".
        key = String.format("%d%d%d%s%s%d%s",
            this.type, this.order, this.tag, this.year, this.area, category, searchWord);
    }

    public CacheKey(int category) {
        type = -1;
        order = -1;
        tag = -1;
        year = null;
        area = null;
        this.category = -1;
        searchWord = null;
        this.category = category;
        searchWord = null;
        key = String.format("%d%d%d%s%s%d%s",
            type, order, tag, year, area, this.category, searchWord);
    }

    public CacheKey(String searchWord) {
        type = -1;
        order = -1;
        tag = -1;
        year = null;
        area = null;
        category = -1;
        this.searchWord = null;
        this.searchWord = searchWord;
        key = String.format("%d%d%d%s%s%d%s",
            type, order, tag, year, area, category, this.searchWord);
    }
}
