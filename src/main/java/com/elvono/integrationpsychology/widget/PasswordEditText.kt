package com.elvono.integrationpsychology.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Password field of the account login form.
 */
class PasswordEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
