/*
 * Reply that lists categories with a total count; each item carries an id, a name and an image
 * path.
 */
package com.sysato.kankan.service.types;

public class Categories implements TypeMarker {

    public int totalCount;
    public CategoryItem[] categories;

    public static class CategoryItem {

        public int id;
        public String name;
        public String imagePath;
    }
}
