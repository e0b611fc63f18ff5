/*
 * Orders exam sessions by their number, ascending, via compareValues.
 */
package app.grades.card

import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Session

class SessionNumberComparator: Comparator<Session> {
    override fun compare(o1: Session, o2: Session) = compareValues(o1.number, o2.number)
}
