package pl.edu.velvaro.mobilny.UsosApiModels.crstests

/**
 * Name of a test node permission. No caller reads it yet, so no value is named here.
 */
enum class TestNodePermissionsType
