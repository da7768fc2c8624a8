/*
 * Shows the agreement prompt, with two phrases in its message turned into links, and records the
 * user's choice. Tapping a link calls onLinkClick, which opens WebViewActivity with a title picked
 * from the URL. Disagree reports a refusal to MobSDK and closes the screen. Agree reports consent,
 * saves the app version code, then opens MainActivity when LoginManager has a login entity, or
 * LoginEmailActivity otherwise. The grant result is sent before any navigation, and its outcome is
 * only logged.
 */
package com.dorritro.artibox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mob.MobSDK
import com.mob.OperationCallback
import com.dorritro.artibox.body.bean.TextLinkBean
import com.dorritro.artibox.body.mine.view.LoginEmailActivity
import com.dorritro.artibox.body.mine.view.WebViewActivity
import com.dorritro.artibox.util.PrefsUtils
import com.dorritro.artibox.util.TextLinkifier
import com.dorritro.artibox.login.LoginManager

class ClauseActivity : AppCompatActivity(), TextLinkifier.LinkClickListener {

    /**
     * Both buttons call this before leaving the screen, so MobSDK receives the choice either way.
     */
    private fun submitPolicyGrant(manualAllow: Boolean) {
        //提交用户隐私授权结果
        MobSDK.submitPolicyGrantResult(manualAllow, PolicyCallback())
    }

    companion object {
        /**
         * Only writes a warning-level log for success or failure; nothing else reacts to the
         * outcome.
         */
        private class PolicyCallback : OperationCallback<Void>() {
            override fun onComplete(p0: Void?) {
                Log.w("Clause", "隐私协议授权结果提交：成功")
            }

            override fun onFailure(p0: Throwable?) {
                Log.w("Clause", "隐私协议授权结果提交：失败")
            }
        }
    }

    override fun onLinkClick(url: String) {
        // The title comes from the URL, not from the tapped phrase: the second link below ends in
        // BTMLiteTerms.html and gets "Privacy Policy", while any other URL, including the first
        // link, gets "User Agreement".
        val value = if (url.contains("BTMLiteTerms.html")) "Privacy Policy" else "User Agreement"
        val intent = Intent(this, WebViewActivity::class.java).apply {
            putExtra("title", value)
            putExtra("url_value", url)
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clause)
        findViewById<Button>(R.id.clause_disagree).setOnClickListener {
            submitPolicyGrant(false)
            finish()
        }
        findViewById<Button>(R.id.clause_agree).setOnClickListener {
            submitPolicyGrant(true)
            // Records the version code at which the user agreed, under "clause_code".
            PrefsUtils.putValue("clause_code", com.blankj.utilcode.util.AppUtils.getAppVersionCode())
            //是否登陆
            val loginEntity = LoginManager.getInstance().getLoginEntity()
            val intent = Intent()
            if (loginEntity != null) {
                intent.setClass(this, MainActivity::class.java)
            } else {
                //标记已不是第一次进入app
                getSharedPreferences("config", Context.MODE_PRIVATE).edit().run {
                    putBoolean("extra_is_first_enter_app_key", false)
                    commit()
                }
                intent.setClass(this, LoginEmailActivity::class.java)
                intent.putExtra("extra_splash_key", true)
            }

            startActivity(intent)
            // Finishing removes this screen from the back stack for both destinations.
            finish()
        }
        var msg: String = getString(R.string.clause_msg)
        val linkList: MutableList<TextLinkBean> = mutableListOf()
        // Each key string must appear verbatim in clause_msg to become a link; TextLinkifier skips
        // absent keys.
        linkList.add(TextLinkBean(getString(R.string.clause_msg_key1), "http://docs.example/app/en-WW/liability-en-WW.html"))
        linkList.add(TextLinkBean(getString(R.string.clause_msg_key2), "http://legal.example/web/BTMLiteTerms.html"))

        val messageView = findViewById<TextView>(R.id.clause_msg).apply {
            text = TextLinkifier(this@ClauseActivity).buildLinkedText(msg, linkList, this@ClauseActivity)
            // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
