package ru.belsalix.irregularverbs.db.helpers.past_indefinities;

/**
 * One past-tense form; pronunciationUrl is null when the form has no audio.
 */
public class PastIndefinite {
    public String pastIndefinite;
    public String transcription;
    public String pronunciationUrl;
}
