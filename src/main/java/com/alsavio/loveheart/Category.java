/*
 * Holds one wallpaper category's name, image count and tag list, with an exact tag match and a
 * case-insensitive substring match over the tags.
 */
package com.alsavio.loveheart;

class Category {
    int count;
    String name;
    String[] tags;
    final Wallpapers owner;

    Category(final Wallpapers owner, final String name, final String[] tags, final int count) {
        this.owner = owner;
        this.name = name;
        this.tags = tags;
        this.count = count;
    }

    public boolean hasTag(final String s) {
        for (final String str : this.tags) {
            if (str.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsTag(final String s) {
        for (final String str : this.tags) {
            // Only the stored tag is lowercased, so the caller must pass s already in lower case,
            // as CategorySearchTask does.
            if (str.toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }
}
