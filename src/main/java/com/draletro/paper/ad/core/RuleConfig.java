/*
 * Evaluates a downloaded rule document to pick ad parameter values for the current install. load
 * must run first. It restores saved A/B test assignments, fills the variable table with built-in
 * facts about the app and device plus random integers, and evaluates each named filter against
 * those variables. It then resolves each parameter to the first conditional value whose filters
 * passed, after which getValueInfo serves the results. Condition objects map variable names to
 * expected values or to operator objects ($eq, $gt, $in, $between and so on), and they nest
 * through $and, $or and $not. All state lives in static maps that are never cleared, so a later
 * load overwrites same-named entries and keeps the rest.
 */
package com.draletro.paper.ad.core;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.ad.core.info.ValueInfo;
import com.draletro.paper.lib.log.EyewindLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import manager.InitManager;
import sdk.core.SdkCore;
import storage.CounterStore;

class RuleConfig {

  /**
   * Values that conditions are compared against, keyed by the name used in rules; each carries the
   * Type that decides how comparisons read it.
   */
  private static final Map<String, VariableInfo> variables = new HashMap<>();
  /**
   * Outcome of each named filter from the latest load; filtersPass counts a name missing here as
   * failed.
   */
  private static final Map<String, Boolean> filterResults = new HashMap<>();
  /**
   * Parameter values resolved by loadParameters, keyed by parameter name and served through
   * getValueInfo.
   */
  private static final Map<String, ValueInfo> parameters = new HashMap<>();
  /**
   * A/B assignments keyed by parameter name, so each parameter holds at most one plan; restored
   * from storage and extended when a new assignment passes its filters.
   */
  private static final Map<String, ABTestInfo> abTests = new HashMap<>();

  private static final InitManager appInfo = SdkCore.getManager();

  private static boolean hasVariable(String key) {
    return variables.containsKey(key);
  }

  /**
   * Writes only when EyewindAdConfig debug is on; the log builders below also require SdkCore
   * debug, so their output appears only when both flags are set.
   */
  private static void logDebug(String msg) {
    if (EyewindAdConfig.isDebug()) {
      EyewindLog.logLibInfo("EyewindAd", msg);
    }
  }

  private static void logFilterResults() {
    if (SdkCore.isDebug()) {
      StringBuilder builder = new StringBuilder();
      builder.append("【内推广告条件】\n");
      for (String key : filterResults.keySet()) {
        Boolean result = filterResults.get(key);
        if (result != null) {
          builder.append("【条件】").append(key).append("=").append(result).append("\n");
        }
      }
      logDebug(builder.toString());
    }
  }

  private static void logParameters() {
    if (SdkCore.isDebug()) {
      StringBuilder builder = new StringBuilder();
      builder.append("【内推广告参数】\n");

      for (String key : parameters.keySet()) {
        ValueInfo proxy = parameters.get(key);
        if (proxy != null) {
          builder
              .append("【参数】")
              .append("【")
              .append(proxy.valueTitle)
              .append("】")
              .append(key)
              .append("=")
              .append(proxy.getString())
              .append("\n");
        }
      }
      logDebug(builder.toString());
    }
  }

  private static void logVariables() {
    if (SdkCore.isDebug()) {
      StringBuilder builder = new StringBuilder();
      builder.append("【内推广告变量】\n");
      for (String key : variables.keySet()) {
        VariableInfo info = variables.get(key);
        if (info != null) {
          builder.append("【变量】").append(key).append("=").append(info.value).append("\n");
        }
      }
      logDebug(builder.toString());
    }
  }

  /**
   * Negates a full nested check, including its leading isTest comparison, so an isTest mismatch
   * inside a $not block makes the block pass.
   */
  private static boolean matchesNot(@NonNull JSONObject object) {
    return !matchesConditions(object);
  }

