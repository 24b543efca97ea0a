package com.obrilia.android.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a BaseModel as a column of the model's table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField
{
    /**
     * An empty name, the default, leaves the field out of the table altogether.
     */
    String columnName() default "";

    boolean canBeNull() default true;

    boolean unique() default false;

    /**
     * No extra index is made for a unique or primary key column, which SQLite indexes already.
     */
    boolean index() default false;

    /**
     * Ignored when generatedId is set.
     */
    boolean primaryKey() default false;

    /** INTEGER PRIMARY KEY AUTOINCREMENT, filled in by the database on insert. */
    boolean generatedId() default false;
}
