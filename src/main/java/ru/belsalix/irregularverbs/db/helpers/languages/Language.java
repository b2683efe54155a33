/*
 * Plain record for one row of the languages table, filled by getLanguages.
 */
package ru.belsalix.irregularverbs.db.helpers.languages;

public class Language {
    public int id;
    public String code;
    public String name;
    public String description;
}
