/*
 * Stand-in for Realm's @Required annotation (Realm's library runs only on Android).
 * Marks a field that must not be null. Kept for the models' sake; the stand-in store does not check it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
