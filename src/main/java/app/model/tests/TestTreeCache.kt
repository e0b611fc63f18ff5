/*
 * Map from string keys to cached test tree models.
 */
package app.model.tests

import app.viewmodel.StringKeyValueMap

class TestTreeCache : StringKeyValueMap<TestTreeModel>()
