/*
 * Turns chosen phrases of a plain string into tappable spans that report their URL to a listener.
 * buildLinkedText wraps each phrase in an HTML anchor and lets HtmlCompat parse the result into
 * URLSpans. replaceWithClickableSpan then swaps each URLSpan for a ClickableSpan in colorAccent
 * without underline. A TextView showing the result needs LinkMovementMethod for taps to arrive.
 */
package com.dorritro.artibox.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.dorritro.artibox.R
import com.dorritro.artibox.body.bean.TextLinkBean

/**
 * 由TextView实现文本里可点击指定文字，内容从字符串解析可点击指定文字
 */
class TextLinkifier(val context: Context) {

    interface LinkClickListener {
        fun onLinkClick(url: String)
    }

    /**
     * Copies the URLSpan's range and flags onto the new span so the clickable range is unchanged;
     * the URL is read from the old span when clicked.
     */
    private fun replaceWithClickableSpan(builder: SpannableStringBuilder, urlSpan: URLSpan, callback: LinkClickListener) {
        val start = builder.getSpanStart(urlSpan)
        val end = builder.getSpanEnd(urlSpan)
        val flags = builder.getSpanFlags(urlSpan)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                callback.onLinkClick(urlSpan.url)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }, start, end, flags)
        // URLSpan is itself a ClickableSpan with its own click handling and underline; removing it
        // leaves only the callback span on that range.
        builder.removeSpan(urlSpan)
    }

    fun buildLinkedText(content: String, keyList: List<TextLinkBean>, callback: LinkClickListener): CharSequence {
        var myContent = content
        val linkBuilder: StringBuilder = StringBuilder()
        // Keys are applied in list order, and replace changes every occurrence, so later keys are
        // searched in text that already holds earlier anchors. Example: content "See Terms" with
        // key "Terms" and link u becomes "See <a href="u">Terms</a>", giving one span over
        // "Terms".
        keyList.forEach {
            if (myContent.contains(it.key)) {
                linkBuilder.clear()
                linkBuilder.append("<a href=\"${it.link}\">")
                linkBuilder.append(it.key)
                linkBuilder.append("</a>")
                myContent = myContent.replace(it.key, linkBuilder.toString())
            }
        }
        // The whole content is parsed as HTML, so markup characters in it are interpreted rather
        // than shown; with no matching keys the result has no URLSpans.
        val html: CharSequence = HtmlCompat.fromHtml(myContent, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val builder: SpannableStringBuilder = SpannableStringBuilder(html)
        val urlSpans: Array<URLSpan> = builder.getSpans(0, html.length, URLSpan::class.java)
        for (span in urlSpans) {
            replaceWithClickableSpan(builder, span, callback)
        }
        return builder
    }
}
