package tests.model

import app.viewmodel.StringKeyValueMap

/**
 * Cache entity containing information about all tests.
 */

class TestTreeModule : StringKeyValueMap<TestTreeModel>()
