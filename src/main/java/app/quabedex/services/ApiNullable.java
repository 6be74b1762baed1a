/*
 * A runtime-retained field annotation carrying a required contract string, so reflection can read
 * it.
 */
package app.quabedex.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ApiNullable {
    String contract();
}
