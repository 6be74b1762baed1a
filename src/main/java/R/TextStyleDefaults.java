/*
 * Builds the color sets for chips. defaultTextStyle derives thirteen colors from the theme's chip
 * tokens and caches the result on the ThemeColors instance. resolveTextStyle reads the theme from
 * the composer's local, starts from those cached defaults and lets the caller set the selected
 * container and selected label colors. HEIGHT is the chip container height token.
 */
package R;

public abstract class TextStyleDefaults {

    public static final float HEIGHT = U.ChipTokens.containerHeight;

    /**
     * Only the first call for a given ThemeColors instance builds the set; later calls return the
     * same cached object.
     */
    public static ChipColors defaultTextStyle(ThemeColors themeColors) {
        ChipColors cached;
        cached = themeColors.cachedChipColors;
        if (cached == null) {
            // The same transparent value fills both the container slot and the disabled container
            // slot.
            long transparent = s0.Color3.transparent;
            long labelColor = LocalTheme.colorFor(themeColors, U.ChipTokens.labelTextColor);
            long leadingIconColor = LocalTheme.colorFor(themeColors, U.ChipTokens.leadingIconColor);
            long trailingIconColor = LocalTheme.colorFor(themeColors, U.ChipTokens.trailingIconColor);
            long disabledLabelBase = LocalTheme.colorFor(themeColors, U.ChipTokens.disabledLabelTextColor);
            // Each disabled color is its base token color given the matching opacity token through
            // withAlpha, with the opacity first and the base second.
            long disabledLabelColor = s0.Color3.withAlpha(U.ChipTokens.disabledLabelTextOpacity, disabledLabelBase);
            long disabledLeadingIconBase = LocalTheme.colorFor(themeColors, U.ChipTokens.disabledLeadingIconColor);
            long disabledLeadingIconColor = s0.Color3.withAlpha(U.ChipTokens.disabledLeadingIconOpacity, disabledLeadingIconBase);
            long disabledTrailingIconBase = LocalTheme.colorFor(themeColors, U.ChipTokens.disabledTrailingIconColor);
            long disabledTrailingIconColor = s0.Color3.withAlpha(U.ChipTokens.disabledTrailingIconOpacity, disabledTrailingIconBase);
            long selectedContainerColor = LocalTheme.colorFor(themeColors, U.ChipTokens.selectedContainerColor);
            long disabledSelectedContainerBase = LocalTheme.colorFor(themeColors, U.ChipTokens.disabledSelectedContainerColor);
            long disabledSelectedContainerColor = s0.Color3.withAlpha(U.ChipTokens.disabledSelectedContainerOpacity, disabledSelectedContainerBase);
            long selectedLabelColor = LocalTheme.colorFor(themeColors, U.ChipTokens.selectedLabelTextColor);
            long selectedLeadingIconColor = LocalTheme.colorFor(themeColors, U.ChipTokens.selectedLeadingIconColor);
            long selectedTrailingIconColor = LocalTheme.colorFor(themeColors, U.ChipTokens.selectedTrailingIconColor);
            // Argument order: container, label, leading icon and trailing icon, then the four
            // disabled ones in that order. After them come selected container, disabled selected
            // container, selected label, selected leading icon and selected trailing icon.
            cached = new ChipColors(transparent, labelColor, leadingIconColor, trailingIconColor, transparent, disabledLabelColor, disabledLeadingIconColor, disabledTrailingIconColor, selectedContainerColor, disabledSelectedContainerColor, selectedLabelColor, selectedLeadingIconColor, selectedTrailingIconColor);
            themeColors.cachedChipColors = cached;
        }
        return cached;
    }

    // A value of 16 marks an unspecified color, which falls back to the theme default.
    public static ChipColors resolveTextStyle(long selectedContainer, long selectedLabel, V.Composer composer) {
        long containerColor;
        long labelColor;
        long leadingIconColor;
        long trailingIconColor;
        long disabledContainerColor;
        long disabledLabelColor;
        long disabledLeadingIconColor;
        long disabledTrailingIconColor;
        long selectedContainerColor;
        long disabledSelectedContainerColor;
        long selectedLabelColor;
        long selectedLeadingIconColor;
        // Apart from the two parameters, every slot is decided by comparing s0.Color3.unspecified
        // itself with 16. If it differs, all eleven of those slots get that value; otherwise they
        // all get the defaults.
        long unspecified = s0.Color3.unspecified;
        V.ProvidableLocal local = LocalTheme.key;
        // The theme comes from the composer's local and then goes through the cache in
        // defaultTextStyle.
        ChipColors defaultTextStyle = defaultTextStyle((ThemeColors) ((V.ComposerImpl) composer).readLocal(local));
        if (unspecified != 16) {
            containerColor = unspecified;
        } else {
            containerColor = defaultTextStyle.containerColor;
        }
        if (unspecified != 16) {
            labelColor = unspecified;
        } else {
            labelColor = defaultTextStyle.labelColor;
        }
        if (unspecified != 16) {
            leadingIconColor = unspecified;
        } else {
            leadingIconColor = defaultTextStyle.leadingIconColor;
        }
        if (unspecified != 16) {
            trailingIconColor = unspecified;
        } else {
            trailingIconColor = defaultTextStyle.trailingIconColor;
        }
        if (unspecified != 16) {
            disabledContainerColor = unspecified;
        } else {
            disabledContainerColor = defaultTextStyle.disabledContainerColor;
        }
        if (unspecified != 16) {
            disabledLabelColor = unspecified;
        } else {
            disabledLabelColor = defaultTextStyle.disabledLabelColor;
        }
        if (unspecified != 16) {
            disabledLeadingIconColor = unspecified;
        } else {
            disabledLeadingIconColor = defaultTextStyle.disabledLeadingIconColor;
        }
        if (unspecified != 16) {
            disabledTrailingIconColor = unspecified;
        } else {
            disabledTrailingIconColor = defaultTextStyle.disabledTrailingIconColor;
        }
        // For example, passing 16 for selectedContainer gives the theme's selected container
        // color, while any other value is used as given; selectedLabel works the same way.
        if (selectedContainer != 16) {
            selectedContainerColor = selectedContainer;
        } else {
            selectedContainerColor = defaultTextStyle.selectedContainerColor;
        }
        if (unspecified != 16) {
            disabledSelectedContainerColor = unspecified;
        } else {
            disabledSelectedContainerColor = defaultTextStyle.disabledSelectedContainerColor;
        }
        if (selectedLabel != 16) {
            selectedLabelColor = selectedLabel;
        } else {
            selectedLabelColor = defaultTextStyle.selectedLabelColor;
        }
        if (unspecified != 16) {
            selectedLeadingIconColor = unspecified;
        } else {
            selectedLeadingIconColor = defaultTextStyle.selectedLeadingIconColor;
        }
        // The local unspecified is reused here to hold the selected trailing icon color, which
        // becomes the constructor's last argument.
        if (unspecified == 16) {
            unspecified = defaultTextStyle.selectedTrailingIconColor;
        }
        // Unlike defaultTextStyle, this builds a new object on every call and caches nothing.
        return new ChipColors(containerColor, labelColor, leadingIconColor, trailingIconColor, disabledContainerColor, disabledLabelColor, disabledLeadingIconColor, disabledTrailingIconColor, selectedContainerColor, disabledSelectedContainerColor, selectedLabelColor, selectedLeadingIconColor, unspecified);
    }
}
