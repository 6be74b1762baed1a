package app.quabedex.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/** The Yino mark (the letter Y of res/drawable/ic_yino_small.xml), tinted where it is drawn. */
val AppLogo: ImageVector = ImageVector.Builder("AppLogo", 24.dp, 24.dp, 24f, 24f)
    .addPath(PathParser().parsePathString("M5,3h3l4,7 4,-7h3l-5.5,9.5V21h-3v-8.5z").toNodes(), fill = SolidColor(Color.White))
    .build()
