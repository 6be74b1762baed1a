package app.quabedex.ptt

import app.quabedex.services.ApiNullable

/** One active PTT session. */
data class PttListActiveItem(
    val id: Long,
    val type: Int,
    val from: PttUserInfo,
    @ApiNullable(contract = "docs/api.6.ptt.md §6.8 direct-only field")
    val to_id: String? = null,
    @ApiNullable(contract = "docs/api.6.ptt.md §6.8 group-only field")
    val group_id: Int? = null,
    @ApiNullable(contract = "docs/api.6.ptt.md §6.8 group-only field")
    val group_name: String? = null,
    val joined_count: Int = 0,
    val members_count: Int = 0,
    val speakers_count: Int = 0,
    val ts_a: Long = 0,
)
