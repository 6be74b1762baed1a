/*
 * Holds a contact relationship reply. Its user and key fields are nullable because group replies
 * leave them out. keySnapshot repackages the key fields into a map for ContactKeySnapshot.fromMap.
 */
package app.quabedex.services

/** 联系人关系响应；群组响应时用户与公钥字段为空。 */
data class ContactRelationshipResponse(
    val _res: String,
    val status: String,
    @ApiNullable(contract = "docs/api.2.contact.md §2.3 group-only response")
    val safe_id: String?,
    @ApiNullable(contract = "docs/api.2.contact.md §2.3 group-only response")
    val nickname: String?,
    @ApiNullable(contract = "docs/api.2.contact.md §2.3 group-only response")
    val key_bundle: String?,
    @ApiNullable(contract = "docs/api.2.contact.md §2.3 group-only response")
    val key_version: Long?,
    @ApiNullable(contract = "docs/api.2.contact.md §2.3 group-only response")
    val key_updated_at: Long?,
    @ApiNullable(contract = "docs/api.2.contact.md explicit no-key or group response")
    val sign_pk: String?,
    @ApiNullable(contract = "docs/api.2.contact.md explicit no-key or group response")
    val enc_pk: String?
) {
    /**
     * Builds a map keyed by the response's own field names, with null values kept, and passes
     * safe_id as the second argument, or an empty string when safe_id is null. The result is
     * nullable, as fromMap's return type allows.
     */
    fun keySnapshot(): app.quabedex.security.ContactKeySnapshot? =
        app.quabedex.security.ContactKeySnapshot.fromMap(
            mapOf(
                "safe_id" to safe_id,
                "key_bundle" to key_bundle,
                "key_version" to key_version,
                "key_updated_at" to key_updated_at,
                "sign_pk" to sign_pk,
                "enc_pk" to enc_pk
            ),
            safe_id.orEmpty()
        )
}
