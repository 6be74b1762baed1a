/*
 * Renders the contact's peer-to-peer encryption card: a title, then either a missing-key notice or
 * the key material followed by a status line chosen from the trust status. The constructor
 * captures the key, display name, status, optional verify callback and in-progress flag, and
 * invoke reads them once into locals. A null key takes priority over any status. A verify button
 * appears only for Anomaly, Accepted, Unverified and Changed, and only when a callback was
 * supplied; it always passes the current key. Storage statuses and NoKey offer no action.
 */
package app.quabedex.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quabedex.R
import app.api.errors.StringResolver
import theme.ThemeColors

/** Card body showing a contact's identity key and its trust status. */
internal class ContactIdentityKeyCardContent(
    private val currentKey: IdentityPublicKey?,
    private val displayName: String,
    private val status: ContactKeyTrustStatus,
    private val onVerify: ((IdentityPublicKey) -> Unit)?,
    private val verifying: Boolean,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The branches below read only these locals. In the else branch and inside the verify
        // lambdas, key is smart cast to non-null, so onverify(key) needs no check.
        val key: IdentityPublicKey? = currentKey
        val name = displayName
        val statuswrap: ContactKeyTrustStatus = status
        val onverify: ((IdentityPublicKey) -> Unit)? = onVerify
        val verify: Boolean = verifying
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = StringResolver.localized("Peer-to-Peer Encryption"),
                style = MaterialTheme.typography.titleMedium,
            )
            // A missing key hides everything status-driven. For example, status Trusted with a
            // null key still shows only the missing notice and the hint, with no verify button.
            if (key == null) {
                Status(
                    stringResource(R.string.contact_identity_key_missing, name),
                    MaterialTheme.colorScheme.onSurfaceVariant,
                    R2.c_2.w(),
                )
                Text(
                    text = stringResource(R.string.contact_identity_key_absent_hint),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            } else {
                // Key material is drawn first for every non-null key. For NoKey it is the only
                // thing after the title, because that branch adds nothing.
                KeyMaterial(key)
                // Each status picks its message, colour and third Status argument here. Only
                // Trusted uses the positive colour; every storage or anomaly case uses the error
                // colour.
                when (statuswrap) {
                    ContactKeyTrustStatus.Trusted -> {
                        Status(
                            StringResolver.localized("Verified"),
                            ThemeColors.positive,
                            R2.c_2.s(),
                        )
                    }

                    is ContactKeyTrustStatus.Anomaly -> {
                        // Anomaly is the only status that carries data. Its pinnedBundle is passed
                        // to PreviousCode right after the warning, so the pinned value renders
                        // beside the current key material.
                        Status(
                            stringResource(R.string.contact_identity_key_anomaly, name),
                            MaterialTheme.colorScheme.error,
                            Y2.c_2.v(),
                        )
                        PreviousCode(statuswrap.pinnedBundle)
                        // Without a callback the warning and pinned value still show, but no
                        // button does. The verifying flag is forwarded unchanged to VerifyButton.
                        if (onverify != null) {
                            VerifyButton(verify, { onverify(key) })
                        }
                    }

                    // The three storage statuses share the error colour and Y2.c_2.n(). Only
                    // StorageUnavailable uses fixed text without the contact's name.
                    ContactKeyTrustStatus.StorageUnavailable -> {
                        Status(
                            StringResolver.localized(
                                "Secure storage is unavailable. Restart the app; if this continues, reinstall to reset local data."
                            ),
                            MaterialTheme.colorScheme.error,
                            Y2.c_2.n(),
                        )
                    }

                    ContactKeyTrustStatus.StorageRetry -> {
                        Status(
                            stringResource(R.string.contact_identity_key_storage_retry, name),
                            MaterialTheme.colorScheme.error,
                            Y2.c_2.n(),
                        )
                    }

                    ContactKeyTrustStatus.StorageFull -> {
                        Status(
                            stringResource(R.string.contact_identity_key_storage_full, name),
                            MaterialTheme.colorScheme.error,
                            Y2.c_2.n(),
                        )
                    }

                    // These three statuses share one hint and the optional verify button, so they
                    // look identical. Changed's contents are not read here.
                    ContactKeyTrustStatus.Accepted,
                    ContactKeyTrustStatus.Unverified,
                    is ContactKeyTrustStatus.Changed -> {
                        Text(
                            text = stringResource(R.string.contact_identity_key_use_safety_number),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        if (onverify != null) {
                            VerifyButton(verify, { onverify(key) })
                        }
                    }

                    // NoKey with a non-null key adds nothing beyond the key material drawn above.
                    ContactKeyTrustStatus.NoKey -> {}
                }
            }
        }
    }
}
