/*
 * Fills a purchase panel from the GoodsModel passed under the "model" argument, showing its price
 * and description and wiring the pay button to the PayInfo route with the product type. Without
 * that argument the views keep their layout values and the button gets no listener.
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

class VIPUserFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model: GoodsModel? = arguments?.getParcelable("model")
        model?.let {
            requireView().findViewById<TextView>(R.id.money).text = it.priceAfter
            requireView().findViewById<TextView>(R.id.pay_d).text = it.description
            // The button label embeds priceAfter, and money_u always receives the same fixed
            // suffix whatever the product.
            requireView().findViewById<TextView>(R.id.button_pay).text = "立即以${it.priceAfter}元购买"
            requireView().findViewById<TextView>(R.id.money_u).text = "/年"
            requireView().findViewById<TextView>(R.id.button_pay).setOnClickListener(object:
                View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Launched from MyApplication.app_activity with request code 1, so the payment
                    // result returns to that activity, not to this fragment.
                    ARouter.getInstance().build("/base/path/PayInfo")
                        .withString("type", it.productType)
                        .navigation(MyApplication.app_activity, 1, LoginNavigationCallbackImpl())
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vip_dialog, container, false)
    }

}
