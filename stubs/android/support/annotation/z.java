package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for an obfuscated support-library annotation (not in support-annotations 28.0.0); it
 * only marks a method and has no effect.
 */
@Retention(RetentionPolicy.CLASS)
public @interface z {
}
