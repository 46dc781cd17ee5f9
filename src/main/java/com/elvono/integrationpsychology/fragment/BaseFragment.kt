/*
 * A base fragment whose requestViews and refresh hooks do nothing unless overridden.
 */
package com.elvono.integrationpsychology.fragment

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    open fun requestViews() {
    }

    open fun refresh() {}
}
