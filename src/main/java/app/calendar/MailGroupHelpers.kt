/*
 * Turns the mail model's terms, courses, class groups and custom groups into the flat row list of
 * the recipient group picker. Lookups chain from term id to userCourses and from course id to
 * primaryGroups. A term or course missing from those maps therefore yields no rows.
 */
package app.calendar

import android.content.Context
import androidx.core.os.bundleOf
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.mail.model.UsosMailModel
import pl.edu.pw.mobilny.R
import java.net.URLDecoder

/**
 * Anchored at the end, with no parentheses allowed inside, so only the id's final Terms(...) part
 * is captured.
 */
private val termIdRegex = "Terms\\(([^()]*)\\)$".toRegex()

/**
 * Rows of the mail recipients' group picker: for each term (under a section with the term's name),
 * each of its courses' class groups, titled with the course name and described with the group
 * name; then the user's custom groups under their own section. Each row carries its group id as
 * UMAIL_ID, the term id as UMAIL_TERM_ID and whether it is a custom group as UMAIL_IS_CUSTOM.
 */
fun buildGroupItems(model: UsosMailModel, context: Context): List<GenericListItemContent> {
    val items = mutableListOf<GenericListItemContent>()
    for (term in model.terms) {
        val termName = textOrDefault(term.name, term.id.orEmpty())
        // ".Umail()Terms(2023Z)" gives "2023Z"; the id is URL-encoded inside the group id.
        val termId = term.id?.let { termIdRegex.find(it) }?.groupValues?.get(1)
            ?.let { URLDecoder.decode(it, "UTF-8") } ?: termName
        // A term with no class groups adds no rows, so its section is attached to nothing.
        val section = GenericListItemSection(termName)
        for (course in model.userCourses[term.id]?.subgroups.orEmpty()) {
            val courseName = textOrDefault(course.name, course.id.orEmpty())
            for (group in model.primaryGroups[course.id]?.subgroups.orEmpty()) {
                // A group without an id produces no row.
                val groupId = group.id ?: continue
                items += GenericListItemContent(
                    title = courseName,
                    description = textOrDefault(group.name, groupId),
                    keywords = listOf(termName),
                    arguments = bundleOf(
                        "UMAIL_ID" to groupId,
                        "UMAIL_TERM_ID" to termId,
                        "UMAIL_IS_CUSTOM" to false
                    ),
                    header = section
                )
            }
        }
    }
    // The custom section is built after all terms, so custom rows always come last.
    val customSection = GenericListItemSection(context.getString(R.string.fragment_umail_custom_groups))
    for (group in model.customUserGroups) {
        val groupId = group.id ?: continue
        // Custom rows carry no UMAIL_TERM_ID, and their title falls back to the id when the name
        // is null.
        items += GenericListItemContent(
            title = group.name ?: groupId,
            description = "",
            arguments = bundleOf(
                "UMAIL_ID" to groupId,
                "UMAIL_IS_CUSTOM" to true
            ),
            header = customSection
        )
    }
    return items
}
