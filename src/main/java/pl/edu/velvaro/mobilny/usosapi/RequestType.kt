/*
 * The two HTTP methods; each name goes verbatim into the OAuth signature base string.
 */
package pl.edu.velvaro.mobilny.usosapi

/** The HTTP method of a service call, taken from its Retrofit annotation. */
enum class RequestType {
    GET,
    POST
}
