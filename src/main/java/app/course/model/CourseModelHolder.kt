/*
 * Holds CourseModel values keyed by strings through StringKeyValueMap.
 */
package app.course.model

import app.viewmodel.StringKeyValueMap

class CourseModelHolder(): StringKeyValueMap<CourseModel>()
