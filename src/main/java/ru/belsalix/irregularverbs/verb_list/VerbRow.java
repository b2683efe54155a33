package ru.belsalix.irregularverbs.verb_list;

/**
 * One row of the verb list. Alternative past forms and participles come joined by newlines.
 */
public class VerbRow {
    public int id;
    public String infinitive;
    public String pastIndefinite;
    public String pastParticiple;
}
