/*
 * Shows a splash screen that fades in a title while SplashViewModel decides where to go next, then
 * opens that screen and closes itself. Both observers are registered before nextPageAfterSplash()
 * is called, so any result it posts has a listener ready. isToHome chooses between MainActivity
 * and LoginActivity, while any lastResult value leads to MainActivity. Each path calls finish(),
 * and the back key is ignored, so the splash can only be left by one of these navigations.
 */
package com.elvono.integrationpsychology.act

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.SplashViewModel

/**
 * 闪屏页，页面跳转操作
 */
class SplashActivity : BaseActivity() {

    /**
     * Created lazily on first use and scoped to this activity through ViewModelProviders.
     */
    private val model by lazy { ViewModelProviders.of(this).get(SplashViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        //当当前的Actvitiy不是栈底的Activity时候，直接关闭自己，不执行闪屏页下面的逻辑
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when an existing task is resumed. Returning here
        // skips the animation and observers, so no second navigation starts.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        //渐变式文字动画
        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.text_title), "alpha", 0f, 1f).apply {
            // Visibility is forced to VISIBLE at both start and end, while alpha runs from 0 to 1.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<TextView>(R.id.text_title).visibility = View.VISIBLE
                }
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {
                    findViewById<TextView>(R.id.text_title).visibility = View.VISIBLE
                }
            })
            // The fade lasts 900 ms after a 200 ms delay, so it ends 1100 ms after start().
            duration = 900
            startDelay = 200
        }.start()

        //根据登录状态决定跳转的页面
        model.isToHome.observe(this, Observer {
            // true opens MainActivity and false opens LoginActivity.
            if (it) startActivity(Intent(this, MainActivity::class.java))
            else startActivity(Intent(this, LoginActivity::class.java))
            // Finishing removes the splash from the back stack.
            finish()
        })
        // The emitted value is not checked: any emission goes to MainActivity.
        model.lastResult.observe(this, Observer {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        })
        //启动请求
        model.nextPageAfterSplash()
    }

    /**
     * The empty body swallows back presses, so the user cannot leave before navigation.
     */
    override fun onBackPressed() {
        //拦截掉返回键
    }
}
