package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.calendar.collectFacultyIds
import app.calendar.collectProgrammeIds
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.courses.UserCourses
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.UsosApiModels.groups.GroupsUser
import pl.edu.velvaro.mobilny.UsosApiModels.guide.Chapter
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Account
import pl.edu.velvaro.mobilny.UsosApiModels.registrations.TokenRegistrationRound
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService

@WorkerThread
suspend fun getTestsNode2(nodeId: String, fields: List<String>): TestNode2 {
  val params = mapOf(
    "node_id" to nodeId,
    "fields" to TextUtils.join("|", fields)
  )
  return asyncApiCall(UsosApiService::getStudentTestsNode2, params)
}

@WorkerThread
suspend fun getTestsNodeStats(nodeId: String): List<TestNodeStats> {
  val params = HashMap<String, String>()

  params["node_id"] = nodeId

  return asyncApiCall(UsosApiService::getStudentTestsNodeStats, params)
}

@WorkerThread
suspend fun getTestsRootNodes(nodeIds: List<String>, fields: List<String>): Map<String, TestNode?> {
  val params = HashMap<String, String>()

  // Multiple ids and field names are sent as one pipe-separated value.
  params["node_ids"] = TextUtils.join("|", nodeIds)
  params["fields"] = TextUtils.join("|", fields)

  return asyncApiCall(UsosApiService::getStudentTestsRootNodes, params)
}

@WorkerThread
suspend fun getTokenRegistrationRounds(facultyId: String?, dateRanges: List<Pair<String, String>>): List<TokenRegistrationRound> {
  val paramsList = dateRanges.map { (startDate, endDate) ->
    val basicParams = mapOf(
      "user_related" to "true",
      "start_date" to startDate,
      "end_date" to endDate,
      "fields" to "id|name|start_date|end_date|registration[id|description]"
    )

    // Conditionally add the facultyId if it is not null
    facultyId?.let {
      basicParams + mapOf("faculty_id" to it)
    } ?: basicParams
  }

  // One request is made per date range, run one after another; results are concatenated and
  // duplicates removed with distinct(), so a round overlapping several ranges appears once. An
  // empty dateRanges list makes no request and returns an empty list.
  return paramsList
    .map { asyncApiCall<List<TokenRegistrationRound>>(UsosApiService::getTokenRegistrationRounds, it) }.flatten()
    .distinct()
}

@WorkerThread
suspend fun getUniversityGuide(): List<Chapter> {
  val params = mapOf(
    "lang" to getApplicationLang(),
    "fields" to "title|id|pages[id|title]"
  )
  return asyncApiCall(UsosApiService::getGuide, params)
}

@WorkerThread
suspend fun getUniversityGuideChapter(chapterId: String, imageSize: String): Chapter {
  val params = HashMap<String, String>()
  params["chapter_id"] = chapterId
  // imageSize selects which image variant's URL is returned for each entry.
  params["fields"] = "id|title|pages[title|entries[id|title|content|image_urls[$imageSize]]]"
  return asyncApiCall(UsosApiService::getChapter, params)
}

@WorkerThread
suspend fun getUserAccounts(): List<Account> {
  val params = mapOf<String, String>("fields" to "account_number|name|faculty|currency")
  return asyncApiCall(UsosApiService::getUserAccounts, params)
}

@WorkerThread
suspend fun getUserCards(): List<Card> {
  // No parameters are sent, so the server's default fields apply.
  val params = HashMap<String, String>()
  return asyncApiCall(UsosApiService::getUserCards, params)
}

@WorkerThread
suspend fun getUserCourses(): UserCourses {
  val params = HashMap<String, String>()
  params["fields"] = "course_editions[course_id|course_name|term_id|passing_status|user_groups[class_type|course_unit_id]]|terms"
  // Past terms are included too, not only the active ones.
  params["active_terms_only"] = false.toString()
  return asyncApiCall(UsosApiService::getUserCourses, params)
}

@WorkerThread
suspend fun getUserFaculties(rootIfNoneFound: Boolean = false): List<pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit> {
  val userInfo = getBasicUserData()
  val programmes = getUserProgrammes()
  val programmesInfo = getProgrammesInfo(
    programmes.collectProgrammeIds(),
    listOf(
      "faculty[id]",
      "all_faculties"
    )
  )
  // Faculties come from both the user's programmes and employment positions; union drops ids found
  // by both. Positions without a faculty are skipped.
  val facultiesIds = programmesInfo.collectFacultyIds().union(userInfo.employmentPositions.orEmpty().mapNotNull { it.faculty?.id })
  // With no faculty found and rootIfNoneFound set, the institution's own unit is used instead, so
  // the caller gets at least one unit when the institution id is known.
  if (facultiesIds.isEmpty() && rootIfNoneFound) {
    val rootId = getUsosApiInfo(listOf("institution"))
      .institution
      ?.id
      ?.let {
        listOf(it)
      }
      ?.toSet()
      .orEmpty()
    // Units the server could not resolve come back as null map values and are dropped.
    return getFaculties(rootId, listOf("id", "path[id]", "name")).values.filterNotNull()
  }
  return getFaculties(facultiesIds, listOf("id", "path[id]", "name")).values.filterNotNull()
}

@WorkerThread
suspend fun getUserGroups(): GroupsUser {
  val params = HashMap<String, String>()
  params["fields"] = "course_name|course_unit_id|class_type|class_type_id|group_number|term_id|course_id"
  params["lang"] = getApplicationLang()
  // Groups from inactive terms are included as well.
  params["active_terms"] = "false"

  return asyncApiCall(UsosApiService::getGroupsUser, params)
}
