/*
 * Saves and reads string and int values in the app's default SharedPreferences. A companion object
 * holds the key names and one shared instance. Every write goes through edit, which calls apply,
 * so the value reaches disk asynchronously.
 */
package app.ym.com.network.manager

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SharedPrefs {

    /**
     * Runs the change on a fresh editor and then calls apply; without apply the change would be
     * discarded.
     */
    private fun edit(prefs: SharedPreferences, action: (SharedPreferences.Editor) -> Unit) {
        val editor = prefs.edit()
        action(editor)
        editor.apply()
    }

    fun putString(context: Context, key: String, value: String) {
        edit(PreferenceManager.getDefaultSharedPreferences(context)) { it.putString(key, value) }
    }

    fun putInt(context: Context, key: String, value: Int) {
        edit(PreferenceManager.getDefaultSharedPreferences(context)) { it.putInt(key, value) }
    }

    /**
     * Returns the stored value or the given default, and is nullable because the platform call
     * allows null.
     */
    fun getString(context: Context, key: String, value: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, value)
    }

    fun getInt(context: Context, key: String, value: Int): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, value)
    }

    companion object {
        val ble_print_name = "ble_print_name"
        val ble_print_mac = "ble_print_mac"
        val auto_connect_print = "auto_connect_print"

        val token = "token"
        val userInfo = "userInfo"
        // 是否已经登陆
        val logined = "logined"
        val lastLoginPhone = "lastLoginPhone"

        // region 单例对象
        // Lazily created on first access
        private var instance: SharedPrefs? = null
            get() {
                // The first read builds the instance, so this getter never returns null and the !!
                // in get cannot throw.
                if (field == null) {
                    field = SharedPrefs()
                }
                return field
            }
        // endregion

        @Synchronized
        fun get(): SharedPrefs = instance!!
    }
}
