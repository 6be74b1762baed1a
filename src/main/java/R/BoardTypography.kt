/*
 * Holds a fixed type scale of thirty text styles. Fifteen are read from TypeScaleTokens at
 * construction, and the fifteen emphasized fields take the same values as their plain
 * counterparts. equals, hashCode and toString all walk these thirty fields in declaration order,
 * so two instances match only when every field matches, and equal instances hash alike. Every
 * field is a val, so none is reassigned after construction.
 */
package R

import text.TextStyleValue
import tokens.TypeScaleTokens

/**
 * Type scale with fifteen slots; each emphasized slot uses the same style as its plain slot.
 */
class BoardTypography {
    /**
     * Each plain style holds whatever its TypeScaleTokens property returned when this instance was
     * built.
     */
    @JvmField val displayLarge: TextStyleValue = TypeScaleTokens.displayLarge
    @JvmField val displayMedium: TextStyleValue = TypeScaleTokens.displayMedium
    @JvmField val displaySmall: TextStyleValue = TypeScaleTokens.displaySmall
    @JvmField val headlineLarge: TextStyleValue = TypeScaleTokens.headlineLarge
    @JvmField val headlineMedium: TextStyleValue = TypeScaleTokens.headlineMedium
    @JvmField val headlineSmall: TextStyleValue = TypeScaleTokens.headlineSmall
    @JvmField val titleLarge: TextStyleValue = TypeScaleTokens.titleLarge
    @JvmField val titleMedium: TextStyleValue = TypeScaleTokens.titleMedium
    @JvmField val titleSmall: TextStyleValue = TypeScaleTokens.titleSmall
    @JvmField val bodyLarge: TextStyleValue = TypeScaleTokens.bodyLarge
    @JvmField val bodyMedium: TextStyleValue = TypeScaleTokens.bodyMedium
    @JvmField val bodySmall: TextStyleValue = TypeScaleTokens.bodySmall
    @JvmField val labelLarge: TextStyleValue = TypeScaleTokens.labelLarge
    @JvmField val labelMedium: TextStyleValue = TypeScaleTokens.labelMedium
    @JvmField val labelSmall: TextStyleValue = TypeScaleTokens.labelSmall

    /**
     * These initializers read the plain fields, so they depend on declaration order: the plain
     * fields must stay declared above them.
     */
    @JvmField val displayLargeEmphasized:   TextStyleValue = displayLarge
    @JvmField val displayMediumEmphasized:  TextStyleValue = displayMedium
    @JvmField val displaySmallEmphasized:   TextStyleValue = displaySmall
    @JvmField val headlineLargeEmphasized:  TextStyleValue = headlineLarge
    @JvmField val headlineMediumEmphasized: TextStyleValue = headlineMedium
    @JvmField val headlineSmallEmphasized:  TextStyleValue = headlineSmall
    @JvmField val titleLargeEmphasized:     TextStyleValue = titleLarge
    @JvmField val titleMediumEmphasized:    TextStyleValue = titleMedium
    @JvmField val titleSmallEmphasized:     TextStyleValue = titleSmall
    @JvmField val bodyLargeEmphasized:      TextStyleValue = bodyLarge
    @JvmField val bodyMediumEmphasized:     TextStyleValue = bodyMedium
    @JvmField val bodySmallEmphasized:      TextStyleValue = bodySmall
    @JvmField val labelLargeEmphasized:     TextStyleValue = labelLarge
    @JvmField val labelMediumEmphasized:    TextStyleValue = labelMedium
    @JvmField val labelSmallEmphasized:     TextStyleValue = labelSmall

    override fun equals(other: Any?): Boolean {
        // Passing the same reference returns true without any of the thirty comparisons.
        if (this === other) {
            return true
        }
        // The class is final, so this check admits only BoardTypography itself; null and every
        // other type return false.
        if (other !is BoardTypography) {
            return false
        }
        // Each != goes through TextStyleValue.equals, and the first mismatch returns false at
        // once. The plain fields are compared first, then the emphasized ones.
        if (displayLarge != other.displayLarge) {
            return false
        }
        if (displayMedium != other.displayMedium) {
            return false
        }
        if (displaySmall != other.displaySmall) {
            return false
        }
        if (headlineLarge != other.headlineLarge) {
            return false
        }
        if (headlineMedium != other.headlineMedium) {
            return false
        }
        if (headlineSmall != other.headlineSmall) {
            return false
        }
        if (titleLarge != other.titleLarge) {
            return false
        }
        if (titleMedium != other.titleMedium) {
            return false
        }
        if (titleSmall != other.titleSmall) {
            return false
        }
        if (bodyLarge != other.bodyLarge) {
            return false
        }
        if (bodyMedium != other.bodyMedium) {
            return false
        }
        if (bodySmall != other.bodySmall) {
            return false
        }
        if (labelLarge != other.labelLarge) {
            return false
        }
        if (labelMedium != other.labelMedium) {
            return false
        }
        if (labelSmall != other.labelSmall) {
            return false
        }
        // Each emphasized field starts out as its plain counterpart, so for instances built here
        // these checks repeat the plain comparisons.
        if (displayLargeEmphasized != other.displayLargeEmphasized) {
            return false
        }
        if (displayMediumEmphasized != other.displayMediumEmphasized) {
            return false
        }
        if (displaySmallEmphasized != other.displaySmallEmphasized) {
            return false
        }
        if (headlineLargeEmphasized != other.headlineLargeEmphasized) {
            return false
        }
        if (headlineMediumEmphasized != other.headlineMediumEmphasized) {
            return false
        }
        if (headlineSmallEmphasized != other.headlineSmallEmphasized) {
            return false
        }
        if (titleLargeEmphasized != other.titleLargeEmphasized) {
            return false
        }
        if (titleMediumEmphasized != other.titleMediumEmphasized) {
            return false
        }
        if (titleSmallEmphasized != other.titleSmallEmphasized) {
            return false
        }
        if (bodyLargeEmphasized != other.bodyLargeEmphasized) {
            return false
        }
        if (bodyMediumEmphasized != other.bodyMediumEmphasized) {
            return false
        }
        if (bodySmallEmphasized != other.bodySmallEmphasized) {
            return false
        }
        if (labelLargeEmphasized != other.labelLargeEmphasized) {
            return false
        }
        if (labelMediumEmphasized != other.labelMediumEmphasized) {
            return false
        }
        if (labelSmallEmphasized != other.labelSmallEmphasized) {
            return false
        }
        // Reaching this line means all thirty field pairs compared equal.
        return true
    }

