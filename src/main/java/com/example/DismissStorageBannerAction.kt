/*
 * Wraps one view-model call as a no-argument function value, so it fits anywhere a plain callback
 * is expected.
 */
package com.example

import com.example.viewmodel.AtelierGoViewModel

/** Calls [AtelierGoViewModel.dismissStorageBanner] on the given view model. */
@Suppress("unused")
private class DismissStorageBannerAction(
    private val viewModel: AtelierGoViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissStorageBanner()
    }
}
