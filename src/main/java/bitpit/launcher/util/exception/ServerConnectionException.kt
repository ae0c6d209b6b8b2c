package bitpit.launcher.util.exception

/** A server could not be reached. */
class ServerConnectionException(cause: Throwable) : VeException(cause.message, cause)
