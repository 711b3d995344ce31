package me.frep.vulcan.spigot.check.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a check and says what it detects; the alert reads its name and type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CheckInfo {
    /**
     * This is shown in alerts as "failed <name>".
     */
    String name();

    /**
     * This is shown in alerts as "(Type <type>)".
     */
    char type();

    String complexType() default "";

    String description() default "";

    /**
     * Nothing shown here reads this flag.
     */
    boolean experimental() default false;
}
