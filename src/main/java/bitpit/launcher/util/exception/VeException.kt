/*
 * The base exception, with an optional message and cause, that ServerConnectionException extends.
 */
package bitpit.launcher.util.exception

open class VeException(message: String?, cause: Throwable? = null) : Exception(message, cause)
