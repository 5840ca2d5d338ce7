/*
 * Groups, for one main tab, its label resource id, two icons and a test tag.
 */
package com.example

import androidx.compose.ui.graphics.vector.ImageVector
import com.example.viewmodel.MainTab

internal data class NavItemSpec(
    val tab: MainTab,
    val labelRes: Int,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val testTag: String
)
