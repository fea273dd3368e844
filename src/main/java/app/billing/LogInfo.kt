package app.billing

/** The heading of a copied debug log: [label] and [detail] go on its first line, before the log lines. */
data class LogInfo(val label: String, val detail: String)
