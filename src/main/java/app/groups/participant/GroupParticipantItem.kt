/*
 * Holds a lecturer together with display strings derived from it through default constructor
 * values, and a caller may override each of those values.
 */
package app.groups.participant

import android.content.Context
import android.text.TextUtils
import app.usos.models.Lecturer

/**
 * userMail is only a constructor parameter and is not kept as a property.
 */
class GroupParticipantItem(
  val `user`: Lecturer,
  context: Context,
  val `index`: Int = 0,
  val userId: String = user.id ?: "",
  val userName: String = TextUtils.join(" ", listOfNotNull(user.lastName,
      user.firstName)),
  val userTitle: String = if (user.isMale()) {
      /**
       * isMale picks this label, and the female string covers every other case.
       */
      context.resources.getString(pl.edu.pw.mobilny.R.string.fragment_student_male)
    } else {
      context.resources.getString(pl.edu.pw.mobilny.R.string.fragment_student_female)
    },
  userMail: String = user.email ?: "",
  val avatarLetter: String = user.initials(),
  val userPhoto50x50: String = user.avatar?.url ?: ""
)
