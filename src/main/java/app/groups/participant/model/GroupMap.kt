/*
 * Maps string-pair keys to GroupModel values, answering containsKey through the key set.
 */
package app.groups.participant.model

import app.viewmodel.AbstractValueMap

class GroupMap : AbstractValueMap<Pair<String, String>, GroupModel>()
{
	override fun containsKey(key: Pair<String, String>): Boolean =
			keys.contains(key)
}
