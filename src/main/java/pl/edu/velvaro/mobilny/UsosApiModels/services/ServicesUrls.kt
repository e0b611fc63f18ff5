/*
 * Collects the relative paths of the remote API methods as string constants, grouped by the module
 * named in each path's second segment. Every value starts with services/ and has no host, leading
 * slash or query string, so the caller must supply the base address. Each value is a const val, so
 * it is inlined at every use site at compile time, and a changed string reaches only code that is
 * recompiled. OAUTH_SERVICES at the end puts the four OAuth paths in one list.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.services

/**
 * A constant's name need not match its path word for word. Requests use only the string value, so
 * renaming a constant leaves the endpoint unchanged, while editing the string changes which method
 * is called.
 */
const val SERVICE_CALENDAR_SEARCH = "services/calendar/search"
const val SERVICE_APISRV_INSTALLATION = "services/apisrv/installation"
const val SERVICE_CRSTESTS_CHANGE_GRADE_NODE_PROPERTIES = "services/crstests/change_grade_node_properties"
const val SERVICE_CRSTESTS_CHANGE_FOLDER_NODE_PROPERTIES = "services/crstests/change_folder_node_properties"
const val SERVICE_CRSTESTS_CHANGE_ROOT_NODE_PROPERTIES = "services/crstests/change_root_node_properties"
const val SERVICE_CRSTESTS_CHANGE_TASK_NODE_PROPERTIES = "services/crstests/change_task_node_properties"
const val SERVICE_CRSTESTS_EXAMINEE = "services/crstests/examinee"
/**
 * Some methods exist in more than one numbered form, such as lecturer2 here or node and node2
 * below. Each string is a separate endpoint, so constants that differ only by the number address
 * different methods.
 */
const val SERVICE_CRSTESTS_LECTURER2 = "services/crstests/lecturer2"
const val SERVICE_CRSTESTS_NODE = "services/crstests/node"
const val SERVICE_CRSTESTS_NODE2 = "services/crstests/node2"
const val SERVICE_CRSTESTS_NODE_STATS = "services/crstests/node_stats"
const val SERVICE_CRSTESTS_PARTICIPANT = "services/crstests/participant"
const val SERVICE_CRSTESTS_ROOT_NODES = "services/crstests/root_nodes"
const val SERVICE_CRSTESTS_STUDENT_GRADE = "services/crstests/student_grade"
const val SERVICE_CRSTESTS_STUDENT_POINT = "services/crstests/student_point"
const val SERVICE_CRSTESTS_UPDATE_GRADES = "services/crstests/update_grades"
const val SERVICE_CRSTESTS_UPDATE_POINTS = "services/crstests/update_points"
const val SERVICE_CRSTESTS_USER_GRADES = "services/crstests/user_grades"
const val SERVICE_CRSTESTS_USER_POINTS = "services/crstests/user_points"
const val SERVICE_COURSES_CLASSTYPES_INDEX = "services/courses/classtypes_index"
const val SERVICE_COURSES_COURSE = "services/courses/course"
const val SERVICE_COURSES_COURSE_EDITION = "services/courses/course_edition"
const val SERVICE_COURSES_SEARCH = "services/courses/search"
const val SERVICE_COURSES_UNITS = "services/courses/units"
const val SERVICE_COURSES_USER = "services/courses/user"
/**
 * The CUSTOM_STUDENT_GROUP constant points at the user method of the csgroups module.
 */
const val SERVICE_CUSTOM_STUDENT_GROUP = "services/csgroups/user"
const val SERVICE_EXAMREP2_EXAMINEE = "services/examrep2/examinee"
const val SERVICE_EXAMREP2_EXAMREP = "services/examrep2/examrep"
const val SERVICE_EXAMREP2_GRADER = "services/examrep2/grader"
const val SERVICE_EXAMREP2_GRADE_TYPE = "services/examrep2/grade_type"
const val SERVICE_EXAMREP2_SESSION = "services/examrep2/examrep_session"
const val SERVICE_EXAMREP2_UPDATE_STUDENT_GRADE = "services/examrep2/update_student_grade"
const val SERVICE_EXAMREP2_STUDENT_GRADE = "services/examrep2/student_grade"
const val SERVICE_EXAMREP2_STUDENT_GRADES = "services/examrep2/student_grades"
const val SERVICE_EXAMREP_EXAM = "services/examrep/exam"
const val SERVICE_EXAMREP_USER2 = "services/examrep/user2"
const val SERVICE_EXAMS_SEARCH_REGISTRATIONS = "services/exams/search_exams_registrations"
const val SERVICE_EVENTS2_SEARCH_STATEMENTS = "services/events2/search_statements"
const val SERVICE_FAC_FACULTIES = "services/fac/faculties"
const val SERVICE_FAC_FACULTY = "services/fac/faculty"
const val SERVICE_FAC_SEARCH = "services/fac/search"
/**
 * FCM token registration goes through the events module, not a module whose name matches the
 * constant.
 */
