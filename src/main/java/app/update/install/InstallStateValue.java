/*
 * Holds one snapshot of a download or install operation: the status, bytes downloaded, total
 * bytes, an error code and the package name. Construction rejects a null package name, so equals
 * and hashCode can always call methods on it. Equality compares all five fields, and the hash
 * mixes the same five. As a result, equal snapshots always produce equal hashes.
 */
package app.update.install;

import com.google.android.play.core.install.InstallState;

/** Encapsulates the state of a download or install operation. */
public final class InstallStateValue extends InstallState {
  public final int installStatus;
  public final long bytesDownloaded;
  public final long totalBytesToDownload;
  public final int installErrorCode;
  public final String packageName;

  public InstallStateValue(int installStatus, long bytesDownloaded, long totalBytesToDownload, int installErrorCode, String packageName) {
    this.installStatus = installStatus;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.installErrorCode = installErrorCode;
    // The fields above are already assigned, but throwing here aborts construction, so no object
    // with a null package name is ever returned.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    } else {
      this.packageName = packageName;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof InstallState) {
      InstallState that = (InstallState) o;
      return this.installStatus == ((InstallStateValue) that).installStatus
          && this.bytesDownloaded == ((InstallStateValue) that).bytesDownloaded
          && this.totalBytesToDownload == ((InstallStateValue) that).totalBytesToDownload
          && this.installErrorCode == ((InstallStateValue) that).installErrorCode
          && this.packageName.equals(((InstallStateValue) that).packageName);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Starts at 1. For each field it multiplies by 1000003 and then XORs in that field, which
    // makes the result depend on field order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= installStatus;
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low halves. For example, 2^32 + 5 gives 1
    // XOR 5, which is 4.
    h$ ^= (int) ((bytesDownloaded >>> 32) ^ bytesDownloaded);
    h$ *= 1000003;
    h$ ^= (int) ((totalBytesToDownload >>> 32) ^ totalBytesToDownload);
    h$ *= 1000003;
    h$ ^= installErrorCode;
    h$ *= 1000003;
    h$ ^= packageName.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    // The label reads "InstallState" rather than this class's name, and the fields appear in
    // constructor order.
    return "InstallState{"
        + "installStatus=" + installStatus + ", "
        + "bytesDownloaded=" + bytesDownloaded + ", "
        + "totalBytesToDownload=" + totalBytesToDownload + ", "
        + "installErrorCode=" + installErrorCode + ", "
        + "packageName=" + packageName
        + "}";
  }
}
