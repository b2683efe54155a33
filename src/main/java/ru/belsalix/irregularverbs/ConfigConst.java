/*
 * Constant keys for the app's private preferences file and its language entry.
 */
package ru.belsalix.irregularverbs;

public interface ConfigConst {
    String config = "config";
    String language = "language";
}
