/*
 * Keeps the chosen organization id in a private preferences file so it outlives the process; a
 * stored blank value reads back as null, and writes are committed asynchronously through apply.
 */
package com.qualevia.app.core.auth

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthSessionStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("erp_auth_session", Context.MODE_PRIVATE)

    val activeOrgId: String?
        get() = prefs.getString(KEY_ACTIVE_ORG_ID, null).takeIf { !it.isNullOrBlank() }

    fun saveActiveOrgId(orgId: String) {
        prefs.edit().putString(KEY_ACTIVE_ORG_ID, orgId).apply()
    }

    fun clear() {
        // Removes every key in the preferences file, not only the organization id.
        prefs.edit().clear().apply()
    }

    private companion object {
        const val KEY_ACTIVE_ORG_ID = "active_org_id"
    }
}
