package com.elvono.integrationpsychology.jobs

import com.elvono.integrationpsychology.AppTest
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartupTest : AppTest() {
    /** J1: the launcher waits, then opens the drawer screen with its bottom bar. */
    @Test
    fun splashOpensMain() {
        val splash = launch(SplashActivity::class.java)
        val main = next<MainActivity>(splash)
        assertTrue(splash.isFinishing)
        assertEquals("学习", main.text(R.id.study))
    }
}
