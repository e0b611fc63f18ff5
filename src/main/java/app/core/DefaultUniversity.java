/*
 * Exposes one shared UniversityName constant, built once when the class loads from three string
 * arguments.
 */
package app.core;

import app.eid.cards.UniversityName;

public final class DefaultUniversity {
    public static final UniversityName defaultUniversity = new UniversityName(
            "Akademia",
            "Przykładowa",
            ""
    );
}
