/*
 * checkNotNull hands off to Gson's internal helper, which throws on null and returns the argument
 * otherwise.
 */
package types;

import com.google.gson.internal.$Gson$Preconditions;

public final class Preconditions {

    public static <T> T checkNotNull(T object) {
        return $Gson$Preconditions.checkNotNull(object);
    }
}
