/*
 * Names the row kinds; ArticlesAdapter maps only the two article kinds to custom views.
 */
package app.articles.list

enum class ArticleType {
    ARTICLE_BIG,
    ARTICLE_SMALL,
    SUB_HEADER,
}
