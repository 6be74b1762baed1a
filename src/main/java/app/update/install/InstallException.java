/*
 * Turns an install error code into an exception whose status carries a formatted message. An
 * existing status object can also be wrapped unchanged.
 */
package app.update.install;

import com.google.android.gms.common.api.Status;

import java.util.Locale;

import x2.d_2;

/**
 * Exception indicating something went wrong during the install process.
 **/
public final class InstallException extends d_2 {
  public InstallException(int errorCode) {
    // The message is built before the Status is created, so a code of 0 throws
    // IllegalArgumentException before the superclass is reached.
    super(new Status(errorCode, formatMessage(errorCode), null, null));
  }

  public InstallException(Status status) {
    super(status);
  }

  static String formatMessage(int errorCode) {
    if (errorCode == 0) {
      throw new IllegalArgumentException("errorCode should not be 0.");
    }

    String introDocumentation = "";
    // Both maps must hold the code. If either lacks it, the text after the colon stays empty. For
    // example, a code found in neither map gives "Install Error(code): ".
    if (a3.a_2.a.containsKey(errorCode)
        && a3.a_2.b.containsKey(errorCode)) {
      introDocumentation =
          (String) a3.a_2.a.get(errorCode)
              + " (https://developer.android.com/reference/com/google/android/play/core/install/model/"
              + "InstallErrorCode#"
              + (String) a3.a_2.b.get(errorCode)
              + ")";
    }
    // Uses the default locale, so the digits of %d follow the device's locale settings.
    return String.format(Locale.getDefault(), "Install Error(%d): %s", errorCode, introDocumentation);
  }
}
