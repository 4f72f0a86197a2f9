/*
 * Lets the user change their nickname, starting from the current display name held by
 * SettingsStore. On save, the trimmed text must be non-empty and pass a weighted length check. An
 * unchanged name just closes the screen. Otherwise the name goes to ChatManager.submitTopic behind
 * a loading indicator. The callback is posted back through an ActivityRunnable, where it dismisses
 * the loading indicator and either shows a failure toast or sets the result and finishes.
 */
package com.melnorix.talkmessage.setting.myself.mydetails

import android.app.Activity
import android.widget.EditText
import app.facade.ChatManager
import app.state.SettingsStore
import app.upload2.UploadCallback
import app.upload2.UploadParams
import app.cache.ActivityRunnable
import app.cache.MainThread
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate
import com.melnorix.talkmessage.task.IoController
import com.melnorix.talkmessage.utils.KeyboardUtils
import com.melnorix.talkmessage.utils.LoadingUtils

class EditMyNickNameActivity : ShanLiaoActivityWithCreate() {

    private fun setupNickNameField() {
        val store = SettingsStore.getInstance()
        findViewById<EditText>(R.id.edtNickName)!!.setText(store.displayName)
        // Puts the cursor after the preloaded name so typing appends to it.
        findViewById<EditText>(R.id.edtNickName)!!.setSelection(findViewById<EditText>(R.id.edtNickName)!!.length())
        findViewById<EditText>(R.id.edtNickName)!!.addTextChangedListener(NickNameWatcher())
    }

    private class NickNameWatcher : TextChangeListener() {
        override fun afterTextChanged(editable: android.text.Editable?) {
            super.afterTextChanged(editable)
        }
    }

    /**
     * Weights each char by its big-endian two-byte form from Guava: a zero high byte (code units
     * up to 0xFF) counts 1, any other char counts 2. For example, "abc" weighs 3, 20 CJK chars
     * weigh 40 and pass, and 21 weigh 42 and fail.
     */
    private fun isNickNameLengthValid(name: String): Boolean {
        val charArray = name.toCharArray()
        var length = 0
        // A char whose high byte is non-zero counts as two
        for (c in charArray) {
            val isCharAscii = com.google.common.primitives.Chars.toByteArray(c)[0] == 0.toByte()
            length += if (isCharAscii) 1 else 2
        }

        // Accepts only a weighted length from 1 to 40 inclusive.
        return !(1 > length || 40 < length)
    }

    override fun getTitleString(): String {
        return getString(R.string.edit_nickname_title)
    }

    override fun onRightButtonClick() {
        var nickName = findViewById<EditText>(R.id.edtNickName)!!.text.toString()
        nickName = nickName.trim()
        // Whitespace-only input is empty after trimming and gets the empty-name hint rather than
        // the content error.
        if (nickName.isEmpty()) {
            com.melnorix.talkmessage.utils.ToastUtils.showToastText(context, getString(R.string.change_nickname_empty_hint))
            return
        }

        if (app.util.collect.StringUtils.isEmpty(nickName)||!isNickNameLengthValid(nickName)) {
            com.melnorix.talkmessage.utils.ToastUtils.showToastText(context, getString(R.string.nick_name_content_error))
            return
        }

        val store = SettingsStore.getInstance()
        // Compares the trimmed text with the stored name, so adding only surrounding spaces also
        // closes without a request.
        if (nickName == store.displayName) {
            onBackPressed()
        } else {
            LoadingUtils.showLoading(context)
            // Captured here so the callback can cast it to the Activity that ActivityRunnable is
            // bound to.
            val activityContext = context
            IoController.getInstance().runOnMainThread {
                ChatManager.getInstance().submitTopic(object : UploadCallback {
                    override fun execute(responseData: UploadParams) {
                        // Moves the response back to the main thread before the loading indicator,
                        // toasts and finish() are touched.
                        MainThread.postActivityTask(object : ActivityRunnable(activityContext as Activity) {
                            override fun run() {
                                LoadingUtils.dismiss()
                                // A true source flag counts as success; anything else keeps the
                                // screen open so the user can retry.
                                if (responseData.source) {
                                    com.melnorix.talkmessage.utils.ToastUtils.showToastText(activityContext, getString(R.string.change_nickname_success))
                                    // The launching screen receives result code 223 only after a
                                    // successful change.
                                    setResult(223)
                                    finish()
                                } else {
                                    com.melnorix.talkmessage.utils.ToastUtils.showToastText(activityContext, getString(R.string.chang_nick_name_fail))
                                }
                            }
                        })
                    }
                }, nickName)
            }
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nick_name)
        setRightButtonTextEnabled(R.string.save, true)
        setupNickNameField()
        styleRightButton()
        setThemeStyle(R.color.topbar_profile_green)
        // The cancel icon clears the field but leaves the stored name as it is.
        findViewById<android.widget.ImageView>(R.id.btnCancel)!!.setOnClickListener { view -> findViewById<EditText>(R.id.edtNickName)!!.setText("") }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Asks for the keyboard each time the window regains focus, not only on first display.
        if (hasFocus) {
            KeyboardUtils.showKeyboard(this, findViewById(R.id.edtNickName))
        }
    }
}
