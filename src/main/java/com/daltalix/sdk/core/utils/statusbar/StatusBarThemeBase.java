/*
 * Empty shared base for the status bar theme strategies, adding nothing to the interface.
 */
package com.daltalix.sdk.core.utils.statusbar;

abstract class StatusBarThemeBase implements IStatusbarTheme {
}
