/*
 * Starts a sync and connection using the default contacts and empty groups.
 */
package app.quabedex.services

import app.quabedex.services.WsClient.syncAndConnect

import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel

/**
 * アプリがフォアグラウンドになった時に呼び出す
 * - 明示的に接続を試みる
 */
suspend fun onAppForeground() {
    syncAndConnect(ContactsViewModel.DEFAULT, GroupsViewModel.EMPTY)
}
