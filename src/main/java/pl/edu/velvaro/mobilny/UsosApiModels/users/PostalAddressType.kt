package pl.edu.velvaro.mobilny.UsosApiModels.users

/**
 * Kind of a postal address. No caller reads it yet, so no value is named here.
 */
enum class PostalAddressType
