/*
 * Holds one verb's details as read by IrregularVerbsHelper.getIrregularVerb; any field may be
 * null.
 */
package ru.belsalix.irregularverbs.db.helpers.irregular_verbs;

public class IrregularVerb {
    public String infinitive;
    public String transcription;
    public String pronunciationUrl;
    public String level;
    public String translation;
}
