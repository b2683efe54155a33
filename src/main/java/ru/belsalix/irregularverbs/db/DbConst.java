/*
 * Names of the tables, columns and JSON keys shared by the schema, loading and query code. Each
 * constant is both the SQL identifier and the key read from the bundled JSON, so renaming one
 * changes the schema and the expected data format together.
 */
package ru.belsalix.irregularverbs.db;

public interface DbConst {
    String languages = "languages";
    String id = "id";
    String name = "name";
    String code = "code";
    String level = "level";
    String description = "description";

    String pronunciations = "pronunciations";
    String word = "word";
    String url = "url";

    String irregularVerbs = "irregular_verbs";
    String infinitive = "infinitive";
    String transcription = "transcription";
    String pronunciation = "pronunciation";

    String pastIndefinities = "past_indefinities";
    String irregularVerb = "irregular_verb";
    String pastIndefinite = "past_indefinite";
    String position = "position";

    String pastParticiples = "past_participles";
    String pastParticiple = "past_participle";

    String translates = "translates";
    String language = "language";
    String translate = "translate";

    String levels = "levels";
}
