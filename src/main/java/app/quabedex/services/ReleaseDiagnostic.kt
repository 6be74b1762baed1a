package app.quabedex.services

/**
 * Fixed release diagnostics: each always reaches both the log buffer and logcat
 * (LogOutput.releaseDiagnostic), so it carries only a level, a fixed text and a tag.
 */
enum class ReleaseDiagnostic(val level: LogLevel, val message: String, val tag: String) {
    AUTH_FAILED(LogLevel.WARNING, "Server rejected the session credentials", "API"),
    AUTH_RESTORED(LogLevel.INFO, "Stored session restored", "AuthMgr"),
    AUTH_STORAGE_FAILED(LogLevel.ERROR, "Secure storage initialization failed", "AuthMgr"),
    FIREBASE_CONFIG_OK(LogLevel.INFO, "Firebase default configuration present", "PushMgr"),
    FCM_TOKEN_OBTAINED(LogLevel.INFO, "FCM token obtained", "PushMgr"),
    FCM_TOKEN_FAILED(LogLevel.ERROR, "Failed to obtain FCM token", "PushMgr"),
    FCM_REGISTRATION_OK(LogLevel.SUCCESS, "Push token registered with server", "PushMgr"),
    FCM_REGISTRATION_FAILED(LogLevel.WARNING, "Failed to register push token", "PushMgr"),
}
