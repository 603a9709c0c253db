/*
 * Checks the auth layer below the UI against a MockWebServer, with real Retrofit, interceptor and
 * cookie jar instances. Responses are queued in the order the code under test makes its requests.
 * The tests then read the recorded requests, request count and AuthState to see what was sent and
 * which status resulted. Session data lives in the Robolectric application context, so a fresh
 * store or jar instance shows what was persisted.
 */
package com.qualevia.app

import androidx.test.core.app.ApplicationProvider
import com.qualevia.app.core.auth.AuthApi
import com.qualevia.app.core.auth.AuthRepository
import com.qualevia.app.core.auth.AuthSessionStore
import com.qualevia.app.core.auth.AuthState
import com.qualevia.app.core.auth.AuthStatus
import com.qualevia.app.core.network.AuthInterceptor
import com.qualevia.app.core.network.NetworkModule
import com.qualevia.app.core.network.PersistentCookieJar
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The rules sign-in rests on: the organisation auto-pick, the 401 sign-out and 502/503 retry of reads, the cookie jar. */
@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * A new server per test instance, shut down after each test.
     */
    private val mock = MockWebServer()

    @After
    fun stop() = mock.shutdown()

    /**
     * Defaults to 200 and always sets a JSON content type so the converter parses the body.
     */
    private fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body).setHeader("Content-Type", "application/json")

    @Test
    fun autoPickSkipsTimestampSlugsAndHandsTheListOnWhenRefused() = runBlocking {
        // Built with the app's own Json settings, so parsing matches production.
        val api = Retrofit.Builder().baseUrl(mock.url("/")).client(OkHttpClient())
            .addConverterFactory(NetworkModule.provideJson().asConverterFactory("application/json".toMediaType()))
            .build().create(AuthApi::class.java)
        val state = AuthState()
        val repository = AuthRepository(api, PersistentCookieJar(context), state, AuthSessionStore(context))
        // o1 has a timestamp-style slug and o2 a plain one, so the auto-pick is expected to skip
        // o1 and set o2.
        val orgs = """[{"id":"o1","name":"Demo","slug":"team-1712345678901"},{"id":"o2","name":"Main","slug":"team"}]"""
        mock.enqueue(json("""{"user":{"id":"u","name":"U","email":"u@x"}}"""))
        mock.enqueue(json(orgs))
        // Three responses serve, in order, the sign-in, the organisation list and the set-active
        // call.
        mock.enqueue(json("{}"))
        repository.signIn("u@x", "p")
        listOf("/api/auth/sign-in/email", "/api/auth/organization/list").forEach { assertEquals(it, mock.takeRequest().path) }
        // The third request must name the picked organisation in its body.
        assertEquals("""{"organizationId":"o2"}""", mock.takeRequest().body.readUtf8())
        assertEquals(AuthStatus.Authenticated("o2"), state.status.value)

        mock.enqueue(json("""{"user":{"id":"u","name":"U","email":"u@x"}}"""))
        mock.enqueue(json(orgs))
        // When set-active is refused with 403, sign-in ends in NeedsOrg so the user chooses from
        // the list.
        mock.enqueue(json("""{"error":"archived"}""", 403))
        repository.signIn("u@x", "p")
        assertTrue(state.status.value is AuthStatus.NeedsOrg)
    }

    @Test
    fun interceptorSignsOutOn401AndRetries502And503OfReadsOnly() {
        // Starts authenticated with an org saved, so the 401 below has both state and storage to
        // clear.
        val state = AuthState().apply { setAuthenticated("o1") }
        val store = AuthSessionStore(context).apply { saveActiveOrgId("o1") }
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor(state, store)).build()
        // Sends a GET and closes the response after reading its code.
        fun call() = client.newCall(Request.Builder().url(mock.url("/api/x")).build()).execute().use { it.code }

        // 502 then 200: one retry succeeds, two requests in all.
        mock.enqueue(MockResponse().setResponseCode(502))
        mock.enqueue(MockResponse().setResponseCode(200))
        assertEquals(200, call())
        // All three 503s are used, the first try plus two retries, and the last 503 is returned,
        // bringing the count to 2 + 3 = 5.
        repeat(3) { mock.enqueue(MockResponse().setResponseCode(503)) }
        assertEquals(503, call())
        assertEquals(5, mock.requestCount)

        // A 401 is not retried (count 6) and signs out: state becomes Unauthenticated and the
        // stored org id is cleared.
        mock.enqueue(MockResponse().setResponseCode(401))
        assertEquals(401, call())
        assertEquals(6, mock.requestCount)
        assertEquals(AuthStatus.Unauthenticated, state.status.value)
        assertEquals(null, store.activeOrgId)

        // A write may already have been applied when a 503 comes back, so it is not resent.
        mock.enqueue(MockResponse().setResponseCode(503))
        // The 200 is queued but never requested; a count of 7 shows the POST was sent once.
        mock.enqueue(MockResponse().setResponseCode(200))
        val write = Request.Builder().url(mock.url("/api/x")).post("{}".toRequestBody()).build()
        assertEquals(503, client.newCall(write).execute().use { it.code })
        assertEquals(7, mock.requestCount)
    }

    @Test
    fun cookieJarKeepsCookiesAcrossInstancesUntilCleared() {
        val url = "http://localhost:8090/api/auth/get-session".toHttpUrl()
        // Max-Age=0 makes this cookie already expired, so it is expected to be dropped rather than
        // sent.
        val session = Cookie.parse(url, "erp_session=abc; Path=/; Max-Age=600")!!
        val expired = Cookie.parse(url, "old=1; Path=/; Max-Age=0")!!
        PersistentCookieJar(context).saveFromResponse(url, listOf(session, expired))

        // A second jar instance proves the cookie was persisted, not just held in memory.
        val restarted = PersistentCookieJar(context)
        assertEquals(listOf("erp_session=abc"), restarted.loadForRequest(url).map { "${it.name}=${it.value}" })
        // After clear, even a third fresh instance finds nothing, so clearing reaches storage.
        restarted.clear()
        assertTrue(PersistentCookieJar(context).loadForRequest(url).isEmpty())
    }
}
