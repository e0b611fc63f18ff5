/*
 * Declares the Retrofit contract for calls to a USOS API server, grouped by service. Every method
 * is a form-encoded POST to a path relative to the Retrofit base URL and takes one map that
 * Retrofit sends as form fields, so requests differ only in path, map contents and result type; a
 * null value in that map makes Retrofit throw IllegalArgumentException before sending. Each call
 * suspends until the body is decoded into the declared type, and a non-2xx status is thrown as
 * HttpException rather than returned. The methods share no state; order matters only where the
 * server needs it, as in the OAuth token exchange.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.services

import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.apisrv.Apisrv
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCard
import pl.edu.velvaro.mobilny.UsosApiModels.cards.OrderRequestStatus
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Classtype
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Course
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CoursesSearch
import pl.edu.velvaro.mobilny.UsosApiModels.courses.UserCourses
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestGradeObject
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestPointsObject
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.UserTests
import pl.edu.velvaro.mobilny.UsosApiModels.events2.EventData
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Grade
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeType
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Session
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.StudentGrade
import pl.edu.velvaro.mobilny.UsosApiModels.exams.Exam
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.fac.UnitsSearch
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room
import pl.edu.velvaro.mobilny.UsosApiModels.grades.CourseGrades
import pl.edu.velvaro.mobilny.UsosApiModels.groups.Group
import pl.edu.velvaro.mobilny.UsosApiModels.groups.GroupsUser
import pl.edu.velvaro.mobilny.UsosApiModels.guide.Chapter
import pl.edu.velvaro.mobilny.UsosApiModels.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.UsosApiModels.news.Article
import pl.edu.velvaro.mobilny.UsosApiModels.news.News
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Account
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Payment
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Remittance
import pl.edu.velvaro.mobilny.UsosApiModels.prgroups.CustomUserGroup
import pl.edu.velvaro.mobilny.UsosApiModels.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.UsosApiModels.progs.Programme
import pl.edu.velvaro.mobilny.UsosApiModels.progs.StudentProgramme
import pl.edu.velvaro.mobilny.UsosApiModels.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.UsosApiModels.registrations.TokenRegistrationRound
import pl.edu.velvaro.mobilny.UsosApiModels.surveys.Survey
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.tt.ClassgroupDate
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.UsosApiModels.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import pl.edu.velvaro.mobilny.UsosApiModels.users.UsersSearch

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Interface service fetching data from USOS
 * If just adding parameter, it is sufficient to edit parameters of corresponding request,
 * but if you want to add new request, please refer to existing one in file
 */
interface UsosApiService {

