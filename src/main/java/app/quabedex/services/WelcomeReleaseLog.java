/*
 * Keeps a fixed release history in code and hands it out through one shared instance. When the
 * class loads, its static initializer builds a list of ReleaseLogEntry values. Each entry holds a
 * version label, a date string and a list of English note sentences, and that list is the only
 * state the class has. getHistory returns the whole list, while getEntries passes the list to
 * m_2.s0 and returns the items of the single entry that call yields. Nothing is read from disk or
 * network, so changing the notes means editing the list literal, and no method has to be called
 * first.
 */
package app.quabedex.services;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * The class is final and its constructor is private, so the only object is INSTANCE and callers
 * reach the data through WelcomeReleaseLog.INSTANCE.getHistory() or getEntries(). Both are
 * instance methods but read only the static history field, so every caller sees the same data
 * whatever reference it holds.
 */
public final class WelcomeReleaseLog {

    /**
     * Created eagerly when the class loads. Static fields are initialised in declaration order, so
     * this object is built before history is assigned. That ordering is harmless only while the
     * constructor reads nothing.
     */
    public static final WelcomeReleaseLog INSTANCE = new WelcomeReleaseLog();

    /**
     * Built once during class loading and, being static final, never reassigned; final fixes only
     * the reference, and whether the list contents can change depends on what n_2.a0 returns.
     * Entries run from the highest version at the top (v4.2.3) down to the lowest at the bottom
     * (v0.9.0), so a new release goes at the top to keep that order. Each ReleaseLogEntry takes
     * the version label with its leading v, a date string, then its note sentences. An entry with
     * exactly one note builds that list with O4.d_2.z, while entries with two or more use n_2.a0
     * with one argument per note.
     */
    private static final List<ReleaseLogEntry> history = CollectionsKt.listOf(
            new ReleaseLogEntry("v4.2.3", "2026-12-09", CollectionsKt.listOf(
                    "When you answer a Page, only the button you tapped shows progress, and it stops as soon as your answer is sent.",
                    "The Send button for debug logs now always stays on screen.",
                    "Fixed repeated Web sign-in checks while you are not signed in on the Web, and the card now clears by itself after that Web session ends.",
                    "Contacts and groups now reload by themselves once the connection returns after a failed load.",
                    "Version 4.2.0 includes all improvements from the 4.1 updates."
            )),
            new ReleaseLogEntry("v4.1.35", "2026-12-08", CollectionsKt.listOf(
                    "Location requests and encryption code notices now show names from your contacts.",
                    "PTT in-progress cards and decline notices now show names from your contacts.",
                    "Whiteboard decline notices now show names from your contacts.",
                    "Fixed reopening a whiteboard after closing it, and drafts are saved before you answer PTT.",
                    "Asking again for a contact's location while your earlier request is still waiting no longer fails.",
                    "Incoming PTT and whiteboard calls now show names from your contacts, and the whiteboard minimap is smoother.",
                    "Retry now stays right after the error text and no longer sits on a line by itself.",
                    "Pull down to refresh your feedback list. The Submit button and reply box now stay above the keyboard.",
                    "If a whiteboard cannot reconnect, it stays open so you can retry. Answering a PTT call now saves and closes an open whiteboard first.",
                    "Fixed a group whiteboard notice that wrongly said members needed to update Yino.",
                    "After your phone receives online confirmation that your account was deleted, it clears the corresponding local data. If cleanup fails, you can retry in place.",
                    "Improved encryption checks for group PTT and whiteboards.",
                    "Improved identity privacy for nearby PTT and Find Me connections.",
                    "Reduced repeated nearby connection attempts when using different app versions.",
                    "Review new Web sign-ins and end unfamiliar sessions from your phone.",
                    "Unread feedback now stays with the correct account when you sign in again.",
                    "Fixed whiteboard invitations not arriving when the app is in the background.",
                    "Group pages without a signed group record are now marked as not verified.",
                    "Stronger protection of encryption codes when secure storage is full, and safer PTT after leaving a call or restarting the app."
            )),
            new ReleaseLogEntry("v4.1.1", "2026-11-12", CollectionsKt.listOf(
                    "Find Me now explains how background location is used and asks for your agreement before turning it on.",
                    "Security improvements for sign-in, group invitations and encrypted messages."
            )),
            new ReleaseLogEntry("v4.1.0", "2026-11-11", CollectionsKt.listOf(
                    "Notifications now show their content after it is decrypted on your phone.",
                    "Lock screen previews follow your system settings, and content that cannot be verified stays locked."
            )),
            new ReleaseLogEntry("v4.0.5", "2026-11-08", CollectionsKt.listOf(
                    "Encryption codes now update automatically, with a notice when they change.",
                    "Improved group communication, incoming requests and permission recovery.",
                    "Map distances now follow the screen language."
            )),
            new ReleaseLogEntry("v4.0.4", "2026-11-02", CollectionsKt.listOf(
                    "Location requests now ask your contact for approval when their phone needs permission again, instead of failing.",
                    "Location failures now show a clearer reason.",
                    "Fixed verifying a contact's encryption code when a previously saved code conflicted.",
                    "Sharing private keys with Web now asks you to pick the matching code on your phone instead of typing it."
            )),
            new ReleaseLogEntry("v4.0.0", "2026-10-29", CollectionsKt.listOf(
                    "Fixed missing background notifications for PTT and whiteboard invites awaiting encryption code verification.",
                    "If Keep history fails to load for the first time, you now see an error and can retry.",
                    "After a brief clock error, new Pages are received again as soon as the time is corrected.",
                    "Logging out no longer resets the encryption codes you already verified.",
                    "Contact and group names now wrap instead of being cut off at large text sizes.",
                    "Contact names now take priority over long SafeIDs, which fade at the edge and scroll sideways."
            )),
            new ReleaseLogEntry("v3.8.0", "2026-10-27", CollectionsKt.listOf(
                    "If this phone doesn't have your encryption key, for example after moving to a new phone, a red banner on every tab now explains it and lets you reset encryption in one tap.",
                    "The red encryption banner now also appears when your key can't be checked, with a Try Again button.",
                    "Pages this phone can't open now say why, instead of a generic invalid-content message.",
                    "The back button and back gesture now go back one screen instead of leaving the app.",
                    "Rotating the screen or switching dark mode no longer cancels a Page that is being sent.",
                    "If your session expires on the server, signing back in to the same account keeps your verified contacts, so you don't have to check their encryption codes again.",
                    "Settings is tidier: Keep history shows its choice on the right, and Delete Account is at the bottom.",
                    "Tidier screens: one alert at a time above the tabs, and clearer Settings and location request buttons.",
                    "Editing your nickname, contact notes and group settings now happens right on the page instead of in a pop-up.",
                    "Groups: the + button is now in the top-right corner and search sits in the title row, so the list shows more groups.",
                    "Contacts: search now sits in the title row, and the + button in the top-right corner adds a contact right on the page, so the list shows more contacts.",
                    "Contacts and Groups: the whiteboard button now floats in the bottom-right corner, just like on contact and group screens."
            )),
            new ReleaseLogEntry("v3.7.0", "2026-10-25", CollectionsKt.listOf(
                    "Receiving a Page now moves the sender to the top of your contacts.",
                    "New group members no longer see group history from before they joined.",
                    "If your groups fail to load, the Groups tab now shows the error instead of an empty list.",
                    "Location sharing now requires your approval on this device.",
                    "Improved reliability of nearby connections.",
                    "Diagnostic logs now better protect your privacy.",
                    "Improved reliability when receiving messages from multiple senders.",
                    "Improved reliability of location replies.",
                    "Improved sign-out and loading for contacts and groups.",
                    "Direct update downloads now allow more time on slow connections.",
                    "One action now shows one message: Page responses, cancellations, blocks and group invites no longer pop up twice.",
                    "Joining a whiteboard or PTT now asks you to verify each member by name first, and names members who have not set up encryption.",
                    "A PTT session that ends while it is opening now shows that it ended instead of opening.",
                    "A whiteboard declined right away no longer opens or shows a save error; you see who declined.",
                    "Maps now show the straight-line distance from you to the displayed location.",
                    "Adding contacts is easier, and cancelling requests now asks for confirmation.",
                    "You can now delete your account: Settings opens your account page on the web.",
                    "Sending debug logs now asks for consent on the logs page, with the Privacy Policy linked in the text.",
                    "Keep history in Settings is now a single menu that shows the current choice.",
                    "The Send Page button is now a full-width button at the bottom of the panel.",
                    "The PTT hold-to-talk button is now round."
            )),
            new ReleaseLogEntry("v3.6.21", "2026-10-20", CollectionsKt.listOf(
                    "Pages no longer fail to send or arrive with an encryption error after your phone sleeps."
            )),
            new ReleaseLogEntry("v3.6.20", "2026-10-18", CollectionsKt.listOf(
                    "Group pages now use signed member lists; review their status and confirm security resets on the Members tab.",
                    "Location requests now distinguish unavailable contacts from outdated apps.",
                    "Sharing private keys with Web now requires entering its full code and authenticating on your phone.",
                    "Local drafts and location history are encrypted while keeping your existing content.",
                    "Copied diagnostic logs now use the platform's privacy protections.",
                    "Old Page results no longer appear after you sign in again or switch servers.",
                    "PTT reopens reliably and no longer shows outdated notifications.",
                    "Whiteboard drafts stay with the correct account when you sign in again or switch servers.",
                    "Direct updates now check file integrity and the signer before installation.",
                    "Whiteboards now explain when the daily drawing limit prevents sharing a stroke.",
                    "Settings now has Keep history, so you can choose how long your history is kept.",
                    "Unreadable history now looks like every other row, with a small lock you can tap to see why.",
                    "After you verify a contact's new encryption code, your earlier history with them stays readable.",
                    "An encryption reset interrupted by the network now finishes with the same new key instead of needing another reset.",
                    "Yino now tells you when this account's encryption was replaced on another device.",
                    "Unreadable verification data now keeps communication blocked instead of offering one-tap verification.",
                    "Switching between test and production servers no longer affects the other server's sign-in or encryption keys.",
                    "Contact nicknames and remarks next to long IDs no longer disappear on narrow screens.",
                    "Clearer contact and group lists, with full IDs at every text size.",
                    "Receive API notifications sent to your own account.",
                    "Open PTT and whiteboard invitations more reliably from notifications.",
                    "Group messages no longer change your contact order.",
                    "Corrupted location history no longer crashes the history screen or overwrites saved records."
            )),
            new ReleaseLogEntry("v3.5.4", "2026-10-12", CollectionsKt.listOf(
                    "Contact IDs and nicknames are larger, with clearer nickname contrast.",
                    "Web key sharing uses fewer network requests and recovers more reliably after disconnection."
            )),
            new ReleaseLogEntry("v3.5.1", "2026-10-11", CollectionsKt.listOf(
                    "Web key-sharing approvals now refresh promptly, with clearer connection diagnostics.",
                    "All older unencrypted history and whiteboards now open with a clear label."
            )),
            new ReleaseLogEntry("v3.4.2", "2026-10-10", CollectionsKt.listOf(
                    "Contact and group tools are right-aligned again, with Plaza first, Alarm beside Page and an icon-only back button.",
                    "Encryption code checks name the person, confirm in one step and continue your action, including Find Me maps.",
                    "Whiteboards no longer show a false save error and tell you when the other person declines.",
                    "PTT reopens reliably and no longer shows outdated notifications.",
                    "Contacts are now sorted by most recent interaction.",
                    "Fewer duplicate notifications and prompts, and push notifications now use your language.",
                    "More reliable encrypted delivery during heavy messaging or when the device clock is wrong.",
                    "Older unencrypted history is now clearly labeled."
            )),
            new ReleaseLogEntry("v3.4.0", "2026-10-09", CollectionsKt.listOf(
                    "All 12 whiteboard colors, palette and live size preview now fit on small screens.",
                    "Improved unread feedback badges, location requests and PTT recovery.",
                    "Safer KeyLockr sign-in, with encrypted return links and older app compatibility.",
                    "Stronger encryption for calls, PTT and whiteboards, with older app compatibility.",
                    "Improved translations, contact navigation and incoming alerts.",
                    "Fixed whiteboard and PTT opening, with named key verification and one notification per action.",
                    "Contact and group tools now align on the left, with Alarm and Page on the same row."
            )),
            new ReleaseLogEntry("v3.3.9", "2026-10-07", CollectionsKt.listOf(
                    "Improved accessibility for contact actions.",
                    "Restored the whiteboard preset grid, with custom color and size in a compact panel.",
                    "Whiteboard styles now open full screen with a live stroke preview.",
                    "The color swatch now previews stroke size, leaving more room for presets."
            )),
            new ReleaseLogEntry("v3.3.5", "2026-10-06", CollectionsKt.listOf(
                    "You can now rejoin active PTT sessions after leaving or declining.",
                    "Location results now arrive reliably, with clearer failure feedback.",
                    "Feedback reply notifications can now open ticket details.",
                    "Quick reasons now use crisp one-, two- or three-tap rhythms with clear pauses.",
                    "Quick reasons respond faster, and sending now has stronger haptic feedback.",
                    "Improved notification delivery and encrypted page handling.",
                    "Whiteboards now exit even when the final canvas cannot be saved.",
                    "Encryption cards now use consistent labels for codes and verification.",
                    "Feedback replies now show errors without losing your draft.",
                    "Improved translations for feedback reply notifications.",
                    "Improved privacy for feedback details.",
                    "Settings now shows unread feedback replies with a daily check."
            )),
            new ReleaseLogEntry("v3.2.2", "2026-10-02", CollectionsKt.listOf(
                    "Alert countdown now fills the full-height background from left to right. The banner turns gray when release will cancel.",
                    "Hold the button or a reason to send; slide to switch reasons. Yellow fades to red; the send button turns gray while you slide up to cancel."
            )),
            new ReleaseLogEntry("v3.1.11", "2026-10-01", CollectionsKt.listOf(
                    "Alert mode: hold the yellow button for 1 second to send a page, with one-tap reasons and optional location; while you hold, the screen turns red, a map shows your location, and sliding up to the X cancels.",
                    "Alert mode: full-width hold area, your address while holding, continuous vibration once armed, no waiting for location, cancel within 3 seconds after sending, and hold X for 2 seconds to exit.",
                    "Tap Alert at the bottom of a contact or group for full-screen alert mode: hold the bottom button to send, hold X to exit, and the screen stays on."
            )),
            new ReleaseLogEntry("v3.1.7", "2026-09-09", CollectionsKt.listOf(
                    "Improved button and row highlights, including contact-list navigation."
            )),
            new ReleaseLogEntry("v3.1.5", "2026-09-08", CollectionsKt.listOf(
                    "Contact details now open at the top, without an empty placeholder row.",
                    "Improved location permission errors and settings guidance.",
                    "New activity scrolls into view, with clearer button and row feedback.",
                    "Fixed missing Web key-sharing approval on mobile.",
                    "Clear history in contact settings without removing friends or verified keys.",
                    "Fixed missing location-request notifications while the app is in the background.",
                    "Improved notification delivery and encrypted page handling.",
                    "Share communication key with Web",
                    "Fixed incorrect key-verification warnings and missing history for verified contacts.",
                    "Fixed background PTT and whiteboard invitations and cleanup after accepting, dismissing, or ending a session."
            )),
            new ReleaseLogEntry("v3.0.19", "2026-09-07", CollectionsKt.listOf(
                    "Page details now refresh after responding, and confirming a contact fingerprint from the list returns you to the list.",
                    "Fixed a crash when receiving a page in the background and improved notification delivery when Android restricts alerts."
            )),
            new ReleaseLogEntry("v3.0.17", "2026-09-06", CollectionsKt.listOf(
                    "Communication key checks, recovery, and group session status are now clearer and more accurate.",
                    "One-shot location failures now reach the requester reliably."
            )),
            new ReleaseLogEntry("v3.0.16", "2026-09-04", CollectionsKt.listOf(
                    "Fixed maps not appearing on Android."
            )),
            new ReleaseLogEntry("v3.0.15", "2026-09-03", CollectionsKt.listOf(
                    "Fixed current-location replies that could remain stuck after WebSocket delivery.",
                    "Unverified or changed contacts now appear as verification requests.",
                    "Incoming requests from unverified contacts are declined with a clear reason.",
                    "Interactions now stay responsive under per-user rate limits.",
                    "Communication-key recovery appears before contact verification when needed.",
                    "Find Me settings now save reliably and explain failures.",
                    "Fixed contact communication key status and recovery.",
                    "Improved contact details, location requests, and PTT reliability.",
                    "Verify this contact's communication key before communicating."
            )),
            new ReleaseLogEntry("v3.0.8", "2026-09-02", CollectionsKt.listOf(
                    "Improved whiteboard styles, draft deletion, and incoming alerts.",
                    "Fixed current location requests and show whether PTT or Find Me uses LAN, Bluetooth, or backend relay.",
                    "Whiteboard names and order now stay fixed, and your drawing is kept when you leave before a friend joins.",
                    "Page history now shows the newest items first, with contact keys at the bottom.",
                    "Send debug logs",
                    "Fixed Find Me after approval and strengthened encrypted Android communication.",
                    "Improved translations.",
                    "Whiteboards now reopen your latest draft, with the shortcut shown only in Contacts and Groups.",
                    "Blocked unverified incoming PTT with a direct verification prompt.",
                    "Fixed Find Me approval and rejection retries, shortened key fingerprints, and reduced PTT log noise.",
                    "Improved whiteboard layout: controls no longer overlap, draft history and creation share one menu, and Send is icon-only.",
                    "Fixed style presets not opening when you hold a whiteboard tool."
            )),
            new ReleaseLogEntry("v3.0.0", "2026-09-01", CollectionsKt.listOf(
                    "Create whiteboard drafts before sharing.",
                    "Private keys stay on this device.",
                    "Verify this contact's communication key before communicating.",
                    "Choose tools directly from a scrolling toolbar.",
                    "Nearby PTT uses local Wi-Fi or Bluetooth for a direct connection.",
                    "API notifications can vibrate without sound."
            )),
            new ReleaseLogEntry("v1.9.12", "2026-08-31", CollectionsKt.listOf(
                    "Find Me now explains why a location request failed.",
                    "Improved Notification details, refresh, deep links, API examples, and translations.",
                    "Use an infinite whiteboard with zoom and pan in every direction.",
                    "Keep your place and find distant content in live whiteboards and snapshots.",
                    "Open legacy whiteboard snapshots while new live boards require the latest version.",
                    "Debug installs are now labeled Yino Debug.",
                    "Draw straight lines, rectangles, ellipses, and arrows on the whiteboard.",
                    "Fixed the app failing to open after installing an update."
            )),
            new ReleaseLogEntry("v1.9.8", "2026-08-30", CollectionsKt.listOf(
                    "Find Me now explains why a location request failed."
            )),
            new ReleaseLogEntry("v1.9.7", "2026-08-29", CollectionsKt.listOf(
                    "Fixed notification details covering an incoming page.",
                    "Find Me now tells you when location permission is missing."
            )),
            new ReleaseLogEntry("v1.9.6", "2026-08-28", CollectionsKt.listOf(
                    "Find Me now checks location permission before sharing.",
                    "Improved Find Me accuracy, faster failure feedback, and snapshot privacy.",
                    "Send visible silent notifications to contacts and groups.",
                    "Choose Call or Notification when sending.",
                    "Silent notifications do not ring and require no response.",
                    "All recipients must update Yino before receiving notifications.",
                    "Improved Notification details, refresh, deep links, API examples, and translations.",
                    "External platforms can send calls and notifications through the HTTPS API.",
                    "Try external API calls from the Yino Web dashboard."
            )),
            new ReleaseLogEntry("v1.9.1", "2026-08-14", CollectionsKt.listOf(
                    "Improved PTT audio when switching devices.",
                    "Improved login reliability and Android compatibility."
            )),
            new ReleaseLogEntry("v1.5.1", "2026-07-27", CollectionsKt.listOf(
                    "Fixed missing audio when receiving PTT."
            )),
            new ReleaseLogEntry("v1.5.0", "2026-07-25", CollectionsKt.listOf(
                    "PTT now rings like a phone call.",
                    "See who is speaking at a glance.",
                    "Watch the volume move while you talk."
            )),
            new ReleaseLogEntry("v1.4.1", "2026-07-22", CollectionsKt.listOf(
                    "Tap Version in Settings to view release history.",
                    "Scroll the welcome screen while the keyboard is open.",
                    "Tap the version number anytime to view this changelog.",
                    "Sign in securely and return to Yino automatically.",
                    "Improved compatibility with Android 16."
            )),
            new ReleaseLogEntry("v1.0.0", "2026-06-09", CollectionsKt.listOf(
                    "Added whiteboard history playback and deletion."
            )),
            new ReleaseLogEntry("v0.9.0", "2026-05-23", CollectionsKt.listOf(
                    "Added whiteboard zoom, pan, color, size, and minimap tools."
            ))
    );

    /**
     * Private and empty, so INSTANCE stays the sole object. It must not read history, because
     * history is still null at the moment INSTANCE is constructed.
     */
    private WelcomeReleaseLog() {
    }

    /**
     * Exposes the complete release history in the order it was written, highest version first,
     * rather than any single release.
     */
    public final List<ReleaseLogEntry> getHistory() {
        // Returns the static field itself, not a copy, so every call and every caller receive the
        // same list object. A caller that wants to reorder or filter it should build its own list
        // rather than change this shared one.
        return history;
    }

    /** Items of the newest release. */
    public final List<String> getEntries() {
        // Hands the whole history list to m_2.s0 and calls getItems on the ReleaseLogEntry that
        // comes back. The result is therefore one release's note list, not a merge of several
        // releases. getItems is called with no null check, and history as written always holds
        // many entries, so m_2.s0 always has entries to work from. Which entry is chosen is
        // decided by m_2.s0, so reordering history can change what this method returns.
        return CollectionsKt.first(history).getItems();
    }
}