    override fun hashCode(): Int {
        // Seeds the result with the first field's hash, then folds in each later field as result =
        // 31 * result + next, in Int arithmetic that wraps on overflow. For example, two fields
        // hashing to 2 and 5 give 31 * 2 + 5 = 67.
        var result = displayLarge.hashCode()
        result = 31 * result + displayMedium.hashCode()
        result = 31 * result + displaySmall.hashCode()
        result = 31 * result + headlineLarge.hashCode()
        result = 31 * result + headlineMedium.hashCode()
        result = 31 * result + headlineSmall.hashCode()
        result = 31 * result + titleLarge.hashCode()
        result = 31 * result + titleMedium.hashCode()
        result = 31 * result + titleSmall.hashCode()
        result = 31 * result + bodyLarge.hashCode()
        result = 31 * result + bodyMedium.hashCode()
        result = 31 * result + bodySmall.hashCode()
        result = 31 * result + labelLarge.hashCode()
        result = 31 * result + labelMedium.hashCode()
        result = 31 * result + labelSmall.hashCode()
        // The emphasized fields join the fold as well, so each shared style's hash is mixed in
        // twice, once for each field that holds it.
        result = 31 * result + displayLargeEmphasized.hashCode()
        result = 31 * result + displayMediumEmphasized.hashCode()
        result = 31 * result + displaySmallEmphasized.hashCode()
        result = 31 * result + headlineLargeEmphasized.hashCode()
        result = 31 * result + headlineMediumEmphasized.hashCode()
        result = 31 * result + headlineSmallEmphasized.hashCode()
        result = 31 * result + titleLargeEmphasized.hashCode()
        result = 31 * result + titleMediumEmphasized.hashCode()
        result = 31 * result + titleSmallEmphasized.hashCode()
        result = 31 * result + bodyLargeEmphasized.hashCode()
        result = 31 * result + bodyMediumEmphasized.hashCode()
        result = 31 * result + bodySmallEmphasized.hashCode()
        result = 31 * result + labelLargeEmphasized.hashCode()
        result = 31 * result + labelMediumEmphasized.hashCode()
        result = 31 * result + labelSmallEmphasized.hashCode()
        // The fold uses the same thirty fields as equals, so instances that compare equal return
        // the same hash.
        return result
    }

    /**
     * Builds a single string that lists every field as name=value in declaration order, wrapped in
     * "Typography(" and ")".
     */
    override fun toString(): String {
        return "Typography(displayLarge=" + displayLarge + ", displayMedium=" + displayMedium + ",displaySmall=" + displaySmall +
            ", headlineLarge=" + headlineLarge + ", headlineMedium=" + headlineMedium + ", headlineSmall=" + headlineSmall +
            ", titleLarge=" + titleLarge + ", titleMedium=" + titleMedium + ", titleSmall=" + titleSmall +
            ", bodyLarge=" + bodyLarge + ", bodyMedium=" + bodyMedium + ", bodySmall=" + bodySmall +
            ", labelLarge=" + labelLarge + ", labelMedium=" + labelMedium + ", labelSmall=" + labelSmall +
            ", displayLargeEmphasized=" + displayLargeEmphasized + ", displayMediumEmphasized=" + displayMediumEmphasized +
            ", displaySmallEmphasized=" + displaySmallEmphasized + ", headlineLargeEmphasized=" + headlineLargeEmphasized +
            ", headlineMediumEmphasized=" + headlineMediumEmphasized + ", headlineSmallEmphasized=" + headlineSmallEmphasized +
            ", titleLargeEmphasized=" + titleLargeEmphasized + ", titleMediumEmphasized=" + titleMediumEmphasized +
            ", titleSmallEmphasized=" + titleSmallEmphasized + ", bodyLargeEmphasized=" + bodyLargeEmphasized +
            ", bodyMediumEmphasized=" + bodyMediumEmphasized + ", bodySmallEmphasized=" + bodySmallEmphasized +
            ", labelLargeEmphasized=" + labelLargeEmphasized + ", labelMediumEmphasized=" + labelMediumEmphasized +
            ", labelSmallEmphasized=" + labelSmallEmphasized + ")"
    }
}