    //Authorization requests
    @FormUrlEncoded
    @POST("services/oauth/access_token")
    suspend fun getAccessToken(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * First step of the OAuth 1.0a exchange, so it must run before getAccessToken. In that
     * protocol the token and its secret arrive as form-encoded text, which is why the body is
     * returned as a raw String for the caller to parse.
     */
    @FormUrlEncoded
    @POST("services/oauth/request_token")
    suspend fun getRequestToken(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * The body is handed back as an undecoded String, so success shows only as the absence of a
     * thrown exception plus whatever text the server sends.
     */
    @FormUrlEncoded
    @POST("services/oauth/revoke_token")
    suspend fun revokeCurrentAccessToken(
        @FieldMap params: Map<String, String?>
    ): String

    //Assessment requests
    @FormUrlEncoded
    @POST("services/examrep2/examrep")
    suspend fun getExamrep(
        @FieldMap params: Map<String, String?>
    ): ExamReport

    /**
     * Decodes one Session object. The map is the only input, so the session is identified entirely
     * through its entries.
     */
    @FormUrlEncoded
    @POST("services/examrep2/examrep_session")
    suspend fun getSession(
        @FieldMap params: Map<String, String?>
    ): Session

    /**
     * Returns a single GradeType, decoded the same way as the other single-object examrep2 reads.
     */
    @FormUrlEncoded
    @POST("services/examrep2/grade_type")
    suspend fun getGradeType(
        @FieldMap params: Map<String, String?>
    ): GradeType

    /**
     * Returns one StudentGrade. getStudentGrades below decodes a JSON array of the same model, so
     * both depend on one model class.
     */
    @FormUrlEncoded
    @POST("services/examrep2/student_grade")
    suspend fun getStudentGrade(
        @FieldMap params: Map<String, String?>
    ): StudentGrade

    /**
     * A JSON array decoded into List<StudentGrade>. An empty array yields an empty list, not an
     * exception.
     */
    @FormUrlEncoded
    @POST("services/examrep2/student_grades")
    suspend fun getStudentGrades(
        @FieldMap params: Map<String, String?>
    ): List<StudentGrade>

    /**
     * This call and getExamineeExams both decode a list of ExamReport and differ only in path:
     * grader side here, examinee side there.
     */
    @FormUrlEncoded
    @POST("services/examrep2/grader")
    suspend fun getGraderExams(
        @FieldMap params: Map<String, String?>
    ): List<ExamReport>

    /**
     * Same result type as getGraderExams, so any change to ExamReport affects both.
     */
    @FormUrlEncoded
    @POST("services/examrep2/examinee")
    suspend fun getExamineeExams(
        @FieldMap params: Map<String, String?>
    ): List<ExamReport>

    /**
     * Write call. The server's reply comes back as an undecoded String, so the caller must read
     * the outcome from that text or from a thrown exception.
     */
    @FormUrlEncoded
    @POST("services/examrep2/update_student_grade")
    suspend fun updateGrade(
        @FieldMap params: Map<String, String?>
    ): String
    //Exams requests
    @FormUrlEncoded
    @POST("services/exams/search_exams_registrations")
    suspend fun getExamsRegistrations(
        @FieldMap params: Map<String, String?>
    ): List<Exam>

    //Course publications requests
    @FormUrlEncoded
    @POST("services/crstests/examinee")
    suspend fun getExamineeTestsList(
        @FieldMap params: Map<String, String?>
    ): List<CourseTest>

    /**
     * Shares List<CourseTest> with getExamineeTestsList above; only the path differs.
     */
    @FormUrlEncoded
    @POST("services/crstests/lecturer2")
    suspend fun getLecturerTestsList(
        @FieldMap params: Map<String, String?>
    ): List<CourseTest>

    /**
     * Grades and points for test nodes come from two separate calls with separate models:
     * TestGradeObject here and TestPointsObject below.
     */
    @FormUrlEncoded
    @POST("services/crstests/user_grades")
    suspend fun getUserTestNodesGrades(
        @FieldMap params: Map<String, String?>
    ): List<TestGradeObject>

    /**
     * Points counterpart of getUserTestNodesGrades. Both return lists that may be empty.
     */
    @FormUrlEncoded
    @POST("services/crstests/user_points")
    suspend fun getUserTestNodesPoints(
        @FieldMap params: Map<String, String?>
    ): List<TestPointsObject>

    // Student tests

    @FormUrlEncoded
    @POST("services/crstests/participant")
    suspend fun getStudentTestsList(
        @FieldMap params: Map<String, String?>
    ): UserTests

    /**
     * Decoded from a JSON object into a map, each property name becoming a key and its value a
     * TestNode. getStudentTestsNode returns the same model for a single node.
     */
    @FormUrlEncoded
    @POST("services/crstests/root_nodes")
    suspend fun getStudentTestsRootNodes(
        @FieldMap params: Map<String, String?>
    ): Map<String, TestNode>

    /**
     * Returns one TestNode rather than a map, so the response must be a single JSON object.
     */
    @FormUrlEncoded
    @POST("services/crstests/node")
    suspend fun getStudentTestsNode(
        @FieldMap params: Map<String, String?>
    ): TestNode

    /**
     * Uses a separate model, TestNode2, which is not interchangeable with TestNode.
     */
    @FormUrlEncoded
    @POST("services/crstests/node2")
    suspend fun getStudentTestsNode2(
        @FieldMap params: Map<String, String?>
    ): TestNode2

    /**
     * Returns a list, unlike the node calls, so one request can yield several stats entries or
     * none.
     */
    @FormUrlEncoded
    @POST("services/crstests/node_stats")
    suspend fun getStudentTestsNodeStats(
        @FieldMap params: Map<String, String?>
    ): List<TestNodeStats>

    /**
     * Read-only; grades are written through setTestStudentGrade instead.
     */
    @FormUrlEncoded
    @POST("services/crstests/student_grade")
    suspend fun getStudentTestGrade(
        @FieldMap params: Map<String, String?>
    ): StudentTestGrade

    /**
     * Read counterpart of setTestStudentPoints.
     */
    @FormUrlEncoded
    @POST("services/crstests/student_point")
    suspend fun getStudentTestPoint(
        @FieldMap params: Map<String, String?>
    ): StudentTestPoint

    // Lecturer tests

    @FormUrlEncoded
    @POST("services/crstests/update_grades")
    suspend fun setTestStudentGrade(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * Like setTestStudentGrade, returns the reply body as a plain String rather than a model.
     */
    @FormUrlEncoded
    @POST("services/crstests/update_points")
    suspend fun setTestStudentPoints(
        @FieldMap params: Map<String, String?>
    ): String

    // Test nodes management

    @FormUrlEncoded
    @POST("services/crstests/change_folder_node_properties")
    suspend fun changeTestFolderNodeProperties(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * The four change_*_node_properties calls differ only in path, which names the kind of node
     * being edited. Each returns the raw String body.
     */
    @FormUrlEncoded
    @POST("services/crstests/change_grade_node_properties")
    suspend fun changeTestGradeNodeProperties(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * Root-node variant of the same write, with the same raw String result.
     */
    @FormUrlEncoded
    @POST("services/crstests/change_root_node_properties")
    suspend fun changeTestRootNodeProperties(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * Task-node variant, again returning a raw String.
     */
    @FormUrlEncoded
    @POST("services/crstests/change_task_node_properties")
    suspend fun changeTestTaskNodeProperties(
        @FieldMap params: Map<String, String?>
    ): String

    //News requests
    @FormUrlEncoded
    @POST("services/news/article")
    suspend fun getArticle(@FieldMap params: Map<String, String?>): Article

    /**
     * Returns a News wrapper for a search, whereas getArticle returns one Article.
     */
    @FormUrlEncoded
    @POST("services/news/search")
    suspend fun getNews(@FieldMap params: Map<String, String?>): News

    //Surveys requests
    @FormUrlEncoded
    @POST("services/surveys/fill_out2")
    suspend fun fillSurvey(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * Read side of fillSurvey. It decodes one Survey, while getSurveys, getSurveysToFill and
     * getSurveysAboutMe below return collections of the same model.
     */
    @FormUrlEncoded
    @POST("services/surveys/survey2")
    suspend fun getSurvey(
        @FieldMap params: Map<String, String?>
    ): Survey

    // Icm requests
    @FormUrlEncoded
    @POST("services/cards/make_mcard_order")
    suspend fun makeMCardOrder(
        @FieldMap params: Map<String, String?>
    ): OrderRequestStatus

    /**
     * Returns the MCard itself. Ordering and revoking go through makeMCardOrder and revokeMCard,
     * which both return OrderRequestStatus instead.
     */
    @FormUrlEncoded
    @POST("services/cards/mcard")
    suspend fun getMCard(
        @FieldMap params: Map<String, String?>
    ): MCard

    /**
     * Shares OrderRequestStatus with makeMCardOrder, so both report their outcome through the same
     * model.
     */
    @FormUrlEncoded
    @POST("services/cards/revoke_mcard")
    suspend fun revokeMCard(
        @FieldMap params: Map<String, String?>
    ): OrderRequestStatus

    /**
     * A list of Card, empty when the server sends an empty array.
     */
    @FormUrlEncoded
    @POST("services/cards/user")
    suspend fun getUserCards(@FieldMap params: Map<String, String?>): List<Card>

    // Build requests
    @FormUrlEncoded
    @POST("services/geo/building_index")
    suspend fun getBuildingsIndex(
        @FieldMap params: Map<String, String?>
    ): List<Building>

    /**
     * Returns a single Building, while getBuildingsIndex returns a list and getBuildings a map of
     * the same model.
     */
    @FormUrlEncoded
    @POST("services/geo/building2")
    suspend fun getBuilding(
        @FieldMap params: Map<String, String?>
    ): Building

    /**
     * Decoded from a JSON object into Map<String, Building>, one entry per property. Lookups on it
     * return null for absent keys.
     */
    @FormUrlEncoded
    @POST("services/geo/buildings2")
    suspend fun getBuildings(
        @FieldMap params: Map<String, String?>
    ): Map<String, Building>

    /**
     * Returns a single Room; room timetables come from getRoomTimetable.
     */
    @FormUrlEncoded
    @POST("services/geo/room")
    suspend fun getRoom(
        @FieldMap params: Map<String, String?>
    ): Room

    //Units requests
    @FormUrlEncoded
    @POST("services/fac/faculty")
    suspend fun getUnit(
        @FieldMap params: Map<String, String?>
    ): Unit

    /**
     * Search results come wrapped in UnitsSearch rather than as a bare list.
     */
    @FormUrlEncoded
    @POST("services/fac/search")
    suspend fun getUnitsSearch(
        @FieldMap params: Map<String, String?>
    ): UnitsSearch

    /**
     * Map form of getUnit, with one Unit per JSON property.
     */
    @FormUrlEncoded
    @POST("services/fac/faculties")
    suspend fun getFaculties(
        @FieldMap params: Map<String, String?>
    ): Map<String, Unit>

    //Users requests
    @FormUrlEncoded
    @POST("services/users/user")
    suspend fun getUser(
        @FieldMap params: Map<String, String?>
    ): User

    /**
     * Map form of getUser, decoded with one entry per JSON property.
     */
    @FormUrlEncoded
    @POST("services/users/users")
    suspend fun getUsers(
        @FieldMap params: Map<String, String?>
    ): Map<String, User>

    /**
     * Search results are wrapped in UsersSearch, like UnitsSearch and CoursesSearch elsewhere in
     * this interface.
     */
    @FormUrlEncoded
    @POST("services/users/search2")
    suspend fun getUsersSearch(
        @FieldMap params: Map<String, String?>
    ): UsersSearch

    //Grades requests
    @FormUrlEncoded
    @POST("services/grades/grade")
    suspend fun getGrade(
        @FieldMap params: Map<String, String?>
    ): Grade

    /**
     * Decodes a list of the same Grade model that getGrade returns singly.
     */
    @FormUrlEncoded
    @POST("services/grades/latest")
    suspend fun getLatestGrade(@FieldMap params: Map<String, String?>): List<Grade>

    //Groups requests
    @FormUrlEncoded
    @POST("services/groups/group")
    suspend fun getGroup(
        @FieldMap params: Map<String, String?>
    ): Group

    /**
     * Returns the GroupsUser wrapper, while getGroup returns one Group.
     */
    @FormUrlEncoded
    @POST("services/groups/user")
    suspend fun getGroupsUser(
        @FieldMap params: Map<String, String?>
    ): GroupsUser

    /**
     * Belongs to a different path family (csgroups) from the groups calls above and has its own
     * CustomUserGroup model. The result is a list, possibly empty.
     */
    @FormUrlEncoded
    @POST("services/csgroups/user")
    suspend fun getCommonUserGroups(
        @FieldMap params: Map<String, String?>
    ): List<CustomUserGroup>



    //Guide requests
    @FormUrlEncoded
    @POST("services/guide/guide")
    suspend fun getGuide(
        @FieldMap params: Map<String, String?>
    ): List<Chapter>

    /**
     * Returns one Chapter, while getGuide returns the whole guide as a list of the same model.
     */
    @FormUrlEncoded
    @POST("services/guide/chapter")
    suspend fun getChapter(
        @FieldMap params: Map<String, String?>
    ): Chapter

    //Courses requests
    @FormUrlEncoded
    @POST("services/courses/course")
    suspend fun getCourse(
        @FieldMap params: Map<String, String?>
    ): Course

    /**
     * Returns a CourseEdition, a model separate from the Course that getCourse returns.
     */
    @FormUrlEncoded
    @POST("services/courses/course_edition")
    suspend fun getCourseEdition(
        @FieldMap params: Map<String, String?>
    ): CourseEdition

    /**
     * Returns the wrapper type UserCourses rather than a list.
     */
    @FormUrlEncoded
    @POST("services/courses/user")
    suspend fun getUserCourses(
        @FieldMap params: Map<String, String?>
    ): UserCourses

    /**
     * Wrapped in CoursesSearch, like the other search results.
     */
    @FormUrlEncoded
    @POST("services/courses/search")
    suspend fun getCoursesSearch(
        @FieldMap params: Map<String, String?>
    ): CoursesSearch

    /**
     * A map of CourseUnit, one entry per JSON property.
     */
    @FormUrlEncoded
    @POST("services/courses/units")
    suspend fun getCoursesUnits(
        @FieldMap params: Map<String, String?>
    ): Map<String, CourseUnit>

    /**
     * An index of class types as a map, where each value is a Classtype.
     */
    @FormUrlEncoded
    @POST("services/courses/classtypes_index")
    suspend fun getClasstypesIndex(
        @FieldMap params: Map<String, String?>
    ): Map<String, Classtype>

    //Terms requests
    @FormUrlEncoded
    @POST("services/terms/term")
    suspend fun getTerm(
        @FieldMap params: Map<String, String?>
    ): Term

    /**
     * Search returns a list, while getTerms returns a map and getTerm a single object. All three
     * decode the same Term model.
     */
    @FormUrlEncoded
    @POST("services/terms/search")
    suspend fun getTermsSearch(
        @FieldMap params: Map<String, String?>
    ): List<Term>

    /**
     * Map form, keyed by JSON property names.
     */
    @FormUrlEncoded
    @POST("services/terms/terms")
    suspend fun getTerms(
        @FieldMap params: Map<String, String?>
    ): Map<String, Term>

    //Timetable requests
    @FormUrlEncoded
    @POST("services/tt/user")
    suspend fun getTimetable(
        @FieldMap params: Map<String, String?>
    ): List<Timetable>

    /**
     * Returns the same List<Timetable> as getTimetable and getTimetableStaff, so a change to
     * Timetable affects all three.
     */
    @FormUrlEncoded
    @POST("services/tt/room")
    suspend fun getRoomTimetable(
        @FieldMap params: Map<String, String?>
    ): List<Timetable>

    /**
     * Uses TimetableCourseEdition rather than Timetable, so its entries are not interchangeable
     * with the user, room and staff timetables.
     */
    @FormUrlEncoded
    @POST("services/tt/course_edition")
    suspend fun getTimetableCourseEdition(
        @FieldMap params: Map<String, String?>
    ): List<TimetableCourseEdition>

    /**
     * Another List<Timetable> source, here for staff.
     */
    @FormUrlEncoded
    @POST("services/tt/staff")
    suspend fun getTimetableStaff(
        @FieldMap params: Map<String, String?>
    ): List<Timetable>

    /**
     * Decodes ClassgroupDate entries, a model distinct from Timetable.
     */
    @FormUrlEncoded
    @POST("services/tt/classgroup_dates2")
    suspend fun getClassgroupDates(
        @FieldMap params: Map<String, String?>
    ): List<ClassgroupDate>

    //Apisrv requests
    @FormUrlEncoded
    @POST("services/apisrv/installation")
    suspend fun getApiInstallationInfo(
        @FieldMap params: Map<String, String?>
    ): Apisrv

    //Grades requests
    @FormUrlEncoded
    @POST("services/examrep/user2")
    suspend fun getGrades(
        @FieldMap params: Map<String, String?>
    ): Map<String, Map<String, CourseGrades>>

    /**
     * Posts to the same path as getGrades but decodes the body as nested maps ending in
     * List<ExamReport> instead of CourseGrades. Both outer map levels come from nested JSON
     * objects, so the response the map asks for must fit whichever method is called, or decoding
     * fails.
     */
    @FormUrlEncoded
    @POST("services/examrep/user2")
    suspend fun getCourseGrades2(
        @FieldMap params: Map<String, String?>
    ): Map<String, Map<String, List<ExamReport>>>

    /**
     * Returns one ExamReport from the older examrep family, the same model the examrep2 calls use.
     */
    @FormUrlEncoded
    @POST("services/examrep/exam")
    suspend fun getExam(
        @FieldMap params: Map<String, String?>
    ): ExamReport

    //Calendar requests
    @FormUrlEncoded
    @POST("services/calendar/search")
    suspend fun getCalendarEntries(
        @FieldMap params: Map<String, String?>
    ): List<CalendarEntry>

    //Programmes requests
    @FormUrlEncoded
    @POST("services/progs/programmes")
    suspend fun getProgrammes(
        @FieldMap params: Map<String, String?>
    ): Map<String, Programme>

    /**
     * Returns a list of StudentProgramme, whereas getProgrammes above returns Programme values in
     * a map, a different model.
     */
    @FormUrlEncoded
    @POST("services/progs/student")
    suspend fun getProgsStudent(@FieldMap params: Map<String, String?>): List<StudentProgramme>

    //Theses requests
    @FormUrlEncoded
    @POST("services/theses/exam_report")
    suspend fun getDiplomaExamReport(
        @FieldMap params: Map<String, String?>
    ): DiplomaExamReport

    /**
     * Signing is a write whose reply comes back as a raw String. getDiplomaExamReport and
     * getSignableDiplomaExamReports read the same DiplomaExamReport model.
     */
    @FormUrlEncoded
    @POST("services/theses/sign_report")
    suspend fun signDiplomaExamReport(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * A list that is empty when the server returns an empty array.
     */
    @FormUrlEncoded
    @POST("services/theses/signable_reports")
    suspend fun getSignableDiplomaExamReports(
        @FieldMap params: Map<String, String?>
    ): List<DiplomaExamReport>

    //Registrations requests
    @FormUrlEncoded
    @POST("services/registrations/search_rounds")
    suspend fun getRegistrationRounds(@FieldMap params: Map<String, String?>): List<RegistrationRound>

    /**
     * Token rounds use their own model, TokenRegistrationRound, separate from RegistrationRound.
     */
    @FormUrlEncoded
    @POST("services/registrations/search_token_rounds")
    suspend fun getTokenRegistrationRounds(@FieldMap params: Map<String, String?>): List<TokenRegistrationRound>

    //Surveys requests
    @FormUrlEncoded
    @POST("services/surveys/surveys2")
    suspend fun getSurveys(
        @FieldMap params: Map<String, String?>
    ): Map<String, Survey>

    /**
     * List form of the surveys data; getSurveys above returns a map of the same Survey model.
     */
    @FormUrlEncoded
    @POST("services/surveys/surveys_to_fill2")
    suspend fun getSurveysToFill(
        @FieldMap params: Map<String, String?>
    ): List<Survey>

    /**
     * Another List<Survey>; only the path distinguishes it from getSurveysToFill.
     */
    @FormUrlEncoded
    @POST("services/surveys/surveys_about_me2")
    suspend fun getSurveysAboutMe(
        @FieldMap params: Map<String, String?>
    ): List<Survey>

    //Payments requests
    @FormUrlEncoded
    @POST("services/payments/user_payments")
    suspend fun getUserPayments(
        @FieldMap params: Map<String, String?>
    ): List<Payment>

    /**
     * Returns one Payment, while getUserPayments returns a list of the same model.
     */
    @FormUrlEncoded
    @POST("services/payments/payment")
    suspend fun getUserPayment(
        @FieldMap params: Map<String, String?>
    ): Payment

    /**
     * Write call that returns the raw String body, like the other mutating requests here.
     */
    @FormUrlEncoded
    @POST("services/payments/choose_installment_plan")
    suspend fun chooseInstallmentPlan(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * A list of Remittance, possibly empty.
     */
    @FormUrlEncoded
    @POST("services/payments/user_remittances")
    suspend fun getUserRemittances(
        @FieldMap params: Map<String, String?>
    ): List<Remittance>

    /**
     * A list of Account, possibly empty.
     */
    @FormUrlEncoded
    @POST("services/payments/user_accounts")
    suspend fun getUserAccounts(
        @FieldMap params: Map<String, String?>
    ): List<Account>

    // Groups requests
    @FormUrlEncoded
    @POST("services/prgroups/primary_groups")
    suspend fun getPrimaryGroups(
        @FieldMap params: Map<String, String?>
    ): Map<String, PrimaryGroup>

    // Mail requests
    @FormUrlEncoded
    @POST("services/mailclient/create_and_send_message")
    suspend fun getUmailSendMessageResponse(
        @FieldMap params: Map<String, String?>
    ): UmailSendMessageResponse

    // Events requests
    @FormUrlEncoded
    @POST("services/events/register_fcm_token")
    suspend fun setFCMRegistrtionToken(
        @FieldMap params: Map<String, String?>
    ): String

    /**
     * Uses the events2 family, whereas setFCMRegistrtionToken uses events. The results decode to a
     * list of EventData.
     */
    @FormUrlEncoded
    @POST("services/events2/search_statements")
    suspend fun searchStatements(
        @FieldMap params: Map<String, String?>
    ): List<EventData>

}
