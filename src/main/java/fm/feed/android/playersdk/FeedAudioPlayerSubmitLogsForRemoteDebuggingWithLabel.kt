/*
 * Sends the caller's message and the logs from FMLog.returnLogs together as one "Client Logs
 * Trigger" event through the player's session.
 */
package fm.feed.android.playersdk

suspend fun FeedAudioPlayer.submitLogsForRemoteDebuggingWithLabel(msg: String)  {
    val msgMap = mutableMapOf<String, Any>("description" to msg)

    val logs = FMLog.returnLogs()
    msgMap["SessionLogs"] = logs

    this.mSession.logEvent("Client Logs Trigger", msgMap)
}
