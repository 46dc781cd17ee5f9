/*
 * Shows a purchase panel for the GoodsModel passed in the arguments under "model". It fills the
 * price, description and pay-button label from that model, and a tap on the button opens the
 * "/base/path/PayInfo" route with the product type.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ym.com.network.model.GoodsModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl

class PayingUserFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paying_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, every view keeps its layout default and the pay button gets
        // no click handler.
        val model = arguments?.getParcelable<GoodsModel>("model")
        if (model != null){
            requireView().findViewById<TextView>(R.id.money).text  = model.priceAfter
            requireView().findViewById<TextView>(R.id.pay_d).text = model.description
            // The same priceAfter is shown both in the money view and inside this label, so a
            // price of "9.9" appears in both places.
            requireView().findViewById<TextView>(R.id.button_pay).text  = "立即以${model.priceAfter}元购买"
            requireView().findViewById<TextView>(R.id.money_u).text = "/次"
            requireView().findViewById<TextView>(R.id.button_pay).setOnClickListener {
                // Navigation starts from MyApplication.app_activity rather than this fragment's
                // activity, using request code 1, so that activity receives the result;
                // LoginNavigationCallbackImpl gets the navigation callbacks.
                ARouter.getInstance().build("/base/path/PayInfo").withString("type",model.productType).navigation(MyApplication.app_activity,1,LoginNavigationCallbackImpl())
            }
        }

    }
}
