package app.quabedex.ptt

import android.media.AudioDeviceInfo

private val pttExternalCommunicationDeviceTypes = setOf(
    AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
    AudioDeviceInfo.TYPE_BLE_HEADSET,
    AudioDeviceInfo.TYPE_BLE_SPEAKER,
    AudioDeviceInfo.TYPE_WIRED_HEADSET,
    AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
    AudioDeviceInfo.TYPE_USB_DEVICE,
    AudioDeviceInfo.TYPE_USB_HEADSET,
    AudioDeviceInfo.TYPE_HEARING_AID,
)

// Prefers the requested external device, then any external device, then the built-in
// speaker, then the requested type if available, and finally the first available type.
fun preferredPttCommunicationDeviceType(
    preferredType: Int?,
    availableTypes: List<Int>,
): Int? = when {
    // A preferred non-external type ranks below any external device and the built-in speaker. A
    // null preferred type never matches here.
    preferredType in pttExternalCommunicationDeviceTypes && preferredType in availableTypes -> preferredType
    else -> availableTypes.firstOrNull { it in pttExternalCommunicationDeviceTypes }
        ?: availableTypes.firstOrNull { it == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
        ?: preferredType?.takeIf { it in availableTypes }
        ?: availableTypes.firstOrNull()
}
