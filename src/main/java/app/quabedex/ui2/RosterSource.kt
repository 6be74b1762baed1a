/*
 * Bundles many unrelated single-argument callbacks into one class. At invoke time, kind picks the
 * branch, and target carries the object that branch captured. The branches cover several jobs:
 * storing truncated text, emitting ticket sections with a keyed comment list, and copying a
 * contact with new quick settings. Others record reads under a lock, build a cached border
 * drawing, consume scroll deltas while carrying fractions over, and collect nodes during a
 * traversal. No branch keeps state between calls except through the target it was given, so each
 * kind must always be created with the target type its branch casts to.
 */
package app.quabedex.ui2

import app.quabedex.models.Contact
import app.quabedex.models.PagePayload
import app.quabedex.models.PageQuickSettings
import app.quabedex.models.TixComment
import app.quabedex.models.TixDetail
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterNoticeHub
import kotlin.jvm.internal.Ref

// Each kind selects one of several unrelated lambdas that share this class.
class RosterSource(val kind: Int, val target: Any?) : (Any?) -> Any? {
	/**
	 * Every branch casts arg and target without checks, so a kind paired with the wrong target, or
	 * an arg of another type, throws ClassCastException; the else branch serves every kind outside
	 * 0 to 17.
	 */
	override operator fun invoke(arg: Any?): Any? {
		when (kind) {
			0 -> {
				val text = arg as String
				val state = target as TruncatedTextState
				// The text is stored only while the predicate returns true; otherwise textState is
				// left unchanged, though Unit is still returned.
				if (state.predicate.invoke() as Boolean) {
					val truncated = PagePayload.Companion.truncateScalars(text, 200)
					state.textState.value = truncated
				}
				return Unit
			}

			1 -> {
				// Kinds 1, 15 and 16 ignore arg and hand their target to A.a0_2 with the fixed
				// selectors 13, 20 and 22.
				return A.a0_2(13, target as app.quabedex.contacts.P1_2)
			}

			2 -> {
				val scope = arg as v.p_2
				val detail = target as TixDetail
				v.p_2.a(scope, null, f0.e_2(1714931108, TixDetailSections(detail, 0), true), 3)
				v.p_2.a(scope, null, f0.e_2(-43260133, TixDetailSections(detail, 1), true), 3)
				// Sections 0 and 1 are emitted for every ticket, but section 2 and the comment
				// list follow only when comments exist, so an empty list adds nothing more.
				if (!detail.comments.isEmpty()) {
					v.p_2.a(scope, null, f0.e_2(440743999, TixDetailSections(detail, 2), true), 3)
					val comments: List<TixComment> = detail.comments
					val keyLambda = Z1.k0_2(25)
					// The count passed to b is the comment count, and keys, content types and
					// content all come from the same comments list, so they stay index-aligned.
					val size = comments.size
					val keyForIndex = A.h0_2(keyLambda, comments, 22)
					val contentType = Z1.r0_2(13, comments)
					val content = CommentListContent(1, comments)
					val itemContent = f0.e_2(802480018, content, true)
					(scope as v.g_2).b(
						size,
						keyForIndex,
						contentType,
						itemContent
					)
				}
				return Unit
			}

			3 -> {
				// Returns a new Contact equal to arg except for quickSettings; the incoming
				// contact is not modified.
				return (arg as Contact).copy(quickSettings = target as PageQuickSettings)
			}

			4 -> {
				val list = arg as List<*>
				return GroupRosterNoticeHub.omitted(target as GroupRosterLogin, list)
			}

			5 -> {
				val registry = (target as i0.d_2).f
				// When f is null the branch answers true for any arg; otherwise it returns
				// whatever c(arg) yields.
				return registry?.c(arg) ?: true
			}

			6 -> {
				val observer = target as j0.r_2
				// Every read and write of scopeMap below happens while holding observer.g, so
				// concurrent calls cannot interleave the lazy creation with the record call.
				synchronized(observer.g) {
					// The !! operators throw if i or its b is unset, so this branch may only run
					// while both are populated.
					val scopeMap = observer.i!!
					val currentScope = scopeMap.b!!
					val currentToken = scopeMap.d
					var scopeReads = scopeMap.c
					// The reads set is created on first use and stored both in scopeMap.c and,
					// through f.m, under currentScope, so later reads reuse the same set.
					if (scopeReads == null) {
						scopeReads = j.F_2()
						scopeMap.c = scopeReads
						scopeMap.f.m(currentScope, scopeReads)
					}
					scopeMap.b(arg, currentToken, currentScope, scopeReads)
				}
				return Unit
			}

			7 -> {
				val event = arg as m.k_2
				val value = event.e.getValue()
				val converted = m.d_2.j.b.invoke(event.f)
				(target as Function2<Any?, Any?, Unit>).invoke(value, converted)
				return Unit
			}

			8 -> {
				val cacheScope = arg as p0.c_2
				val border = target as o.E_2
				val width = border.u
				val result: X2.h_2
				// Work happens only when the scaled width is non-negative and the size-derived
				// r0.j_2.b value is positive; otherwise the result built from m.r0_2(2) is used.
				if ((cacheScope.b() * width >= 0.0F && r0.j_2.b(cacheScope.d.e()) > 0.0F)) {
					// A width equal to zero per i1.f_2.b still gives a one-pixel stroke; any other
					// width is scaled and rounded up, e.g. scale 2.5 times width 1.5 gives
					// ceil(3.75) = 4.
					val strokePx: Float = if (i1.f_2.b(border.u, 0.0F)) {
						1.0F
					} else {
						Math.ceil((cacheScope.b() * border.u).toDouble()).toFloat()
					}

					val minDimension = r0.j_2.b(cacheScope.d.e())
					val two = 2f
					// The stroke is capped at half the size-derived value, rounded up: with
					// strokePx 4 and a value of 6, ceil(3) = 3 wins, so halfStroke is 1.5 and
					// doubledStroke is 6.
					val strokeWidth = Math.min(strokePx, Math.ceil((minDimension / two).toDouble()).toFloat())
					val halfStroke = strokeWidth / two
					// Each packed Long holds one float's raw bits high and another's low; topLeft
					// repeats halfStroke, while borderSize is the size minus strokeWidth per axis,
					// e.g. 100 by 40 with stroke 3 becomes 97 by 37.
					val topLeft = (java.lang.Float.floatToRawIntBits(halfStroke)
						.toLong() shl 32) or (java.lang.Float.floatToRawIntBits(halfStroke).toLong() and 4294967295L)
					val insetWidth = java.lang.Float.intBitsToFloat((cacheScope.d.e() shr 32).toInt()) - strokeWidth
					val insetHeight = java.lang.Float.intBitsToFloat((cacheScope.d.e() and 4294967295L).toInt()) - strokeWidth
					val borderSize = (java.lang.Float.floatToRawIntBits(insetWidth)
						.toLong() shl 32) or (java.lang.Float.floatToRawIntBits(insetHeight).toLong() and 4294967295L)
					val doubledStroke = strokeWidth * two
					// When the doubled stroke exceeds the size-derived value, every outline branch
					// fills instead of stroking; in the example 6 is not greater than 6, so
					// stroking is kept.
					val fillArea = doubledStroke > r0.j_2.b(cacheScope.d.e())
					val outline = border.w.a(cacheScope.d.e(), cacheScope.d.getLayoutDirection(), cacheScope)
					if (outline is s0.F_2) {
						val brush = border.v
						val genericOutline = outline as s0.F_2
						if (fillArea) {
							result = cacheScope.a(Z1.P2_2(genericOutline, brush, 16))
						} else {
							// Render the outline once into a cached offscreen image that is drawn afterwards.
							val config: Int
							val tintFilter: s0.l_2?
							if (brush is s0.P) {
								val tint = s0.s_2.b(1.0F, (brush as s0.P).a)
								tintFilter = s0.l_2(tint, 5)
								config = 1
							} else {
								config = 0
								tintFilter = null
							}
							val pathBounds = genericOutline.f.d()
							// border.t and its path are created once and reused across calls, so
							// the path is reset before it is rebuilt from the bounds and the
							// outline.
							if (border.t == null) {
								border.t = o.B_2()
							}
							val cache = border.t!!
							var borderPath = cache.d
							if (borderPath == null) {
								borderPath = s0.k_2.a()
								cache.d = borderPath
							}
							borderPath.h()
							s0.i_2.b(borderPath, pathBounds)
							borderPath.g(borderPath, genericOutline.f, 0)
							val imageRef = Ref.ObjectRef<s0.e_2>()
							val right = pathBounds.c
							val left = pathBounds.a
							val pixelWidth = Math.ceil((right - left).toDouble()).toFloat().toInt()
							val bottom = pathBounds.d
							val top = pathBounds.b
							// Each bounds extent is rounded up and packed width high, height low:
							// bounds spanning 10.4 by 3.2 become 11 by 4.
							val pixelSize = (Math.ceil((bottom - top).toDouble()).toFloat().toInt()
								.toLong() and 4294967295L) or (pixelWidth.toLong() shl 32)
							val currentCache = border.t!!
							var image = currentCache.a
							var canvas = currentCache.b
							val imageConfig = if (image != null) s0.B_2(image.a()) else null
							val configMatches: Int
							// An existing image whose config a is 0 counts as a match for any
							// requested config; only a non-zero config is compared with the
							// requested one.
							if (imageConfig == null || imageConfig.a != 0) {
								val currentConfig = if (image != null) s0.B_2(image.a()) else null
								configMatches = if (currentConfig == null || config != currentConfig.a) 0 else 1
							} else {
								configMatches = 1
							}
							// Recreate the image when it is missing, too small or of another config.
							if (image == null || canvas == null
								|| java.lang.Float.intBitsToFloat((cacheScope.d.e() shr 32).toInt()) > image.a.width.toFloat()
								|| java.lang.Float.intBitsToFloat((cacheScope.d.e() and 4294967295L).toInt()) > image.a.height.toFloat()
								|| configMatches == 0
							) {
								image = s0.z_2.f((pixelSize shr 32).toInt(), (pixelSize and 4294967295L).toInt(), config)
								currentCache.a = image
								canvas = s0.z_2.a(image)
								currentCache.b = canvas
							}
							var drawScope = currentCache.c
							if (drawScope == null) {
								drawScope = u0.c_2()
								currentCache.c = drawScope
							}
							val drawSize = X2.c_2.K(pixelSize)
							val layoutDirection = cacheScope.d.getLayoutDirection()
							val drawParams = drawScope.d
							// The cached drawScope's parameters are saved here and restored after
							// drawing, so this offscreen pass leaves the earlier settings in
							// place.
							val previousDensity = drawParams.a
							val previousLayoutDirection = drawParams.b
							val previousCanvas = drawParams.c
							val previousSize = drawParams.d
							drawParams.a = cacheScope
							drawParams.b = layoutDirection
							drawParams.c = canvas
							drawParams.d = drawSize
							canvas.m()
							u0.e_2.J(drawScope, s0.s_2.b, 0L, drawSize, 0.0F, null, 58)
							// Translating by the negated bounds origin moves the outline so its
							// bounds start at 0,0 in the image; the finally block undoes the shift
							// even if drawing throws.
							val translateX = -left
							val translateY = -top
							val drawContext = drawScope.e
							(drawContext.d as X2.h_2).D(translateX, translateY)
							try {
								val outlinePath = genericOutline.f
								// The outline is first stroked at doubledStroke, then borderPath
								// is drawn scaled by (size + 1) / size about the center, e.g. a
								// width of 10 scales by 1.1.
								val stroke = u0.i_2(0, 0, doubledStroke, 0.0F, 30)
								val strokeScope: u0.e_2 = drawScope
								u0.e_2.I(strokeScope, outlinePath, brush, 0.0F, stroke, 52)
								val scopeWidth = java.lang.Float.intBitsToFloat((strokeScope.e() shr 32).toInt())
								val one = 1f
								val scaleX = (scopeWidth + one) / java.lang.Float.intBitsToFloat((strokeScope.e() shr 32).toInt())
								val scaleY = (java.lang.Float.intBitsToFloat((strokeScope.e() and 4294967295L).toInt()) + one) /
									java.lang.Float.intBitsToFloat((strokeScope.e() and 4294967295L).toInt())
								val center = strokeScope.b0()
								val contextSize = drawContext.c()
								// This save is paired with the restore and size reset in finally,
								// so the scale never leaks into later drawing on the same scope.
								drawContext.b().m()
								try {
									(drawContext.d as X2.h_2).A(scaleX, scaleY, center)
									u0.e_2.I(strokeScope, borderPath, brush, 0.0F, null, 28)
								} finally {
									drawContext.b().g()
									drawContext.g(contextSize)
								}
							} finally {
								(drawContext.d as X2.h_2).D(-translateX, -translateY)
							}
							canvas.g()
							drawParams.a = previousDensity
							drawParams.b = previousLayoutDirection
							drawParams.c = previousCanvas
							drawParams.d = previousSize
							image.a.prepareToDraw()
							imageRef.element = image
							result = cacheScope.a(T.k_2(pathBounds, imageRef, pixelSize, tintFilter, 3))
						}

					} else if (outline is s0.H_2) {
						val brush = border.v
						val roundRectOutline = outline as s0.H_2
						// Rounded rectangles that r0.i_2.e accepts go straight to o.D_2 with the
						// stroke geometry; all others are built as a path in the cached border
						// path.
						val isSimple = r0.i_2.e(roundRectOutline.f)
						val roundRect = roundRectOutline.f
						result = if (isSimple) {
							val stroke = u0.i_2(0, 0, strokeWidth, 0.0F, 30)
							cacheScope.a(o.D_2(fillArea, brush, roundRect.e, halfStroke, strokeWidth, topLeft, borderSize, stroke))
						} else {
							if (border.t == null) {
								border.t = o.B_2()
							}
							val cache = border.t!!
							var borderPath = cache.d
							if (borderPath == null) {
								borderPath = s0.k_2.a()
								cache.d = borderPath
							}
							borderPath.h()
							s0.i_2.c(borderPath, roundRect)
							if (!fillArea) {
								// Cut out the inner rounded rectangle so only the border ring remains.
								val innerPath = s0.k_2.a()
								// The inner rectangle starts at strokeWidth on both axes and ends
								// strokeWidth short of b() and a(), and each corner radius is
								// passed through o.z_2.t with strokeWidth.
								val innerRight = roundRect.b() - strokeWidth
								val innerBottom = roundRect.a() - strokeWidth
								val topLeftRadius = o.z_2.t(strokeWidth, roundRect.e)
								val topRightRadius = o.z_2.t(strokeWidth, roundRect.f)
								val bottomLeftRadius = o.z_2.t(strokeWidth, roundRect.h)
								val bottomRightRadius = o.z_2.t(strokeWidth, roundRect.g)
								s0.i_2.c(
									innerPath,
									r0.h_2(
										strokeWidth,
										strokeWidth,
										innerRight,
										innerBottom,
										topLeftRadius,
										topRightRadius,
										bottomRightRadius,
										bottomLeftRadius
									)
								)
								borderPath.g(borderPath, innerPath, 0)
							}
							cacheScope.a(Z1.P2_2(borderPath, brush, 15))
						}

					} else {
						// Only s0.F_2, s0.H_2 and s0.G_2 outlines are handled; any other type
						// throws the exception built by A2.b_2(0).
						if (outline !is s0.G_2) {
							throw A2.b_2(0)
						}

						val brush = border.v
						// A filled rectangle spans the full size from offset 0, while a stroked
						// one uses the inset topLeft and shrunken borderSize packed above.
						val offset = if (fillArea) 0L else topLeft
						val size = if (fillArea) cacheScope.d.e() else borderSize
						val style: u0.f_2 = if (fillArea) u0.h_2.a else u0.i_2(0, 0, strokeWidth, 0.0F, 30)
						result = cacheScope.a(o.C_2(brush, offset, size, style))
					}

				} else {
					result = cacheScope.a(m.r0_2(2))
				}

				return result
			}

			9 -> {
				val floatValue = arg as Float
				val scrollState = target as o.R0_2
				// The fractional remainder f from earlier calls is added, so sub-pixel deltas
				// accumulate instead of being lost.
				val desired = scrollState.a.g() + floatValue + scrollState.f
				// Only whole pixels are applied and the rest becomes f: value 10, delta 2.7 and f
				// 0.2 give 12.9, so the value becomes 13, f becomes -0.1 and 2.7 is returned; with
				// a maximum of 12, the value becomes 12 and 2 is returned.
				val clamped = q4.g_2.e(desired, 0.0F, scrollState.e.g().toFloat())
				val notClamped = if (desired == clamped) 1 else 0
				val valueState = scrollState.a
				val consumed = clamped - valueState.g()
				val rounded = Math.round(consumed)
				valueState.h(valueState.g() + rounded)
				scrollState.f = consumed - rounded
				return if (notClamped != 0) floatValue else consumed
			}

			10 -> {
				(target as A.C0_2).invoke()
				return Unit
			}

			11 -> {
				val offset = arg as r0.d_2
				val scrollingLogic = target as q.i1_2
				val packed = scrollingLogic.c(scrollingLogic.k, offset.a, scrollingLogic.j)
				return r0.d_2(packed)
			}

			12 -> {
				val vector = target as W.e_2
				val items = vector.d
				val count = vector.f
				// Only the first f entries of d are visited; slots beyond that count are ignored.
				for (index in 0 until count) {
					(items[index] as J0.S_2).b()
				}

				return Unit
			}

			13 -> {
				// Ignores arg and always returns the captured target.
				return target
			}

			14 -> {
				// The delta is negated on entry and again on return, so the caller receives the
				// consumed amount in its own sign.
				var delta = -(arg as Float)
				val layoutState = target as v.u_2
				// A negative delta while c() is false, or a positive one while a() is false, is
				// refused and nothing is consumed.
				if ((delta < 0.0F && !layoutState.c()
							|| (delta > 0.0F && !layoutState.a()))
				) {
					delta = 0.0F
				} else {
					var withinThreshold = Math.abs(layoutState.h) <= 0.5F
					if (!withinThreshold) {
						s.b_2.c("entered drag with non-zero pending scroll")
					}

					layoutState.d = true
					// Deltas accumulate in h and are applied only once their magnitude exceeds
					// 0.5, rounded to whole pixels.
					layoutState.h += delta
					if (Math.abs(layoutState.h) > 0.5F) {
						val pendingScroll = layoutState.h
						val rounded = Math.round(pendingScroll)
						val shiftedResult = (layoutState.f.getValue() as v.m_2).f(rounded, !layoutState.b)
						var measureResult = shiftedResult
						// A shifted result is kept only if c, when present, shifts by the same
						// amount too; otherwise both are dropped, and k is asked to remeasure.
						if (shiftedResult != null) {
							val approachResult = layoutState.c
							if (approachResult != null) {
								val shiftedApproach = approachResult.f(rounded, true)
								if (shiftedApproach != null) {
									layoutState.c = shiftedApproach
								} else {
									measureResult = null
								}
							}
						}

						if (measureResult != null) {
							layoutState.f(measureResult, layoutState.b, true)
							val unit = Unit
							layoutState.v_3.setValue(unit)
							layoutState.h(pendingScroll - layoutState.h, measureResult)
						} else {
							val remeasurement = layoutState.k
							remeasurement?.l()
							layoutState.h(pendingScroll - layoutState.h, layoutState.g())
						}
					}

					withinThreshold = Math.abs(layoutState.h) <= 0.5F
					// If more than 0.5 still remains pending, that amount is taken off the
					// consumed delta and h is cleared instead of carrying it over.
					if (!withinThreshold) {
						delta -= layoutState.h
						layoutState.h = 0.0F
					}
				}

				return -delta
			}

			15 -> {
				return A.a0_2(20, target as w.t_2)
			}

			16 -> {
				return A.a0_2(22, target as w.A_2)
			}

			17 -> {
				val registry = target as i0.g_2?
				return registry?.c(arg) ?: true
			}

			else -> {
				val node = arg as L0.H0
				val prefetchState = (node as w.X_2).r
				val listRef = target as Ref.ObjectRef<List<Any?>?>
				var list = listRef.element
				// The first node creates the list from its r value; later nodes append to that
				// same list through listRef.
				if (list != null) {
					(list as MutableList<Any?>).add(prefetchState)
				} else {
					list = Y3.n_2.M(arrayOf(prefetchState))
				}

				listRef.element = list
				return L0.G0_2.SkipSubtreeAndContinueTraversal
			}
		}
	}
}
