// Stand-in for the app's LeanCloud server (the real one can't be had): a small HTTP server on
// 127.0.0.1 that answers the SDK's cloud-function call POST /1.1/functions/getUniqueProductNumber
// ({"deviceId": ...} -> {"result": number}), as cn.leancloud.LCCloud.callFunctionInBackground sends and
// parses it. Each new deviceId gets the next unused number (from 1), a seen deviceId its number again.
// Run it with `java -cp <class path> leancloud.CloudFunctionServerKt [port]` (port of the
// leancloud_server setting, 8733 by default), or start it in a test with CloudFunctionServer(port).start().
package leancloud

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class CloudFunctionServer(port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val numbers = LinkedHashMap<String, Int>()
    private val gson = Gson()

    init {
        server.createContext("/1.1/functions/") { exchange -> exchange.use { answer(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The number of [deviceId]: the one it was given, else the next unused one. */
    @Synchronized
    fun uniqueProductNumber(deviceId: String): Int = numbers.getOrPut(deviceId) { numbers.size + 1 }

    private fun answer(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix("/1.1/functions/")
        val params = runCatching {
            gson.fromJson(exchange.requestBody.reader().readText(), Map::class.java)
        }.getOrNull()
        val deviceId = params?.get("deviceId") as? String
        when {
            exchange.requestMethod != "POST" || name != "getUniqueProductNumber" ->
                send(exchange, 404, mapOf("code" to 1, "error" to "Cloud function not found: $name"))
            deviceId.isNullOrEmpty() -> send(exchange, 400, mapOf("code" to 141, "error" to "deviceId is required"))
            else -> send(exchange, 200, mapOf("result" to uniqueProductNumber(deviceId)))
        }
    }

    private fun send(exchange: HttpExchange, status: Int, body: Map<String, Any>) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8733
    CloudFunctionServer(port).start()
    println("getUniqueProductNumber stand-in listening on http://127.0.0.1:$port")
}
