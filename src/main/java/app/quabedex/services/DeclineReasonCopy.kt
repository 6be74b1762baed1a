/*
 * Maps server handoff failure codes to localized string resources and turns them into warning
 * toasts that name the member involved. Every helper goes through res, so handles, senderNotice
 * and notify all end early with false or null for a null or unknown code, before the context is
 * ever read. Display names are looked up in contacts by safe_id through TicketComposables.
 */
package app.quabedex.services

import app.quabedex.R
import app.quabedex.models.Contact
import app.quabedex.contacts.ContactsViewModel
import shared.resolveMemberLabel
import app.api.errors.AppContextHolder
import app.quabedex.pages.ToastController

/**
 * handoff 失败 code 到提示文案的映射。
 */
object DeclineReasonCopy {

    /**
     * These three keys are the only codes res recognises; a new code needs both a constant and a
     * branch in res.
     */
    const val KEY_UNVERIFIED = "recipient_key_unverified"
    const val KEY_ANOMALY = "recipient_key_anomaly"
    const val DEVICE_UNREADABLE = "recipient_device_unreadable"

    /** 该服务端 code 是否有对应文案。 */
    fun handles(key: String?): Boolean = res(key) != null

    /** code → StringRes，未知 code 返回 null。 */
    fun res(key: String?): Int? = when (key) {
        KEY_UNVERIFIED -> R.string.yino_handoff_copy_key_unverified
        KEY_ANOMALY -> R.string.yino_handoff_copy_key_anomaly
        DEVICE_UNREADABLE -> R.string.yino_handoff_copy_device_unreadable
        else -> null
    }

    /**
     * 按 code 生成带名称的发送方提示文案；未知 code 返回 null。
     */
    fun senderNotice(key: String?, name: String): String? {
        val id = res(key) ?: return null
        // A known code with no context set throws here, so a null from senderNotice always means
        // an unrecognised code.
        val context = AppContextHolder.context ?: throw IllegalStateException("StringRes 尚未初始化")
        // The resource is formatted with name as its single argument.
        return context.getString(id, name)
    }

    /**
     * 显示提示文案；code 无对应文案时不提示并返回 false。
     */
    fun notify(key: String?, name: String): Boolean {
        // For an unknown code, notify returns false and no toast is shown.
        val text = senderNotice(key, name) ?: return false
        ToastController.showWarning(text)
        return true
    }

    /**
     * 从事件 payload 的 `safe_id` / `nickname` 解析成员显示名。
     */
    fun eventMemberName(
        payload: Map<String, Any?>,
        contacts: List<Contact> = ContactsViewModel.shared.contacts.value,
    ): String = pageResponderName(
        safeId = payload["safe_id"] as? String,
        nickname = payload["nickname"] as? String,
        contacts = contacts,
    )

    /** 按 safe_id 在联系人中解析显示名；safe_id 为空或空白、或无结果时返回空串。 */
    fun pageResponderName(
        safeId: String?,
        nickname: String?,
        contacts: List<Contact> = ContactsViewModel.shared.contacts.value,
    ): String {
        // A null, empty or whitespace-only safe_id returns an empty string before any contact
        // lookup, so a payload without safe_id gives "".
        if (safeId.isNullOrBlank()) return ""
        return resolveMemberLabel(safeId, contacts, { null }, nickname)
            .name ?: ""
    }

    /** The responder's display name, or its safe id when nothing names it. */
    fun responderName(explicitName: String?, fallbackSafeId: String): String =
        pageResponderName(fallbackSafeId, explicitName).ifEmpty { fallbackSafeId }
}
