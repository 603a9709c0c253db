/*
 * Three filter choices, declared in order All, Draft, Released, so their ordinals run 0 to 2.
 */
package com.qualevia.app.manufacturing

enum class StatusFilter {
    All, Draft, Released
}
