package app.calendar

import pl.edu.velvaro.mobilny.UsosApiModels.HasBuildingId
import pl.edu.velvaro.mobilny.UsosApiModels.progs.Programme
import pl.edu.velvaro.mobilny.UsosApiModels.progs.StudentProgramme
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable

/**
 * Building ids of the items, each once; items without a building are skipped.
 */
fun List<HasBuildingId>.distinctBuildingIds(): List<String> = mapNotNull { it.buildingId }.distinct()

/**
 * Course unit ids of the activities, each once.
 */
fun List<Timetable>.distinctUnitIds(): List<String> = mapNotNull { it.unitId }.distinct()

/**
 * Ids of all lecturers of the activities, each once.
 */
fun List<Timetable>.collectLecturerIds(): Set<String> = flatMap { it.lecturersIds.orEmpty() }.toSet()

/**
 * Programme ids of the user's programmes, each once.
 */
fun List<StudentProgramme>.collectProgrammeIds(): List<String> = mapNotNull { it.programme?.id }.distinct()

/**
 * Ids of the faculties of the programmes (by programme id), each once.
 */
fun Map<String, Programme>.collectFacultyIds(): Set<String> = values.mapNotNull { it.faculty?.id }.toSet()

