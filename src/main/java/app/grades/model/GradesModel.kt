/*
 * Holds one serializable snapshot of terms, courses and exam reports together with the time it was
 * taken.
 */
package app.grades.model

import app.viewmodel.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Courses
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport

data class GradesModel(val terms: List<Term>,
                       val courses: Map<String, List<Courses>>,
                       val grades: Map<String, Map<String, List<ExamReport>>>,
                       override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped {

    companion object {
        val QUALIFIED_NAME = GradesModel::class.qualifiedName!!
        /**
         * EMPTY is simply null, typed as a nullable model.
         */
        val EMPTY: GradesModel? = null
    }

}
