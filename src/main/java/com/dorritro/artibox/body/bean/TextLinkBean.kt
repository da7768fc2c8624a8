/*
 * Pairs a phrase to find in text with the URL it links to.
 */
package com.dorritro.artibox.body.bean

data class TextLinkBean(
    val key: String,
    val link: String
)
