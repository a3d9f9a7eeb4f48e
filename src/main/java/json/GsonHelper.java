/*
 * Keeps one shared Gson, rebuilt whole by configure. Field names come from ValueAnnotation when
 * its value is non-empty. toJson and fromJson are instance methods that read the static gson, so
 * every GsonHelper instance uses the current configuration.
 */
package json;

import android.text.TextUtils;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import app.annotation.ValueAnnotation;

public class GsonHelper {

    private static final FieldNamingStrategy NAMING = new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            ValueAnnotation annotation = field.getAnnotation(ValueAnnotation.class);
            // Example: @ValueAnnotation("n") on a field named name gives the key "n";
            // @ValueAnnotation("") or no annotation keeps "name".
            if (annotation == null || TextUtils.isEmpty(annotation.value())) {
                return field.getName();
            }
            return annotation.value();
        }
    };

    /**
     * By default there is no date pattern and no serializeNulls, so null fields are left out of
     * the output.
     */
    private static volatile Gson gson = build("", false);

    /**
     * Volatile assignment lets other threads see the new instance. An empty pattern keeps Gson's
     * default date format.
     */
    public static void configure(String datePattern, boolean serializeNulls) {
        gson = build(datePattern, serializeNulls);
    }

    private static Gson build(String datePattern, boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder().setFieldNamingStrategy(NAMING);
        if (!TextUtils.isEmpty(datePattern)) {
            builder.setDateFormat(datePattern);
        }
        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder.create();
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
