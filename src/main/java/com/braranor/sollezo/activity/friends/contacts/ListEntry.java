package com.braranor.sollezo.activity.friends.contacts;

/**
 * One row of the contact list: the section (letter) it is filed under, its sort key within the
 * section, the name it is listed by, the category that decides whether the section gets a header
 * ("+" gets none), and whether it matches a search.
 */
public interface ListEntry {
    /**
     * May be null: NumberItem returns null, so the count row is filed under no section.
     */
    String getSectionKey();

    String getSortKey();

    String getName();

    String getCategory();

    boolean matches(String query);
}
