/*
 * Checks a parsed JSON tree against the declared fields of the target class before Gson binds it,
 * so that a missing or null required field fails with a JsonParseException naming its JSON path
 * instead of binding as null. The check recurses through nested app.yino classes and through
 * collection element types. Maps are only checked to be objects. Fields annotated ApiNullable may
 * be absent or null. The first invalid path found ends the walk.
 */
package app.quabedex.services

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

fun <T> Gson.fromValidatedApiJson(body: String, clazz: Class<T>): T =
    fromValidatedApiJson(JsonParser.parseString(body), clazz)

fun <T> Gson.fromValidatedApiJson(root: JsonElement, clazz: Class<T>): T {
    val missingPath = apiResponseInvalidPath(root, clazz)
    // The path starts at "$", so a missing id in the third element of an items list is reported as
    // "$.items[2].id".
    if (missingPath != null) throw JsonParseException("Missing or null required response field: $missingPath")
    return fromJson(root, clazz)
}

fun apiResponseInvalidPath(
    element: JsonElement,
    type: Type,
    path: String = "$",
): String? {
    // Types that are not classes, parameterized types or wildcards, such as type variables, are
    // accepted without a check.
    val raw = rawClass(type) ?: return null
    // A map that is not a JSON object, or a collection that is not an array, leaves the when
    // without returning and is reported at its own path.
    when {
        Map::class.java.isAssignableFrom(raw) ->
            if (element.isJsonObject) return null
        Collection::class.java.isAssignableFrom(raw) ->
            if (element.isJsonArray) {
                // A collection with no type argument is accepted without checking its items.
                val itemType = (type as? ParameterizedType)?.actualTypeArguments?.firstOrNull() ?: return null
                element.asJsonArray.forEachIndexed { index, item ->
                    apiResponseInvalidPath(item, itemType, "$path[$index]")?.let { return it }
                }
                return null
            }
        // Scalars, enums, arrays and classes outside app.yino accept any JSON shape here.
        !requiresApiFieldValidation(raw) -> return null
        element.isJsonObject -> {
            val obj = element.asJsonObject
            for (field in raw.declaredFields.filter(::isApiResponseField)) {
                val name = field.getAnnotation(SerializedName::class.java)?.value ?: field.name
                val value = obj.get(name)
                if (value == null || value.isJsonNull) {
                    if (field.getAnnotation(ApiNullable::class.java) == null) return "$path.$name"
                    continue
                }
                apiResponseInvalidPath(value, field.genericType, "$path.$name")?.let { return it }
            }
            return null
        }
    }
    // This is also reached when a validated class gets a non-object, such as a string where an
    // object belongs.
    return path
}

private fun requiresApiFieldValidation(raw: Class<*>): Boolean {
    if (raw.isPrimitive || raw.isEnum || raw.isArray) return false
    if (raw == String::class.java || Number::class.java.isAssignableFrom(raw)) return false
    if (raw == java.lang.Boolean::class.java || raw == java.lang.Character::class.java) return false
    return raw.name.startsWith("app.quabedex.")
}

private fun isApiResponseField(field: Field): Boolean {
    val modifiers = field.modifiers
    return !field.isSynthetic && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
}

private fun rawClass(type: Type): Class<*>? = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as? Class<*>
    is WildcardType -> type.upperBounds.firstOrNull()?.let(::rawClass)
    else -> null
}
