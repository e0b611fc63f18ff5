/*
 * Models each capability the app can offer as a sealed singleton with three gates: a minimum API
 * version string, a flag that switches it off in configuration, and a predicate over the optional
 * Lecturer that decides whether this user qualifies. Module, ModuleElement and ApiField each fix
 * their own defaults. Each also builds its readable name from the runtime class, so adding a
 * capability takes only a new object declaration. Because the hierarchy is sealed, a `when` over
 * it can cover every case.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import app.usos.models.Lecturer
import java.io.Serializable

/**
 * All three gates are set once through the super call and never change afterwards.
 */
sealed class Feature(
        val minApiVersion: String,
        val isDisabledInConfig: Boolean,
        val userRequirements: (Lecturer?) -> Boolean
) : Serializable {
    /**
     * Module keeps the last segment of the qualified class name, while ModuleElement and ApiField
     * keep the last two. Nested objects therefore keep their group as a prefix. Since
     * qualifiedName is null for anonymous or local classes, the `!!` needs every subclass to be a
     * named object, as all of them here are.
     */
    abstract val name: String

    sealed class Module(
            minApiVersion: String = "6.4.0.0-0",
            isDisabledInConfig: Boolean = false,
            userRequirements: (Lecturer?) -> Boolean = ModuleAlwaysAvailable
    ) : Feature(minApiVersion, isDisabledInConfig, userRequirements) {
        // Simple class name, e.g. "Grades"
        override val name: String = this::class.qualifiedName!!
                .split('.')
                .last()

        object Grades : Module(userRequirements = GradesRequirement)
        object Protocols : Module("", userRequirements = ProtocolsRequirement)
        object Tests : Module("", userRequirements = TestsRequirement)
        object WelraNor : Module("6.5.0.0-1", userRequirements = WelraNorRequirement)
        object Timetable : Module()
        object Calendar : Module("")
        object Groups : Module()
        object Surveys : Module("", userRequirements = SurveysRequirement)
        object EmployeeSurveys : Module("", userRequirements = EmployeeSurveysRequirement)
        object UsosMail : Module()
        /**
         * The positional true is isDisabledInConfig, so MCitizen starts switched off in
         * configuration.
         */
        object MCitizen : Module("6.5.1.0-4", true,
                userRequirements = MCitizenRequirement)
        object EId : Module()
        object Payments : Module("", isDisabledInConfig = true, userRequirements = PaymentsRequirement)
        object UsefulInfo : Module()
        object News : Module(userRequirements = NewsRequirement)
        object Map : Module()
        object Buildings : Module("6.5.2.0-9")
        object QrScanner : Module(isDisabledInConfig = true)
        object Theses : Module("")
        object Attendance : Module("", userRequirements = AttendanceRequirement)
    }

    /**
     * For example, Calendar.Registration has a qualified name ending in
     * "ModuleElement.Calendar.Registration", and keeping its last two segments gives
     * "Calendar.Registration". Module.Calendar, by contrast, is named just "Calendar".
     */
    sealed class ModuleElement(
            minApiVersion: String = "6.4.0.0-0",
            isDisabledInConfig: Boolean = false,
            userRequirements: (Lecturer?) -> Boolean = ModuleElementAlwaysAvailable
    ) : Feature(minApiVersion, isDisabledInConfig, userRequirements) {
        // Last two segments of the qualified class name, e.g. "Calendar.Registration"
        override val name: String = this::class.qualifiedName!!
                .split('.')
                .takeLast(2)
                .let { TextUtils.join(".", it) }

        /**
         * The grouping objects are plain namespaces and not Features; only the objects nested
         * inside them are ModuleElements.
         */
        object Calendar {
            object LinksEdit : ModuleElement()
            object ExamSession : ModuleElement()
            object Break : ModuleElement()
            object Holidays : ModuleElement()
            object Rector : ModuleElement()
            object Registration : ModuleElement("6.5.0.0-6")
            object UserEvent : ModuleElement("6.5.1.0-2")
        }

        object EId {
            object OsId : ModuleElement(isDisabledInConfig = true)
        }

        object Map {
            object BuildingId : ModuleElement(isDisabledInConfig = true)
        }

        object News {
            object ApiNews : ModuleElement()
            object Wordpress : ModuleElement(isDisabledInConfig = true)
        }

        object Payments {
            object Accounts : ModuleElement()
        }
    }


    /**
     * An ApiField always passes false for isDisabledInConfig and a predicate that accepts
     * everyone, so only the version and the field list differ between them.
     */
    sealed class ApiField(minApiVersion: String, val fields: List<String>) :
            Feature(minApiVersion, false, ApiFieldAlwaysAvailable) {
        /**
         * Shorthand for a single field, wrapped into a one-element list.
         */
        constructor(minApiVersion: String, field: String)
                : this(minApiVersion, listOf(field))

        // Last two segments of the qualified class name, e.g. "Room.Attributes"
        override val name: String = this::class.qualifiedName!!
                .split('.')
                .takeLast(2)
                .let { TextUtils.join(".", it) }

        object Grade {
            object DateAcquisition : ApiField("", "date_acquisition")
        }

        object Buildings {
            object ErpId : ApiField("6.5.1.0-2", "erp_id")

            /**
             * This one is named "Buildings.AllPhoneNumbers" and the Faculty one
             * "Faculty.AllPhoneNumbers"; with only the last segment kept, the two names would
             * clash.
             */
            object AllPhoneNumbers : ApiField("6.5.2.0-5", "all_phone_numbers[number|comment]")
        }

        object Faculty {
            object AllPhoneNumbers : ApiField("6.5.2.0-5", "phone_numbers2[number|comment]")
        }

        object Room {
            object Attributes : ApiField("", "attributes")
        }
    }
}
