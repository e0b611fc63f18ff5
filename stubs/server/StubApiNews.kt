// A stand-in for the university's web API server, which can't be had here: the images that the
// guide's entries name, served by the stand-in itself. The data names an image by its path on this
// server; guide/chapter answers it as a whole URL, as the API does.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange

// An answer sent as it is, with its content type (an image).
internal class FileReply(private val bytes: ByteArray, private val type: String) {
    fun sendTo(exchange: HttpExchange) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

private fun image(name: String) = Endpoint(Auth.NONE) { _, _, _ ->
    val file = StubApiServer::class.java.getResource("/$name") ?: throw ApiError(404, "not_found", "No $name")
    FileReply(file.readBytes(), "image/png")
}

// The chapter with each entry's image paths made whole URLs on this server.
internal fun withImageUrls(chapter: JsonNode, data: ObjectNode): JsonNode {
    val base = data.path("installation").path("base_url").asText()
    return chapter.deepCopy<JsonNode>().also { copy ->
        copy.findValues("image_urls").filterIsInstance<ObjectNode>().forEach { urls ->
            urls.fieldNames().asSequence().toList().forEach { size ->
                val path = urls.path(size).asText()
                if (!path.contains("://")) urls.put(size, base + path)
            }
        }
    }
}

internal val newsEndpoints: Map<String, Endpoint> = mapOf(
    "images/guide.png" to image("stub-image-guide.png")
)
