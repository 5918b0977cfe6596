package ie.brisavia.util

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature

/**
 * One shared Jackson mapper for the config, feed and stored models. Unknown keys are skipped, and
 * modules on the class path (the Kotlin module for the Kotlin models) are registered.
 */
object JSONUtils {

    @JvmStatic
    val mapper: ObjectMapper = ObjectMapper()
        .findAndRegisterModules()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)

    @JvmStatic
    @Throws(JsonProcessingException::class)
    fun <T> convertToObject(json: String, clazz: Class<T>): T = mapper.readValue(json, clazz)

    @JvmStatic
    @Throws(JsonProcessingException::class)
    fun convertToJsonString(obj: Any?): String = mapper.writeValueAsString(obj)

    @JvmStatic
    @Throws(JsonProcessingException::class)
    fun convertToByteArray(obj: Any?): ByteArray = mapper.writeValueAsBytes(obj)

    @JvmStatic
    @Throws(JsonProcessingException::class)
    fun convertToMap(json: String?): Map<String, Any?> =
        mapper.readValue(json, object : TypeReference<Map<String, Any?>>() {})
}
