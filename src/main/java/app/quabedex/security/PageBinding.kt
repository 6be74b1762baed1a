/*
 * Builds and checks versioned page kinds that bind a message to a random context and root, a
 * lifetime, a round count and a mode. sendKind fetches recipient capabilities and passes them to
 * negotiatedKind. negotiatedKind keeps the plain base kind unless every recipient speaks protocol
 * 2; otherwise it sizes the lifetime, creates a binding with new and verifies the result with
 * parse. expectedKind runs parse on received kinds.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.PageWireDecoder
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

data class PageBinding(
  val context: String,
  val root: String,
  val ttl: Long,
  val rounds: Long,
  val mode: Long
)
{
  fun kind(base : String) : String
  {
    val c = context
    val r = root
    val t = ttl
    val n = rounds
    val m = mode

    return "${base}_v2:$c:$r:$t:$n:$m"
  }

  companion object
  {
    const val LIVE_MAX_AGE = 24 * 60 * 60L
    const val MAX_HUNTING_TTL_PER = 300L

    const val PROTO = 2

    const val MAX_ROUNDS = 5L
    const val FUTURE_SKEW = 300L

    suspend fun sendKind(
      base : String,
      recipients : List<String>,
      rounds : Long = 0,
      ttl : Int? = null,
      members : Int? = null,
    ) : String
    {
      val session = AuthMgr.session
                      ?: throw E2EEEnvelopeException( "e2ee_unavailable" )

      val r = API.pageCapabilities(recipients)

      // The account may have changed while the capabilities were being fetched.
      if (AuthMgr.session != session)
      {
        throw CancellationException("page_send_account_changed")
      }

      return when(r)
             {
               is ApiResult.Error ->
               {
                 val code = r.code
                 // Only try_later is kept; any other server error code is reported as
                 // e2ee_unavailable.
                 val error = if (code == "try_later") code else "e2ee_unavailable"
                 throw E2EEEnvelopeException(error)
               }

               is ApiResult.Success ->
               {
                 negotiatedKind(base, recipients, r.data, rounds, ttl, members)
               }
             }
    }

    fun negotiatedKind(
      base         : String,
      recipients   : List<String>,
      capabilities : Map<String, Any?>,
      rounds       : Long = 0,
      ttl          : Int? = null,
      members      : Int? = null
    ) : String
    {
      if (!receiversSupport( recipients, capabilities )) return base

      val current = rounds == 2L
      val requestedRounds =
        if (!current)
        {
          1L
        }
        else
        {
          // With rounds 2, a missing or non-positive members count becomes 3 and the result is
          // capped at MAX_ROUNDS, so members 8 gives 5.
          minOf( (members?.takeIf { it > 0 } ?: 3).toLong(), MAX_ROUNDS )
        }

      val windows = maxOf( recipients.size - 1, 1 ).toLong()
      val requested = ttl?.takeIf { it > 0 } ?: (if (current) 60 else 300)
      var maxSeconds  = minOf( requested.toLong(), LIVE_MAX_AGE )

      if (current)
      {
        // Dividing the day across every window and round caps the per-window lifetime, so the
        // product below never exceeds LIVE_MAX_AGE. With enough recipients it rounds to 0, and the
        // parse check then throws.
        val hunting = LIVE_MAX_AGE / (windows * requestedRounds)
        maxSeconds = minOf( maxSeconds, minOf(MAX_HUNTING_TTL_PER, hunting) )
      }

      val time =

        if (base == "notification") LIVE_MAX_AGE
        else
        {
          if (current)
          {
            // For example, four recipients, rounds 2, and no members or ttl give 3 windows and 3
            // rounds with 60 seconds requested. The cap min(300, 86400 / 9 = 9600) leaves 60, so
            // ttl is 540.
            maxSeconds * windows * requestedRounds
          }
          else
          {
            maxSeconds
          }
        }

      // The caller's rounds value becomes the mode, so a rounds other than 0, 1 or 2 fails the
      // parse check below and throws.
      val binding = new( time, requestedRounds, rounds )
      val kind    = binding.kind(base)

      if (parse( kind, base ) == null) throw E2EEEnvelopeException( "invalid_e2ee_envelope" )
      return kind
    }

    @Throws(E2EEEnvelopeException::class)
    fun receiversSupport(
      recipients   : List<String>,
      capabilities : Map<String, Any?>
    ) : Boolean
    {
      val map = capabilities[ "capabilities" ] as? Map<String, Any?>
                  ?: throw E2EEEnvelopeException( "invalid_e2ee_envelope" )

      val serverProtocol = PageWireDecoder.protocol( capabilities[ "page_proto" ] )
      // The server must report protocol 2 and list capabilities for exactly the recipient set,
      // with no extra or missing ids.
      if (serverProtocol == null || serverProtocol != 2L ||
          map.keys != recipients.toSet())
      {
        throw E2EEEnvelopeException( "invalid_e2ee_envelope" )
      }

      for(id in recipients)
      {
        val protocol = PageWireDecoder.protocol( map[ id ] )
        if (protocol !in listOf( 0L, 2L ))
        {
          throw E2EEEnvelopeException( "invalid_e2ee_envelope" )
        }
      }

      // True only if every recipient reports 2; an empty recipient list requires an empty
      // capabilities map and then yields true.
      return recipients.all { 2L == PageWireDecoder.protocol( map[ it ] ) }
    }

    fun expectedKind(
      encoded      : String,
      baseKind     : String
    ) : String
    {
      val json = JsonParser.parseString( encoded ).asJsonObject
      val actual = json[ "kind" ]
                     ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
                     ?.asString
                     ?: throw E2EEEnvelopeException( "invalid_e2ee_envelope" )

      if (actual == baseKind) return baseKind

      val binding = parse(actual, baseKind)
                      ?: throw E2EEEnvelopeException( "invalid_e2ee_envelope" )

      // A bound kind is accepted only for protocol 1 envelopes whose from_id and to_id differ or
      // whose message_id equals the binding root.
      val legacy =
        IntegrationDelegation.integer( json[ "proto" ] ) == 1L &&
        (json[ "from_id" ] != json[ "to_id" ] ||
         json[ "message_id" ]?.asString == binding.root)

      if (!legacy) throw E2EEEnvelopeException( "invalid_e2ee_envelope" )
      // Since parse accepts only canonical numbers, the rebuilt string matches the received kind.
      return binding.kind(baseKind)
    }

    fun new(
      seconds : Long,
      rounds  : Long,
      mode    : Long
    ) : PageBinding =

      PageBinding(
        context = UUID.randomUUID().toString().replace("-", ""),
        root    = UUID.randomUUID().toString(),
        ttl     = seconds,
        rounds  = rounds,
        mode    = mode
      )

    // Expects "<base>_v2:<context>:<root>:<ttl>:<rounds>:<mode>" in canonical form.
    fun parse(kind : String, base : String) : PageBinding?
    {
      val parts = kind.split(':')
      if (parts.size != 6 || parts[0] != "${base}_v2") return null

      val p1 = Pattern.compile("[0-9a-f]{32}")
      if (!p1.matcher(parts[1]).matches()) return null
      val p2 = Pattern.compile("[a-z0-9_-]{16,64}")
      if (!p2.matcher(parts[2]).matches()) return null

      val seconds  = parts[3].toLongOrNull() ?: return null
      val rounds   = parts[4].toLongOrNull() ?: return null
      val mode     = parts[5].toLongOrNull() ?: return null

      // Comparing each number's toString with its text rejects forms such as leading zeros or a
      // plus sign, so one binding has exactly one kind string.
      if (seconds !in 1L..LIVE_MAX_AGE ||
          rounds !in 1L..MAX_ROUNDS ||
          mode !in 0L..2L ||
          seconds.toString() != parts[3] ||
          rounds.toString() != parts[4] ||
          mode.toString() != parts[5] ||
          (mode != 2L && rounds != 1L))
      {
        return null
      }

      return PageBinding(parts[1], parts[2], seconds, rounds, mode)
    }
  }
}
