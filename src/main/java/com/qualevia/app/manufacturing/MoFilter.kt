package com.qualevia.app.manufacturing

/** Filter options with an id and a display label. */
enum class MoFilter(val id: String, val label: String) {
    /**
     * Each id is the raw status string, such as "in_progress".
     */
    All("all", "All"),
    Draft("draft", "Draft"),
    Released("released", "Released"),
    InProgress("in_progress", "In Progress"),
    Done("completed", "Done"),
}
