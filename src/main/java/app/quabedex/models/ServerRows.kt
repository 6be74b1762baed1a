/*
 * Turns server rows into model lists through each model's fromJson and removes duplicates, keeping
 * the first row per key; models keyed by safe id also lose rows whose safe id is empty.
 */
package app.quabedex.models

fun contactsFromServer(rows: List<Map<String, Any?>>): List<Contact> =
    rows.map { Contact.fromJson(it) }.serverRowsBySafeId { it.safeId }

fun pendingContactsFromServer(rows: List<Map<String, Any?>>): List<PendingContact> =
    rows.map { PendingContact.fromJson(it) }.serverRowsBySafeId { it.safeId }

fun pagesFromServer(rows: List<Map<String, Any?>>): List<Page> =
    rows.map { Page.fromJson(it) }.serverRowsById { it.id }

fun groupsFromServer(rows: List<Map<String, Any?>>): List<Group> =
    rows.map { Group.fromJson(it) }.serverRowsById { it.id }

fun groupMembersFromServer(rows: List<Map<String, Any?>>): List<GroupMember> =
    rows.map { GroupMember.fromJson(it) }.serverRowsBySafeId { it.safeId }

/** Drops rows with an empty safe id, then keeps the first row for each safe id. */
fun <T> List<T>.serverRowsBySafeId(safeId: (T) -> String): List<T> {
    val seen = HashSet<String>()
    // Empty ids are filtered out before they reach seen, so safe ids [a, "", a, b] keep rows 0 and
    // 3.
    return filter { safeId(it).isNotEmpty() }.filter { seen.add(safeId(it)) }
}

/** Keeps the first row for each id. */
fun <T, K> List<T>.serverRowsById(id: (T) -> K): List<T> {
    val seen = HashSet<K>()
    // seen.add returns false for a key it already holds, so later duplicates are dropped.
    return filter { seen.add(id(it)) }
}
