@file:JvmName("GroupKt")

package app.quabedex.models

/** Wire value of the role. */
val GroupRole.wire: Long get() = value.toLong()
