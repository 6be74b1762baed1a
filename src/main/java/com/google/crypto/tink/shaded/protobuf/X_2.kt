/*
 * Implements f0_2 for z_2 messages using only their unknown-field set. It computes the set's
 * serialized size and caches it on the set itself, and it compares and hashes messages by that set
 * alone.
 */
package com.google.crypto.tink.shaded.protobuf

import app.reader.MessageReader
import kotlin.jvm.internal.k_2

class X_2(
    @JvmField val b: j0_2,
    @JvmField val c: s_2,
    @JvmField val a: a_2,
) : f0_2 {

    // Each unknown field is sized as an item holding its field number and its bytes.
    override fun a(message: z_2): Int {
        val unknownFields = message.unknownFields
        val cachedSize = unknownFields.d
        // A value of -1 means the size is not yet computed, and any other stored value is returned
        // without recounting.
        if (cachedSize != -1) return cachedSize
        var serializedSize = 0
        for (index in 0 until unknownFields.a) {
            // A stored tag holds the field number above three low bits, so shifting right by three
            // leaves the number; for example, a tag of 26 gives field 3.
            val fieldNumber = unknownFields.b[index] ushr 3
            val value = unknownFields.c[index] as j_2
            val itemTagsSize = n_2.P(1) * 2
            val typeIdTagSize = n_2.P(2)
            val headerSize = n_2.Q(fieldNumber) + typeIdTagSize + itemTagsSize
            serializedSize += n_2.I(3, value) + headerSize
        }
        // Storing the total on the set lets later calls skip the loop.
        unknownFields.d = serializedSize
        return serializedSize
    }

    override fun b(message: Any?, other: Any?) {
        g0_2.x(b, message, other)
    }

    override fun c(message: Any?, bytes: ByteArray?, position: Int, limit: Int, registers: d_2?) {
        val generated = message as z_2
        if (generated.unknownFields === i0_2.f) {
            generated.unknownFields = i0_2.c()
        }
        throw k_2.j(message)
    }

    override fun d(message: Any?) {
        (message as z_2).unknownFields.e = false
        k_2.s(message)
        throw NullPointerException()
    }

    override fun e(message: Any?, reader: MessageReader?, registry: r_2?) {
        j0_2.a(message)
        throw ClassCastException()
    }

    override fun f(message: Any?): Boolean {
        k_2.s(message)
        throw NullPointerException()
    }

    override fun g(message: z_2, other: z_2): Boolean {
        // Two messages are equal here exactly when their unknown-field sets are equal, whatever
        // else they hold.
        return message.unknownFields == other.unknownFields
    }

    override fun h(message: Any?, writer: O?) {
        k_2.s(message)
        throw NullPointerException()
    }

    override fun i(): Any? {
        val instance = a
        if (instance is z_2) return instance.q()
        return instance.d().c()
    }

    override fun j(message: z_2): Int {
        // The hash uses the same set as g, so messages that are equal there get equal hashes.
        return message.unknownFields.hashCode()
    }
}
