// Stand-in for the ERP server (not the real one): a small working HTTP server for the endpoints the
// app's Retrofit interfaces call, with sessions, status rules and stock kept in memory.
package com.qualevia.stubs.erp

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

class ApiError(val status: Int, message: String, val extra: Pair<String, JsonElement>? = null) : Exception(message)

class Request(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject) {
    fun str(key: String): String? = (body[key] as? JsonPrimitive)?.contentOrNull
    fun bool(key: String): Boolean = (body[key] as? JsonPrimitive)?.booleanOrNull ?: false
    fun objects(key: String): List<JsonObject> = (body[key] as? JsonArray)?.map { it.jsonObject }.orEmpty()
}

class Reply(val status: Int, val body: ByteArray, val contentType: String = "application/json")

private class Session(val userId: String, var activeOrgId: String? = null)

private class Route(val method: String, val pattern: Regex, val handler: (Request, List<String>) -> Any?)

class ErpServer(val port: Int) {
    var data: ErpData = ErpData.seed()
        private set
    private val sessions = mutableMapOf<String, Session>()
    private var sequence = 100
    private val routes = mutableListOf<Route>()
    private var http: HttpServer? = null

    init {
        manufacturingRoutes()
        salesRoutes()
        purchasingRoutes()
        stocktakeRoutes()
    }

    fun start(): ErpServer = apply {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> synchronized(this@ErpServer) { serve(exchange) } }
            start()
        }
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Back to the seed: tests start each case from the same state. */
    @Synchronized
    fun reset() {
        data = ErpData.seed()
        sessions.clear()
    }

    fun nextId(prefix: String): String = "$prefix-${++sequence}"
    fun now(): String = Instant.now().toString()
    fun today(): String = LocalDate.now().toString()

    fun route(method: String, path: String, handler: (Request, List<String>) -> Any?) {
        routes += Route(method, Regex(path.replace("{}", "([^/]+)")), handler)
    }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            handle(exchange)
        } catch (e: ApiError) {
            val body = JsonObject(listOfNotNull("error" to JsonPrimitive(e.message), e.extra).toMap())
            Reply(e.status, body.toString().toByteArray())
        } catch (e: Exception) {
            System.err.println("ERP server: ${exchange.requestMethod} ${exchange.requestURI}: $e")
            Reply(400, obj("error" to (e.message ?: "Bad request")).toString().toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun handle(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) JsonObject(emptyMap()) else ErpData.json.parseToJsonElement(text).jsonObject
        val token = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }
            .map { it.trim() }.firstOrNull { it.startsWith("$COOKIE=") }?.substringAfter('=')
        // Cookie-carrying writes must come from the server's own origin.
        if (method != "GET" && token != null && exchange.requestHeaders.getFirst("Origin") != "http://${exchange.requestHeaders.getFirst("Host")}") {
            throw ApiError(403, "Invalid origin")
        }
        val request = Request(method, path, query, body)
        when (path) {
            "/api/auth/sign-in/email" -> return signIn(request, exchange)
            "/api/auth/sign-out" -> {
                token?.let { sessions.remove(it) }
                exchange.responseHeaders.add("Set-Cookie", "$COOKIE=; Path=/; Max-Age=0")
                return json(obj("success" to true))
            }
            "/api/auth/ok" -> return json(obj("ok" to true))
        }
        val session = token?.let { sessions[it] }
        if (path == "/api/auth/get-session") {
            val user = session?.let { s -> data.users.first { it.id == s.userId } }
                ?: return json(obj("user" to null, "session" to null))
            return json(obj("user" to userJson(user), "session" to obj("activeOrganizationId" to session.activeOrgId)))
        }
        session ?: throw ApiError(401, "Unauthorized")
        val user = data.users.first { it.id == session.userId }
        when (path) {
            "/api/auth/organization/list" -> return json(data.orgs.filter { it.id in user.orgIds }.map {
                obj("id" to it.id, "name" to it.name, "slug" to it.slug)
            })
            "/api/auth/organization/set-active" -> {
                val org = data.orgs.firstOrNull { it.id == request.str("organizationId") && it.id in user.orgIds }
                    ?: throw ApiError(403, "Not a member of this organization")
                if (org.archived) throw ApiError(403, "Organization is archived")
                session.activeOrgId = org.id
                return json(obj("success" to true))
            }
        }
        if (session.activeOrgId == null) throw ApiError(403, "No active organization")
        for (route in routes) {
            val match = route.pattern.matchEntire(path) ?: continue
            if (route.method != method) continue
            return when (val result = route.handler(request, match.groupValues.drop(1))) {
                is Reply -> result
                else -> json(result)
            }
        }
        throw ApiError(404, "Not found: $method $path")
    }

    private fun signIn(request: Request, exchange: HttpExchange): Reply {
        val user = data.users.firstOrNull {
            it.email.equals(request.str("email"), ignoreCase = true) && it.password == request.str("password")
        } ?: throw ApiError(401, "Invalid email or password")
        val token = UUID.randomUUID().toString()
        sessions[token] = Session(user.id)
        exchange.responseHeaders.add("Set-Cookie", "$COOKIE=$token; Path=/; Max-Age=2592000; HttpOnly")
        return json(obj("user" to userJson(user), "session" to obj("activeOrganizationId" to null)))
    }

    private fun userJson(user: User) = obj("id" to user.id, "name" to user.name, "email" to user.email)

    private fun json(value: Any?) = Reply(200, toJson(value).toString().toByteArray())

    companion object {
        const val COOKIE = "erp_session"

        /** The port in the app's base-URL setting, read from its strings.xml. */
        fun portFromAppSetting(stringsXml: File): Int {
            val url = Regex("""<string name="erp_base_url"[^>]*>([^<]+)</string>""")
                .find(stringsXml.readText())?.groupValues?.get(1) ?: error("erp_base_url not found in $stringsXml")
            return java.net.URI(url.trim()).port
        }
    }
}

/** JSON for maps, lists, numbers, strings, booleans and null. */
fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJson(v) })
    is Iterable<*> -> JsonArray(value.map { toJson(it) })
    else -> error("not JSON: $value")
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = toJson(linkedMapOf(*pairs)) as JsonObject

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt()
        ?: ErpServer.portFromAppSetting(File("src/main/res/values/strings.xml"))
    ErpServer(port).start()
    println("ERP server replacement listening on http://localhost:$port/ (Ctrl-C stops it)")
}
