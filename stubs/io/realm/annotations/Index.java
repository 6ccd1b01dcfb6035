/*
 * Stand-in for Realm's @Index annotation (Realm's library runs only on Android).
 * Marks a field as indexed. Kept for the models' sake; the stand-in store searches every row anyway.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}
