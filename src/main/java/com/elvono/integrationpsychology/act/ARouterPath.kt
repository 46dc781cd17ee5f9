/*
 * Route paths of the payment screens, in the "base" group that ARouter$$Root$$app registers.
 */
package com.elvono.integrationpsychology.act

/**
 * The table's paths of the two payment screens (RoutePath.PAY_INFO and PAY_DIALOG).
 */
object ARouterPath {
    const val payActivity = "/base/path/PayInfo"
    const val payFromDialogActivity = "/base/path/PayInfoFromDialog"
}
