package app.survey.model

import app.usos.models.GroupInfo

// Enumerate groups in descending order of their order key.
object SurveyKeyComparator : Comparator<GroupInfo> {
    /**
     * Orders like DescendingKeyComparator: key 5 comes before key 3, and equal keys compare as 0.
     */
    override fun compare(first: GroupInfo, second: GroupInfo) = (second.orderKey - first.orderKey).toInt()
}
