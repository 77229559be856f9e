/*
 * Wraps another exception so that toString returns the wrapped exception's text rather than this
 * one's.
 */
package fm.feed.android.playersdk

class FeedException(private val wrappedException: Exception): Exception() {
    override fun toString(): String {
        return wrappedException.toString()
    }
}
