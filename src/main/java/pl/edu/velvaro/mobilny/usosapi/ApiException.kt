package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.UsosApiModels.errors.ApiErrorDescription

/**
 * A failed API call. error is the server's error description (null when the call never got an
 * HTTP answer), throwable the failure that was not an HTTP error, httpCode the answer's status.
 */
open class ApiException(
    val error: ApiErrorDescription?,
    val throwable: Throwable?,
    val httpCode: Int?,
    cause: Exception
) : Exception(error?.message ?: throwable?.message, cause)

/** The token is missing, revoked or lacks a scope (HTTP 401, or "method_forbidden"). */
class ApiAuthenticationException(
    error: ApiErrorDescription?,
    throwable: Throwable?,
    httpCode: Int?,
    cause: Exception
) : ApiException(error, throwable, httpCode, cause)

/** Any other failure. */
class ApiFailureException(
    error: ApiErrorDescription?,
    throwable: Throwable?,
    httpCode: Int?,
    cause: Exception
) : ApiException(error, throwable, httpCode, cause)

/** The server is down for maintenance (HTTP 503). */
class ApiTechnicalBreakException(
    error: ApiErrorDescription?,
    throwable: Throwable?,
    httpCode: Int?,
    cause: Exception
) : ApiException(error, throwable, httpCode, cause)
