package app.navigation

/**
 * The screen NavScaffold (app/exit/NavScaffoldKt.kt) hosts on top, named by its parameter. No file
 * of the first commit defines one, passes one or reads a member of it.
 */
interface TopScreen
