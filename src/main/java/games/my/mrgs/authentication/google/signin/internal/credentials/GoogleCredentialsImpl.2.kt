package games.my.mrgs.authentication.google.signin.internal.credentials

/**
 * Log tag for this file; being private, it is visible nowhere else.
 */
private const val TAG = "GoogleCredentials"
