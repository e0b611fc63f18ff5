/*
 * Serializable pair of Polish and English strings, either of which may be null, compared by both
 * values.
 */
package app.usos.models

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

class LocalizedName(val pl: String? = null, val en: String? = null) : Serializable {

    enum class Language {
        LANG_PL,
        LANG_EN
    }

    companion object {
        /**
         * A null langDict yields an instance with both fields null, not null itself.
         */
        fun fromLangDict(langDict: LangDict?) = LocalizedName(langDict?.pl, langDict?.en)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is LocalizedName && pl == other.pl && en == other.en)
    }

    override fun hashCode(): Int {
        var result = pl?.hashCode() ?: 0
        result = 31 * result + (en?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LangDictModel(pl=$pl, en=$en)"
    }
}
