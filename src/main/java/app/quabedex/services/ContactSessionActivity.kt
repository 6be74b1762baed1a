/*
 * Picks an owner's peer from a message's sender and recipient, and pairs that peer with an
 * activity ticket. The constructor is private, so create is the only way to build one. complete
 * then reports the pair to ContactsViewModel.
 */
package app.quabedex.services

import app.quabedex.contacts.ContactsViewModel

/**
 * 联系人会话活动：对端与活动票据。
 */
class ContactSessionActivity private constructor(
    val peer: String,
    private val ticket: ContactActivityTicket
) {
   /** 记录一次对端活动。 */
   fun complete() {
      ContactsViewModel.DEFAULT.recordActivity(peer, ticket)
   }

   companion object {
      /** 票据存在、对端非空且不是票据 owner 时创建活动，否则返回空。 */
      fun create(
         room: String?,
         ticket: ContactActivityTicket?
      ): ContactSessionActivity? =
         if (ticket != null && !room.isNullOrBlank() && room != ticket.owner) ContactSessionActivity(room, ticket) else null

        /** 返回 owner 之外的一方；条件不满足或双方都不是 owner 时返回空。 */
      fun peer(
          kind: Int,
          streamInSeq: Int?,
          from: String,
          to: String?,
          owner: String?
      ): String? {
            // Only kind 0 with streamInSeq null or 0 qualifies. With from A, to B and owner A,
            // this yields B; with owner C, it yields null.
            if (kind == 0 &&
               (streamInSeq ?: 0) == 0 &&
               owner != null &&
               from.isNotBlank() &&
               !to.isNullOrBlank()
            ) {
               if (from == owner) return to
               if (to == owner) return from
            }
            return null
        }
    }
}