const val SERVICE_FCM_REGISTRATION = "services/events/register_fcm_token"
const val SERVICE_GEO_BUILDING2 = "services/geo/building2"
const val SERVICE_GEO_BUILDING_INDEX = "services/geo/building_index"
const val SERVICE_GEO_BUILDINGS2 = "services/geo/buildings2"
const val SERVICE_GEO_ROOM = "services/geo/room"
const val SERVICE_GRADES_GRADE = "services/grades/grade"
const val SERVICE_GROUPS_GROUP = "services/groups/group"
const val SERVICE_GROUPS_USER = "services/groups/user"
const val SERVICE_GRADE_LATEST = "services/grades/latest"
const val SERVICE_NEWS_ARTICLE = "services/news/article"
/**
 * SERVICE_NEWS_NEWS points at the search method of the news module.
 */
const val SERVICE_NEWS_NEWS = "services/news/search"
const val SERVICE_GUIDE = "services/guide/guide"
const val SERVICE_GUIDE_CHAPTER = "services/guide/chapter"
const val SERVICE_GUIDE_ENTRIES = "services/guide/entries"
const val SERVICE_GUIDE_PAGES = "services/guide/pages"
/**
 * These four OAuth paths are the ones repeated in OAUTH_SERVICES below. A new OAuth constant added
 * here does not appear in that list unless it is also added there.
 */
const val SERVICE_OAUTH_AUTHORIZE = "services/oauth/authorize"
const val SERVICE_OAUTH_ACCESS_TOKEN = "services/oauth/access_token"
const val SERVICE_OAUTH_REQUEST_TOKEN = "services/oauth/request_token"
const val SERVICE_OAUTH_REVOKE_TOKEN = "services/oauth/revoke_token"
const val SERVICE_PAYMENTS_CHOOSE_INSTALLMENT_PLAN = "services/payments/choose_installment_plan"
const val SERVICE_PAYMENTS_USER_ACCOUNTS = "services/payments/user_accounts"
const val SERVICE_PAYMENTS_USER_PAYMENTS = "services/payments/user_payments"
const val SERVICE_PAYMENTS_USER_REMITTANCES = "services/payments/user_remittances"
const val SERVICE_PAYMENTS_PAYMENT = "services/payments/payment"
const val SERVICE_PRGROUPS_PRIMARY_GROUPS = "services/prgroups/primary_groups"
const val SERVICE_PROGS_PROGRAMMES = "services/progs/programmes"
const val SERVICE_PROGS_STUDENT = "services/progs/student"
const val SERVICE_REGISTRATIONS_SEARCH_ROUNDS = "services/registrations/search_rounds"
const val SERVICE_REGISTRATIONS_SEARCH_TOKEN_ROUNDS = "services/registrations/search_token_rounds"
/**
 * All five survey constants leave out the trailing 2 that their paths carry; for example,
 * SERVICE_SURVEYS_SURVEY points at survey2.
 */
const val SERVICE_SURVEYS_SURVEYS_TO_FILL = "services/surveys/surveys_to_fill2"
const val SERVICE_SURVEYS_FILL_OUT = "services/surveys/fill_out2"
const val SERVICE_SURVEYS_SURVEY = "services/surveys/survey2"
const val SERVICE_SURVEYS_SURVEYS = "services/surveys/surveys2"
const val SERVICE_SURVEYS_SURVEYS_ABOUT_ME = "services/surveys/surveys_about_me2"
const val SERVICE_TERMS_SEARCH = "services/terms/search"
const val SERVICE_TERMS_TERM = "services/terms/term"
const val SERVICE_TERMS_TERMS = "services/terms/terms"
const val SERVICE_THESES_EXAM_REPORT = "services/theses/exam_report"
const val SERVICE_THESES_SIGN_REPORT = "services/theses/sign_report"
const val SERVICE_THESES_SIGNABLE_REPORTS = "services/theses/signable_reports"
/**
 * Unlike in the survey group, the 2 suffix appears in both the name and the path here.
 */
const val SERVICE_TT_CLASSGROUP_DATES2 = "services/tt/classgroup_dates2"
const val SERVICE_TT_COURSE_EDITION = "services/tt/course_edition"
const val SERVICE_TT_ROOM = "services/tt/room"
const val SERVICE_TT_STAFF = "services/tt/staff"
const val SERVICE_TT_USER = "services/tt/user"
const val SERVICE_USERS_SEARCH2 = "services/users/search2"
const val SERVICE_USERS_USER = "services/users/user"
const val SERVICE_USERS_USERS = "services/users/users"
const val SERVICE_CARDS_MAKE_MCARD_ORDER = "services/cards/make_mcard_order"
const val SERVICE_CARDS_REVOKE_MCARD = "services/cards/revoke_mcard"
const val SERVICE_CARDS_MCARD = "services/cards/mcard"
const val SERVICE_CARDS_USER = "services/cards/user"
/**
 * Sending mail goes through the mailclient module, even though the constant is named UMAIL.
 */
const val SERVICE_UMAIL_CREATE_AND_SEND_MESSAGE = "services/mailclient/create_and_send_message"

/**
 * The list holds the access token, authorize, request token and revoke token paths, in an order
 * that differs from their declaration order. A List cannot be const, so it is not inlined; it is
 * created when the file's generated class is first loaded.
 */
val OAUTH_SERVICES = listOf(SERVICE_OAUTH_ACCESS_TOKEN,
        SERVICE_OAUTH_AUTHORIZE, SERVICE_OAUTH_REQUEST_TOKEN, SERVICE_OAUTH_REVOKE_TOKEN)
