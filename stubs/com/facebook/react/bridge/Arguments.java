// Stand-in for React Native's Arguments: makes the maps and arrays that cross to and from JS.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  /** What JS hands over: maps and lists become bridge maps and arrays, numbers doubles. */
  static Object fromJava(Object value) {
    if (value instanceof Map) {
      JavaOnlyMap map = new JavaOnlyMap();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        map.put((String) entry.getKey(), fromJava(entry.getValue()));
      }
      return map;
    }
    if (value instanceof List) {
      JavaOnlyArray array = new JavaOnlyArray();
      for (Object item : (List<?>) value) {
        array.push(fromJava(item));
      }
      return array;
    }
    return value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
  }

  static Object toJava(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
  }
}
