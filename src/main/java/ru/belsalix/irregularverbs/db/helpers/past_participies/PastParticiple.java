package ru.belsalix.irregularverbs.db.helpers.past_participies;

/**
 * One past participle; pronunciationUrl is null when the form has no audio.
 */
public class PastParticiple {
    public String pastParticiple;
    public String transcription;
    public String pronunciationUrl;
}
