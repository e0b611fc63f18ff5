/*
 * Holds one course test as read from JSON: its course edition, whether it is limited to groups,
 * those class groups and a root TestNode, all nullable and Serializable.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.groups.ClassGroup

/**
 * root has no JsonProperty, so it binds under its own name, while the snake_case keys above map to
 * camelCase properties.
 */
data class CourseTest(@JsonProperty("course_edition") val courseEdition: CourseEdition? = null,
                      @JsonProperty("is_limited_to_groups") val isLimitedToGroups: Boolean? = null,
                      @JsonProperty("class_groups") val classGroups: List<ClassGroup>? = null,
                      val root: TestNode? = null) : Serializable
