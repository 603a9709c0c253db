/*
 * Mirrors OkHttp's cookies into a private preferences file. Each cookie is stored under a
 * name|domain|path key as its domain, a tab, and its cookie text. The in-memory list is rebuilt
 * from those strings on first use. All three public methods are synchronized, so the list is never
 * read and changed at the same time.
 */
package com.qualevia.app.core.network

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/** Keeps the server's cookies in SharedPreferences, so the session outlives the process. */
@Singleton
class PersistentCookieJar @Inject constructor(
    @ApplicationContext context: Context,
) : CookieJar {
    private val prefs = context.getSharedPreferences("erp_cookies", Context.MODE_PRIVATE)
    private val cookies: MutableList<Cookie> by lazy {
        // Entries that are not strings, have no tab, or that Cookie.parse rejects are dropped.
        // limit = 2 keeps any later tab inside the cookie text.
        prefs.all.values.filterIsInstance<String>().mapNotNull { stored ->
            val (domain, text) = stored.split('\t', limit = 2).takeIf { it.size == 2 } ?: return@mapNotNull null
            Cookie.parse("http://$domain/".toHttpUrl(), text)
        }.toMutableList()
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val editor = prefs.edit()
        for (cookie in cookies) {
            val key = "${cookie.name}|${cookie.domain}|${cookie.path}"
            // Removing by the same key first means a re-sent cookie replaces the old one instead
            // of adding a duplicate.
            this.cookies.removeAll { "${it.name}|${it.domain}|${it.path}" == key }
            // A cookie that has already expired, such as one sent with Max-Age=0 to delete it, is
            // only removed, both from memory and from storage.
            if (cookie.expiresAt > System.currentTimeMillis()) {
                this.cookies += cookie
                editor.putString(key, "${cookie.domain}\t$cookie")
            } else {
                editor.remove(key)
            }
        }
        // apply() writes the batch in the background; the in-memory list is already up to date.
        editor.apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Expired cookies loaded from an earlier run are filtered out here, not at load time.
        return cookies.filter { it.expiresAt > now && it.matches(url) }
    }

    @Synchronized
    fun clear() {
        cookies.clear()
        prefs.edit().clear().apply()
    }
}
