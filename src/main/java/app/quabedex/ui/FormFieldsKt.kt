/*
 * Supplies a section heading row, a single-line search field and shared dimension constants for
 * form screens. The heading measures its title so leading and trailing content sit right beside
 * it. The field is controlled: it shows whatever value the caller passes and reports edits through
 * onValueChange.
 */
package app.quabedex.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import app.quabedex.ui.theme.AccentColor

/**
 * The title is measured in dp and its box is capped at the box's maxWidth, which already excludes
 * the 16 dp start and 4 dp end padding. A 180 dp title in a 300 dp space gets a 180 dp box, so
 * trailing starts right after the text, while a 400 dp title is squeezed into 300 dp.
 */
@Composable fun SectionTitle(title: String, leading: @Composable () -> Unit, trailing: @Composable () -> Unit) { val style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold); val measurer = rememberTextMeasurer(); val titleWidth = with(LocalDensity.current) { measurer.measure(title, style).size.width.toDp() }; val titleText = @Composable { Text(text = title, style = style) }; BoxWithConstraints(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp)) { Row(verticalAlignment = Alignment.CenterVertically) { leading(); Box(modifier = Modifier.width(titleWidth.coerceAtMost(maxWidth))) { titleText() }; trailing() } } }
/**
 * Focus is read from the shared interaction source, so the placeholder shows only while the value
 * is empty and the field is unfocused. The IME search action only clears focus. The trailing icon
 * appears only for non-empty text, and tapping it sends an empty string and clears focus, so the
 * placeholder comes back.
 */
@Composable fun LabeledTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier, trailingIcon: ImageVector?, focusRequester: FocusRequester) { val focusManager = LocalFocusManager.current; val interactionSource = remember { MutableInteractionSource() }; val focused = interactionSource.collectIsFocusedAsState(); val textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface); BasicTextField(value = value, onValueChange = onValueChange, modifier = modifier.heightIn(min = LargeSize).focusRequester(focusRequester), textStyle = textStyle, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }), singleLine = true, interactionSource = interactionSource, cursorBrush = SolidColor(AccentColor), decorationBox = { innerTextField -> Box(contentAlignment = Alignment.CenterStart) { if (value.isEmpty() && !focused.value) Text(text = placeholder, style = textStyle); innerTextField(); if (trailingIcon != null && value.isNotEmpty()) Icon(imageVector = trailingIcon, contentDescription = null, modifier = Modifier.align(Alignment.CenterEnd).clickable { onValueChange(""); focusManager.clearFocus() }) } }) }
/**
 * Top-level values initialise in file order, so IconSize must stay after LargeSize and IconSlot
 * after IconSize. All three are 48 dp, and LargeSize is also the field's minimum height.
 */
val FieldMinWidth = 144.dp; val SmallSpacing = 6.dp; val MediumSpacing = 20.dp; val LargeSize = 48.dp; val InnerPadding = 12.dp; val LabelSpacing = 4.dp; val StrokeWidth = 1.dp; val IconSize = LargeSize; val IconSlot = IconSize
