/*
 * Builds a GroupModel for one class group by calling several API helpers in turn: the group
 * itself, user info for its lecturers and participants, the term name, the meeting dates and the
 * building locations. fetchModel then joins these results, turning user ids into sorted Lecturer
 * lists and attaching building coordinates to each meeting's room. The pair of course unit id and
 * group number is the cache key handed to the base class.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.os.Bundle

import app.usos.models.GeoPoint
import app.usos.models.LocalizedName
import app.usos.models.Lecturer
import app.usos.models.RoomInfo
import app.groups.participant.model.ClassgroupDate2
import app.groups.participant.model.GroupMap
import app.groups.participant.model.GroupModel
import app.groups.participant.model.NameComparator
import app.groups.participant.model.TieBreakComparator
import app.calendar.distinctBuildingIds
import support.common.time.util.TimeSource

import pl.edu.velvaro.mobilny.UsosApiModels.tt.ClassgroupDate
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getGroup
import pl.edu.velvaro.mobilny.usosapi.getGroupMeetingDates
import pl.edu.velvaro.mobilny.usosapi.getTerm
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

class GroupViewModel(args: Bundle) : GenericCollectionCachedViewModel<GroupModel, GroupMap>(args, GroupMap::class) {
    /**
     * Both bundle entries are required; if either is missing, the `!!` throws when the view model
     * is constructed.
     */
    private val courseId = args.getString("COURSE_UNIT_ID")!!
    private val groupNumber = args.getString("GROUP_NUMBER")!!

    /**
     * The pair is built once, and `key` returns this same instance on every read.
     */
    private val groupKey = courseId to groupNumber
    override val key get() = groupKey

    /** The group's live data, as the fragment's click handlers read it. */
    val model get() = liveData

    override suspend fun fetchModel(): GroupModel {
        val requestedFields = listOf(
            "course_name", "lecturers", "term_id", "course_unit_id",
            "class_type", "class_type_id", "course_id", "group_number",
        )

        // The retry catches any Exception. After it, participants may be null, and the participant
        // list in the model then ends up empty.
        val retrievedRawGroup = try {
            getGroup(courseId, groupNumber, requestedFields + listOf("participants"))
        } catch (error: Exception) {
            // Retry without the participants field
            getGroup(courseId, groupNumber, requestedFields)
        }

        // `union` drops duplicates, so a user who is both lecturer and participant is requested
        // once. Entries with a null id are skipped.
        val usersToFetchInfoFor = (retrievedRawGroup.lecturers?.mapNotNull { it.id } ?: emptyList()) union
                (retrievedRawGroup.participants?.mapNotNull { it.id } ?: emptyList())
        val usersInfo = getUsersInfo(usersToFetchInfoFor.toList())

        val termInfo = getTerm(retrievedRawGroup.termId ?: "", listOf("name"))

        val meetingDates = getGroupMeetingDates(courseId, groupNumber)
        // Locations are requested once per building id taken from the meeting dates, with "pl"
        // passed as the language argument.
        val buildingIds = meetingDates.distinctBuildingIds()
        val buildingLocationsData = getBuildingsLocations(buildingIds, "pl")

        val tieBreakComparator = TieBreakComparator(NameComparator<Lecturer>())

        // Each user is looked up in the fetched info map. Users absent from it, or every user when
        // the map is null, are dropped before sorting.
        val usersInfoProjector = { users: List<User> ->
            users.mapNotNull { usersInfo?.get(it.id)?.let { Lecturer.fromUser(it) } }.sortedWith(tieBreakComparator)
        }

        val meetingDatesProjector = { meetingDatesDTO: List<ClassgroupDate>? ->
            meetingDatesDTO?.map { it ->
                val buildingLocationData = buildingLocationsData?.get(it.buildingId)
                // GeoPoint receives longitude first, then latitude. A building with no location
                // data leaves the room's location null.
                val geoLocationData = buildingLocationData?.location?.let { GeoPoint(it.longitude, it.latitude) }

                // The third constructor parameter keeps its default value
                val roomInfo = RoomInfo(
                    it.buildingId,
                    it.roomNumber,
                    name = LocalizedName(it.buildingName?.pl, it.buildingName?.en),
                    location = geoLocationData
                )

                ClassgroupDate2(it.startTime, it.endTime, roomInfo)
            } ?: emptyList()
        }

        // Participants are projected before lecturers to match the constructor's order. The model
        // is stamped with TimeSource.now() at the moment of building.
        return GroupModel(
            LocalizedName(retrievedRawGroup.courseName?.pl, retrievedRawGroup.courseName?.en),
            retrievedRawGroup.courseUnitId,
            LocalizedName(retrievedRawGroup.classType?.pl, retrievedRawGroup.classType?.en),
            retrievedRawGroup.groupNumber ?: "",
            retrievedRawGroup.termId,
            retrievedRawGroup.courseId ?: "",
            retrievedRawGroup.classTypeId,


            usersInfoProjector(retrievedRawGroup.participants ?: emptyList()),
            usersInfoProjector(retrievedRawGroup.lecturers ?: emptyList()),
            LocalizedName(termInfo?.name?.pl, termInfo?.name?.en),

            meetingDatesProjector(meetingDates),
            TimeSource.now()
        )
    }
}
