package market

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer

import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Stand-in for the market server. A small HTTPS server on this machine that answers the updater's
 * GET /cashboxApi/updater/v1/applications from a catalog folder, one <applicationId>.json a
 * package with ApiPackage's fields (an iconUrl or downloadUrl that is a bare file name points at
 * that file of the catalog, served under /files/), and logs each request with its path, cashbox
 * header and User-Agent. Its certificate (market.p12, for market.example and market-test.example)
 * is trusted through truststore.p12, and the hosts file maps both names to 127.0.0.1.
 */
class MarketServer(private val catalog: File, port: Int = 443) : Closeable {

    class Request(val path: String, val cashboxId: String?, val userAgent: String?)

    val requests: MutableList<Request> = CopyOnWriteArrayList()

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        server.httpsConfigurator = HttpsConfigurator(createSslContext())
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val request = Request(path, exchange.requestHeaders.getFirst(HEADER_CASHBOX_ID),
                exchange.requestHeaders.getFirst("User-Agent"))
        requests += request
        val base = "https://${exchange.requestHeaders.getFirst("Host")}"
        println("market: ${exchange.requestMethod} $base$path cashbox=${request.cashboxId} agent=${request.userAgent}")

        val file = File(catalog, path.removePrefix(FILES))
        when {
            path == APPLICATIONS ->
                send(exchange, 200, listApplications(base))
            path.startsWith(FILES) && file.isFile && file.parentFile == catalog -> send(exchange, 200, file.readBytes())
            else -> send(exchange, 404, ByteArray(0))
        }
    }

    private fun listApplications(base: String): ByteArray {
        val list = JsonArray()
        catalog.listFiles { file -> file.name.endsWith(".json") }!!.sorted().forEach { file ->
            val item = JsonParser().parse(file.readText()).asJsonObject
            for (key in listOf("iconUrl", "downloadUrl")) {
                val value = item.get(key)?.takeUnless { it.isJsonNull }?.asString ?: continue
                if (!value.contains("://")) item.addProperty(key, "$base$FILES$value")
            }
            list.add(item)
        }
        return list.toString().toByteArray()
    }

    private fun send(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }

    override fun close() = server.stop(0)

    companion object {
        const val APPLICATIONS = "/cashboxApi/updater/v1/applications"
        const val HEADER_CASHBOX_ID = "CashboxUpdater-CashboxId"
        private const val FILES = "/files/"

        private fun createSslContext(): SSLContext {
            val password = "changeit".toCharArray()
            val keyStore = KeyStore.getInstance("PKCS12")
            File(System.getProperty("market.keystore", "stubs/market/market.p12")).inputStream().use {
                keyStore.load(it, password)
            }
            val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keyManagers.init(keyStore, password)
            return SSLContext.getInstance("TLS").apply { init(keyManagers.keyManagers, null, null) }
        }
    }
}