  /**
   * Passes when any one of the object's conditions passes on its own (each is checked with the
   * object's "isTest", as a nested condition is). An empty object passes nothing.
   */
  private static boolean matchesAny(@NonNull JSONObject object) {
    Iterator<String> iterator = object.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      if (key.equals("isTest")) {
        continue;
      }
      try {
        // isTest is copied into each single-key object because matchesConditions compares it first
        // with a default of false; without it a test user would fail every branch.
        JSONObject single = new JSONObject().put(key, object.get(key));
        if (object.has("isTest")) {
          single.put("isTest", object.get("isTest"));
        }
        if (matchesConditions(single)) {
          return true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Rewrites the whole assignment table to storage as one JSON object keyed by parameter name, so
   * the stored copy matches abTests as of this call; nothing is written while the table is empty.
   */
  private static void saveABTestHistory() {
    if (!abTests.isEmpty()) {
      JSONObject json = new JSONObject();
      for (String key : abTests.keySet()) {
        ABTestInfo info = abTests.get(key);
        if (info != null) {
          try {
            JSONObject object = new JSONObject();
            object.put("name", info.name);
            object.put("plan", info.plan);
            object.put("filter", info.filter);
            json.put(key, object);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
      CounterStore.putString("eyewind_ad_ab_test_history", json.toString());
    }
  }

  /**
   * $and evaluates the nested object as a full condition set: every key must pass, and isTest is
   * checked again with its own default of false.
   */
  private static boolean matchesAll(@NonNull JSONObject object) {
    return matchesConditions(object);
  }

  /**
   * Handles operators whose expected value is a JSON array: $in and $notIn test membership by the
   * set's equals, and $between tests an inclusive range. Any other operator, or a String or
   * Boolean type under $between, gives false.
   */
  private static <T> boolean matchesSetCondition(
      T value, Set<T> expected, String operation, Type type) {
    switch (operation) {
      case "$in":
        return expected.contains(value);
      case "$notIn":
        return !expected.contains(value);
      case "$between":
        // Bounds are the first and last elements in the set's iteration order, and min/max makes
        // their order irrelevant: [10, 3] on an Integer variable accepts 3 through 10. Duplicates
        // collapse in the set, so [5, 5] accepts only 5.
        Object[] values = expected.toArray();
        Object valueMin = values[0];
        Object valueMax = values[values.length - 1];
        switch (type) {
          case Float:
            float min =
                Float.parseFloat(String.valueOf(valueMin));
            float max =
                Float.parseFloat(String.valueOf(valueMax));
            float target = Float.parseFloat(String.valueOf(value));

            return target >= Math.min(min, max) && target <= Math.max(min, max);
          case Date:
            long minD = Long.parseLong(String.valueOf(valueMin));
            long maxD = Long.parseLong(String.valueOf(valueMax));
            long targetD = Long.parseLong(String.valueOf(value));

            return targetD >= Math.min(minD, maxD) && targetD <= Math.max(minD, maxD);
          case Integer:
            int minI = Integer.parseInt(String.valueOf(valueMin));
            int maxI = Integer.parseInt(String.valueOf(valueMax));
            int targetI = Integer.parseInt(String.valueOf(value));

            return targetI >= Math.min(minI, maxI) && targetI <= Math.max(minI, maxI);
          default:
            return false;
        }
        default:
          return false;
    }
  }

  /**
   * Compares a variable with a plain expected value: an array means membership and anything else
   * means equality. Unknown variable names fail.
   */
  private static boolean matchesVariable(String varName, Object target) {
    if (variables.containsKey(varName)) {
      VariableInfo info = variables.get(varName);
      if (info != null) {
        return matchesValue(info.value, target, info.type);
      }
    }
    return false;
  }

  private static boolean matchesVariableObject(String varName, JSONObject object) {
    if (variables.containsKey(varName)) {
      VariableInfo info = variables.get(varName);
      if (info != null) {
        return matchesObject(info.value, object, info.type);
      }
    }
    return false;
  }

  /**
   * Every recognized key must pass for the object to pass: variable names are compared with their
   * values, and $and, $or and $not recurse. Other keys are ignored, and a key whose value cannot
   * be read is skipped rather than failed.
   */
  private static boolean matchesConditions(@NonNull JSONObject object) {
    // An object with no isTest key counts as isTest false, so for a test user only condition
    // objects that set "isTest": true can pass. Before any load the variable is absent, and every
    // check fails here.
    Object isTestValue = false;
    if (object.has("isTest")) {
      try {
        isTestValue = object.get("isTest");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // 测试用户不去匹配别人的广告条件
    if (!matchesVariable("isTest", isTestValue)) {
      return false;
    }

    Iterator<String> iterator = object.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      if (hasVariable(key)) {
        try {
          Object value = object.get(key);
          boolean result;
          // An object value holds operators, e.g. {"$gte": 3}; any other value is an equality
          // test, or a membership test for an array.
          if (value instanceof JSONObject) {
            result = matchesVariableObject(key, (JSONObject) value);
          } else {
            result = matchesVariable(key, value);
          }

          if (!result) {
            return false;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        try {
          switch (key) {
            case "$and":
              if (!matchesAll(object.getJSONObject(key))) {
                return false;
              }
              break;
            case "$or":
              if (!matchesAny(object.getJSONObject(key))) {
                return false;
              }
              break;
            case "$not":
              if (!matchesNot(object.getJSONObject(key))) {
                return false;
              }
              break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }

  /**
   * Passes only if every filter name listed under "filters" has a stored true result; unknown
   * names count as false. An entry with no "filters" array throws inside the try and so passes, as
   * does an empty array.
   */
  private static boolean filtersPass(JSONObject object) {
    try {
      JSONArray filters = object.getJSONArray("filters");
      for (int i = 0; i < filters.length(); i++) {
        String key = filters.optString(i);
        boolean result = false;
        if (filterResults.containsKey(key)) {
          Boolean filterResult = filterResults.get(key);
          if (filterResult != null) {
            result = filterResult;
          }
        }

        if (!result) {
          return false;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return true;
  }

  private static boolean compareFloat(float value1, float value2, String operation) {
    switch (operation) {
      case "$eq":
        return value1 == value2;
      case "$ne":
        return value1 != value2;
      case "$gt":
        return value1 > value2;
      case "$gte":
        return value1 >= value2;
      case "$lt":
        return value1 < value2;
      case "$lte":
        return value1 <= value2;
    }
    return false;
  }

  private static boolean compareInt(int value1, int value2, String operation) {
    switch (operation) {
      case "$eq":
        return value1 == value2;
      case "$ne":
        return value1 != value2;
      case "$gt":
        return value1 > value2;
      case "$gte":
        return value1 >= value2;
      case "$lt":
        return value1 < value2;
      case "$lte":
        return value1 <= value2;
    }
    return false;
  }

  private static boolean compareLong(long value1, long value2, String operation) {
    switch (operation) {
      case "$eq":
        return value1 == value2;
      case "$ne":
        return value1 != value2;
      case "$gt":
        return value1 > value2;
      case "$gte":
        return value1 >= value2;
      case "$lt":
        return value1 < value2;
      case "$lte":
        return value1 <= value2;
    }
    return false;
  }

  /**
   * Only $eq and $ne apply to strings; ordering operators return false.
   */
  private static boolean compareStrings(String value1, String value2, String operation) {
    switch (operation) {
      case "$eq":
        return value1.equals(value2);
      case "$ne":
        return !value1.equals(value2);
    }
    return false;
  }

  /**
   * Type picks the comparison: numbers are read through Number so JSON ints and doubles both work,
   * and Date compares epoch milliseconds as long. Boolean ignores the operation and only checks
   * equality.
   */
  private static boolean compareValues(Object actual, Object expected, String operation, Type type) {
    boolean result = true;
    switch (type) {
      case String:
        result =
            compareStrings((String) actual, (String) expected, operation);
        break;
      case Boolean:
        result = actual == expected;
        break;
      case Integer:
        result = compareInt(((Number) actual).intValue(), ((Number) expected).intValue(), operation);
        break;
      case Float:
        result = compareFloat(((Number) actual).floatValue(), ((Number) expected).floatValue(), operation);
        break;
      case Date:
        result = compareLong(((Number) actual).longValue(), ((Number) expected).longValue(), operation);
        break;
    }
    return result;
  }

  /**
   * Every operator key must pass; e.g. {"$gte": 3, "$lt": 10} on days = 5 passes both.
   * Array-valued operators go to matchesArray and scalars to compareValues; an unreadable key is
   * skipped.
   */
  private static boolean matchesObject(Object actual, JSONObject object, Type type) {
    Iterator<String> iterator = object.keys();
    while (iterator.hasNext()) {
      String operation = iterator.next();
      try {
        Object expected = object.get(operation);
        boolean result;

        if (expected instanceof JSONArray) {
          result = matchesArray(actual, (JSONArray) expected, operation, type);
        } else {
          result = compareValues(actual, expected, operation, type);
        }

        if (!result) {
          return false;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  private static boolean matchesArray(Object actual, JSONArray expected, String operation, Type type) {
    int length = expected.length();
    try {
      Set<Object> set = new HashSet<>();
      for (int i = 0; i < length; i++) {
        set.add(expected.get(i));
      }
      return matchesSetCondition(actual, set, operation, type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  private static boolean matchesValue(Object actual, Object expected, Type type) {
    boolean matches;
    if (expected instanceof JSONArray) {
      matches = matchesArray(actual, (JSONArray) expected, "$in", type);
    } else {
      matches = compareValues(actual, expected, "$eq", type);
    }
    return matches;
  }

  @Nullable
  private static String getOptionalString(JSONObject json, String key) {
    if (json.has(key)) {
      try {
        return json.getString(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  @Nullable
  private static ABTestInfo getABTest(String key) {
    if (abTests.containsKey(key)) {
      return abTests.get(key);
    }
    return null;
  }

  /**
   * Returns null for any name that no load has resolved.
   */
  @Nullable
  public static ValueInfo getValueInfo(String key) {
    if (parameters.containsKey(key)) {
      return parameters.get(key);
    }
    return null;
  }

  /**
   * Each parameter needs valueType, defaultValue and conditionalValues, while remark falls back to
   * an empty string. A JSONException on any parameter ends the loop, keeping parameters already
   * stored and skipping the log.
   */
  private static void loadParameters(JSONObject json) {
    if (json.has("parameters")) {
      try {
        JSONObject object = json.getJSONObject("parameters");

        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();

          JSONObject parameter = object.getJSONObject(key);
          String remark = parameter.optString("remark");
          String valueType =
              parameter.getString("valueType");
          Object defaultValue = parameter.get("defaultValue");

          JSONArray conditionalValues = parameter.getJSONArray("conditionalValues");
          ValueInfo valueInfo = buildValueInfo(key, conditionalValues);
          valueInfo.remark = remark;
          valueInfo.valueType = valueType;
          valueInfo.defaultValue = defaultValue;
          parameters.put(key, valueInfo);
        }
        logParameters();
      } catch (JSONException e) {
        e.printStackTrace();
        EyewindLog.e("解析在线参数", e);
      }
    }
  }

  /**
   * Formats now as yyyy-MM-dd in the default time zone; parsed back by parseDateMillis, this gives
   * the millis of local midnight today, so the date variable names a whole day.
   */
  private static String getTodayDate() {
    Date date = new Date();

    SimpleDateFormat formater =
        (SimpleDateFormat)
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
    formater.applyPattern("yyyy-MM-dd");
    return formater.format(date);
  }

  /**
   * Returns 0 when the text cannot be parsed, which makes later day counts run from the epoch.
   */
  private static long parseDateMillis(String date) {
    SimpleDateFormat formater =
        (SimpleDateFormat)
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
    formater.applyPattern("yyyy-MM-dd");
    try {
      Date data = formater.parse(date);
      if (data != null) {
        return data.getTime();
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Floors whole elapsed days: a time 36 hours ago gives 129600000 ms, which divides down to 1. A
   * future time gives zero or a negative count.
   */
  private static int daysSince(long millis) {
    long nowMillis = System.currentTimeMillis();
    return (int) ((nowMillis - millis) / 1000 / 3600 / 24);
  }

  /**
   * Lowercased country code of the default locale, e.g. US becomes us; empty when the locale has
   * no country.
   */
  private static String getCountry2() {
    return Locale.getDefault().getCountry().toLowerCase();
  }

  /**
   * Walks conditionalValues in order and returns the first entry that applies. A JSON error or no
   * match yields an empty ValueInfo, and loadParameters then adds remark, type and default to
   * whatever is returned.
   */
  private static ValueInfo buildValueInfo(String key, JSONArray conditionalValues) {
    try {
      int length = conditionalValues.length();
      for (int i = 0; i < length; i++) {
        JSONObject object = conditionalValues.getJSONObject(i);

        String title = getOptionalString(object, "title");

        Object value = object.get("value");
        boolean isABTest =
            object.has("abtest") && object.getBoolean("abtest");

        if (isABTest) {
          String exp = object.getString("exp");
          String variant = object.getString("variant");
          // The plan joins experiment and variant, e.g. exp a and variant b give a_b; this string
          // is what gets stored and compared.
          String plan = exp + "_" + variant;

          // Assignments are keyed by parameter name, so a stored plan for this parameter decides
          // the outcome before any filters are looked at.
          ABTestInfo abTest = getABTest(key);
          // 首次参与ABTest
          if (abTest == null) {
            boolean happened = filtersPass(object);
            if (happened) {
              logDebug("条件检查通过，参与ABTest:" + plan);
              abTest = new ABTestInfo();
              abTest.plan = plan;
              abTest.name = key;
              abTests.put(key, abTest);
              // Saved at once so the assignment survives restarts through loadABTestHistory.
              saveABTestHistory();

              ValueInfo valueInfo = new ValueInfo();
              valueInfo.valueTitle = title;
              valueInfo.exp = exp;
              valueInfo.variant = variant;
              valueInfo.isABTest = true;
              valueInfo.abTestName = plan;
              valueInfo.value = value;
              return valueInfo;
            } else {
              logDebug("条件检查不通过，继续判断下个ABTest:" + plan);
            }
          } else if (abTest.plan.equals(plan)) {
            // 已经进入过ABTest
            logDebug("已参与的ABTest:" + plan);
            // Filters are not checked again here, so the user stays in the saved plan even if they
            // would no longer pass.
            ValueInfo comm = new ValueInfo();
            comm.isABTest = true;
            comm.valueTitle = title;
            comm.abTestName = plan;
            comm.exp = exp;
            comm.variant = variant;
            comm.abTestName = plan;
            comm.value = value;
            return comm;
          } else {
            // Entries for any other plan of this parameter are skipped, keeping the user in one
            // group.
            logDebug("拒绝参与ABTest:" + plan + "，因为已参与ABTest:" + abTest.plan);
          }
        } else if (filtersPass(object)) {
          logDebug("条件检查通过:" + title);
          ValueInfo valueInfo = new ValueInfo();
          valueInfo.isABTest = false;
          valueInfo.valueTitle = title;
          valueInfo.value = value;
          return valueInfo;
        } else {
          logDebug("条件检查不通过，继续判断下个条件:" + title);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return new ValueInfo();
  }

  /**
   * Order matters: stored assignments must be in place before parameters resolve, variables before
   * filters are evaluated against them, and filter results before parameters read them.
   */
  public static void load(@NonNull JSONObject json, boolean isTest) {
    loadABTestHistory();
    loadVariables(json, isTest);
    loadFilters(json);
    loadParameters(json);
  }

  /**
   * Reads storage only while no assignment is in memory, so after the first load the in-memory
   * table wins. A malformed entry ends the read and keeps the entries read before it.
   */
  private static void loadABTestHistory() {
    if (abTests.isEmpty()) {
      String jsonAbTest = CounterStore.getString("eyewind_ad_ab_test_history", null);
      if (jsonAbTest != null) {
        try {
          JSONObject object = new JSONObject(jsonAbTest);
          Iterator<String> iterator = object.keys();
          while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject json = object.getJSONObject(key);

            String name = getOptionalString(json, "name");
            String plan = getOptionalString(json, "plan");
            String filter = getOptionalString(json, "filter");

            ABTestInfo info = new ABTestInfo();
            info.name = name;
            info.plan = plan;
            info.filter = filter;
            abTests.put(key, info);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Built-in variables are set fresh on every load: today's local midnight as Date, whole days
   * since the first recorded date, the lowercased region and the isTest flag passed in.
   */
  private static void loadVariables(JSONObject json, boolean isTest) {
    variables.put("version", new VariableInfo(appInfo.getVersion(), Type.String));
    variables.put("platform", new VariableInfo("android", Type.String));
    variables.put("channel", new VariableInfo(SdkCore.getChannel(), Type.String));
    variables.put("date", new VariableInfo(parseDateMillis(getTodayDate()), Type.Date));
    variables.put("region", new VariableInfo(getCountry2(), Type.String));
    variables.put("days", new VariableInfo(daysSince(parseDateMillis(appInfo.getFirstDate())), Type.Integer));
    variables.put("first_version", new VariableInfo(appInfo.getFirstVersion(), Type.String));
    variables.put("isTest", new VariableInfo(isTest, Type.Boolean));

    if (json.has("variables")) {
      try {
        JSONObject object = json.getJSONObject("variables");

        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          JSONObject variableJson = object.getJSONObject(key);

          // Only {"$random": [min, max]} entries are recognized; other entries, or arrays not of
          // length two, add nothing.
          if (variableJson.has("$random")) {
            JSONArray randomValues = variableJson.getJSONArray("$random");

            if (randomValues.length() == 2) {
              int min = randomValues.getInt(0);
              int max = randomValues.getInt(1);

              // Math.random is in [0, 1) and the cast truncates, so [0, 100] yields 0 to 99; a new
              // number is drawn on every load.
              double value = min + (max - min) * Math.random();

              variables.put(key, new VariableInfo((int) value, Type.Integer));
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    logVariables();
  }

  /**
   * Each named filter is a condition object evaluated once here; parameters later refer to it by
   * name. One unreadable filter stops evaluation of the rest.
   */
  private static void loadFilters(JSONObject json) {
    if (json.has("filters")) {
      try {
        JSONObject object = json.getJSONObject("filters");
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          JSONObject filterJson = object.getJSONObject(key);
          boolean happened = matchesConditions(filterJson);
          filterResults.put(key, happened);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    logFilterResults();
  }

  /**
   * Decides how variables and expected values are read and which operators apply to them.
   */
  private enum Type {
    String,
    Integer,
    Date,
    Float,
    Boolean,
  }

  /**
   * Pairs a variable's value with the Type used to compare it; as set in loadVariables, the value
   * is a String, Long, Integer or Boolean.
   */
  @Keep
  private static class VariableInfo {
    Object value;
    Type type;

    VariableInfo(Object value, Type type) {
      this.value = value;
      this.type = type;
    }
  }

  /**
   * One stored assignment: name is the parameter key and plan is the exp_variant string; filter is
   * saved and restored but not set when a user is assigned.
   */
  @Keep
  private static class ABTestInfo {
    public String filter;
    public String name;
    public String plan;
  }
}
