/*
 * Defines three article scope values: FACULTIES, UNIVERSITY and ALL.
 */
package app.articles.list

enum class ArticleScope {
    FACULTIES,
    UNIVERSITY,
    ALL,
}
