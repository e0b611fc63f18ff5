/*
 * Holds one user record parsed from JSON by Jackson, with optional nested addresses, programmes,
 * employment data, room and external ids. Annotations on the constructor parameters map snake_case
 * keys to the properties. Unannotated properties such as pesel, email, titles, sex and room bind
 * to keys of the same name. Any key absent from the JSON leaves its default: null for most
 * properties.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.PhotoUrls
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room
import pl.edu.velvaro.mobilny.UsosApiModels.progs.StudentProgramme

/**
 * The id accepts either an "id" or a "user_id" key, so both payload shapes fill the same property.
 * The two status fields are non-null Ints, so a missing key gives 0 rather than null. Java
 * serialization of a User fails if any non-null nested value is not Serializable.
 */
data class User(
    @param:JsonAlias(value = ["id", "user_id"])
    var id: String? = null,
    @param:JsonProperty("first_name")
    var firstName: String? = null,
    @param:JsonProperty("middle_names")
    var middleNames: String? = null,
    @param:JsonProperty("last_name")
    var lastName: String? = null,
    var pesel: String? = null,
    @param:JsonProperty("postal_addresses")
    var postalAddresses: List<PostalAddress>? = null,
    var email: String? = null,
    @param:JsonProperty("email_url")
    var emailUrl: String? = null,
    @param:JsonProperty("email_access")
    var emailAccess: EmailAccess? = null,
    @param:JsonProperty("photo_urls")
    var photoUrls: PhotoUrls? = null,
    var titles: Titles? = null,
    var sex: String? = null,
    @param:JsonProperty("student_programmes")
    var studentProgrammes: List<StudentProgramme>? = null,
    @param:JsonProperty("student_number")
    var studentNumber: String? = null,
    @param:JsonProperty("phone_numbers")
    var phoneNumbers: List<String>? = null,
    @param:JsonProperty("office_hours")
    var officeHours: LangDict? = null,
    @param:JsonProperty("employment_positions")
    var employmentPositions: List<EmploymentPosition>? = null,
    @param:JsonProperty("employment_functions")
    var employmentFunctions: List<EmploymentFunction>? = null,
    @param:JsonProperty("course_editions_conducted")
    var courseEditionsConducted: List<CourseEditionConducted>? = null,
    @param:JsonProperty("student_status")
    var studentStatus: Int = 0,
    @param:JsonProperty("staff_status")
    var staffStatus: Int = 0,
    @param:JsonProperty("homepage_url")
    var homepageUrl: String? = null,
    var room: Room? = null,
    @param:JsonProperty("external_ids")
    var externalIds: ExternalIds? = null
) : Serializable
