/*
 * Holds one tool entry's text, image, audio and VIP strings, returned by the tool calls.
 */
package app.ym.com.network.model

class UtilModel(
    val id: String, val title: String, val describe: String, val vip: String, val imgUrl: String, val mp3Url: String,
    val state: String, val mp3Name: String
)
