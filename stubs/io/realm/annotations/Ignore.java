/*
 * Stand-in for Realm's @Ignore annotation (Realm's library runs only on Android).
 * Marks a field that is not stored: copies into and out of the store leave it at its default.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
