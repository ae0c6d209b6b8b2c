// Stand-in for a search engine's suggestion service, which can't be had here: an HTTP server on
// this machine that answers GET /suggest?q=QUERY with `[QUERY, [words...]]`, the words of its word
// list that start with QUERY, ignoring case.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONArray

class SuggestionServer(private val words: List<String>) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    // The suggestion URL template that a SearchEngine takes
    val urlTemplate get() = "http://127.0.0.1:${server.address.port}/suggest?q=%s"

    fun start() = apply {
        server.createContext("/suggest") { exchange ->
            val query = URLDecoder.decode(exchange.requestURI.rawQuery.orEmpty().removePrefix("q="), "UTF-8")
            val matches = words.filter { it.startsWith(query, ignoreCase = true) }
            val body = JSONArray(listOf(query, JSONArray(matches))).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
