// Stand-in for the platform's SDK: what a suggestion plug-in declares about itself.
package com.pb.spectrum.productsdk.profiling.suggestion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProfilingSuggestionMetadata {
    /**
     * The field types the plug-in suggests for.
     */
    String[] supportedFieldTypes();

    /**
     * The statistic classes it reads, each with a static String STAT_ID.
     */
    Class[] requiredStatisticClass();
}
