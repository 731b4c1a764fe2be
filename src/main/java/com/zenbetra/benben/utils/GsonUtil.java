/*
 * Wraps one shared Gson and one static JsonParser. getGson builds the Gson on first use, with
 * nulls serialized and Java field names as JSON keys, unless setGson has installed another one.
 * Every conversion method goes through it. The field readers and parseJsonObject/parseJsonArray
 * let parser errors propagate. fromJsonOrNull and the list and map helpers instead print
 * JsonSyntaxException and return null.
 */
package com.zenbetra.benben.utils;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson 工具类
 * */
@SuppressWarnings("ALL")
public final class GsonUtil {

	private static final JsonParser parser = new JsonParser();
	private static Gson gson = null;

	private GsonUtil() {

	}

	/**
	 * Replaces the shared instance for all later calls; passing null makes the next getGson build
	 * the default again.
	 */
	public static void setGson(Gson gson) {
		GsonUtil.gson = gson;
	}

	public static Gson getGson() {
		if (gson == null) {
			GsonBuilder builder = new GsonBuilder();
			builder.serializeNulls();
			builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
			gson = builder.create();
		}
		return gson;
	}

	/**
	 * Returns a primitive's string form ({"a":5} gives "5") and the JSON text of an object or
	 * array value. Returns null for JSON null, a missing field or a non-object root.
	 */
	public static String getStringField(String json, String field) {
		JsonElement e = parser.parse(json);
		if (e.isJsonObject()) {
			JsonObject obj = e.getAsJsonObject();
			JsonElement val = obj.get(field);
			if (val != null) {
				if (val instanceof JsonPrimitive) {
					return val.getAsString();
				} else if (val instanceof JsonNull) {
					return null;
				} else {
					return val.toString();
				}
			}
		}
		return null;
	}

	/**
	 * Both {"n":42} and {"n":"42"} give 42, because the primitive is read as a string and parsed.
	 * JSON null, a missing field or a non-object root gives 0, and a value like 4.5 makes parseInt
	 * throw NumberFormatException.
	 */
	public static int getIntField(String json, String field) {
		JsonElement e = parser.parse(json);
		if (e.isJsonObject()) {
			JsonObject obj = e.getAsJsonObject();
			JsonElement val = obj.get(field);
			if (val != null) {
				if (val instanceof JsonPrimitive) {
					return Integer.parseInt(val.getAsString());
				} else if (val instanceof JsonNull) {
					return 0;
				} else {
					return Integer.parseInt(val.toString());
				}
			}
		}
		return 0;
	}

	public static JsonObject parseJsonObject(String json) {
		// getAsJsonObject throws IllegalStateException when the root is not an object.
		return parser.parse(json).getAsJsonObject();
	}

	public static JsonArray parseJsonArray(String json) {
		return parser.parse(json).getAsJsonArray();
	}

	public static <T> T fromJson2(String json, Class<T> clazz) {
		return getGson().fromJson(json, clazz);
	}

	/**
	 * Returns null for an empty string, a null class or a non-array root. Otherwise each element
	 * is converted with the given class, so [] gives an empty list.
	 */
	public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json) || clazz == null)
			return null;
		final JsonElement jsonElement = parser.parse(json);
		if (!jsonElement.isJsonArray())
			return null;
		final Gson gson = getGson();
		final JsonArray jsonArray = jsonElement.getAsJsonArray();
		final int size = jsonArray.size();
		final ArrayList<T> result = new ArrayList<T>(size);
		for (int i = 0; i < size; i++) {
			result.add(gson.<T>fromJson(jsonArray.get(i), clazz));
		}
		return result;
	}

	/**
	 * Any exception during serialization is printed and turned into null.
	 */
	public static String toJsonString(Object object) {
		try {
			Gson gson = getGson();
			return gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null for empty input or malformed JSON; exception types other than
	 * JsonSyntaxException are not caught.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJsonOrNull(String json, Class<T> classOfT) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try{
			Gson gson = getGson();
			return gson.fromJson(json, classOfT);
		}catch (JsonSyntaxException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 支持解析如下类型的json数据
	 * 	[
	 * 		{"":"", .., ..},
	 * 		{"":"", .., ..},
	 * 		...
	 * 	]
     */
	public static <T> List<T> parseList(String json) {
		try {
			Gson gson = getGson();

			// The anonymous TypeToken subclass hands Gson the List<T> type rather than a raw
			// class.
			Type type = new TypeToken<List<T>>() {
			}.getType();
			List<T> beans = gson.fromJson(json, type);
			return beans;
		}catch (JsonSyntaxException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 支持解析如下类型的json数据
	 * 	{
	 * 		"json21":"", "json22":"", ..
	 * 	}
     */
	public static <T> Map<String, T> parseMap(String json) {
		try{
			Gson gson = getGson();
			Type type = new TypeToken<Map<String, T>>() {
			}.getType();
			Map<String, T> beanMap = gson.fromJson(json, type);
			return beanMap;
		}catch (JsonSyntaxException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 支持解析如下
	 * 	[
	 * 		{"json21":"", "json22":"", ..},
	 * 		{"json21":"", "json22":"", ..},
	 * 		...
	 * 	]
     */
	public static <T> List<Map<String, T>> parseListOfMaps(String json) {
		try{
			Gson gson = getGson();
			Type type = new TypeToken<List<Map<String, T>>>() {
			}.getType();
			List<Map<String, T>> listOfMaps = gson.fromJson(json, type);
			return listOfMaps;
		}catch (JsonSyntaxException e){
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Map 转为 json 对象字符串
	 */
	public static <T> String mapToJson(Map<String, T> map) {
		try{
			Gson gson = getGson();
			// Serialized with the Map<String, T> type; any exception is printed and yields null.
			return gson.toJson(map, new TypeToken<Map<String, T>>() {
			}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Map 列表转为 json 数组字符串
	 */
	public static <T> String listOfMapsToJson(List<Map<String, T>> arr) {
		try{
			Gson gson = getGson();
			// Serialized with the List<Map<String, T>> type; any exception yields null.
			return gson.toJson(arr, new TypeToken<List<Map<String, T>>>() {
			}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
